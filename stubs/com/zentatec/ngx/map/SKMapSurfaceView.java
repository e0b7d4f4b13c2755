// Stand-in for the map SDK engine (com.zentatec.ngx): the map view; keeps camera, annotations, heat map and real reach as state.
package com.zentatec.ngx.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.realreach.SKRealReachListener;
import com.zentatec.ngx.map.realreach.SKRealReachSettings;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.positioner.SKPositionerManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The map itself. Nothing is drawn: the camera (centre and zoom) and what is shown on the map are
 * kept as state. Screen points map to coordinates with the web-mercator projection, 256 pixels
 * for the whole world at zoom 0, around the centre of the view.
 */
public class SKMapSurfaceView extends View {

    /** Cycling speed used to turn a real-reach time range into a distance, in metres per second. */
    private static final double BICYCLE_SPEED_MPS = 15 / 3.6;
    private static final double EARTH_RADIUS_M = 6378137;
    private static final double WORLD_SIZE_PX = 256;

    private final SKMapSettings mapSettings = new SKMapSettings();
    private final Map<Integer, SKAnnotation> annotations = new LinkedHashMap<>();
    private SKCoordinate mapCenter = new SKCoordinate(0, 0);
    private float zoomLevel;
    private SKCategories.SKPOICategory[] heatMapCategories;
    private SKRealReachListener realReachListener;
    private SKRealReachSettings realReachSettings;

    public SKMapSurfaceView(Context context) {
        super(context);
    }

    public SKMapSettings getMapSettings() {
        return mapSettings;
    }

    public SKCoordinate getMapCenter() {
        return mapCenter;
    }

    public void setZoom(float zoom) {
        zoomLevel = zoom;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void animateToLocation(SKCoordinate location, int durationMs) {
        mapCenter = location;
    }

    /**
     * Centres on the last position reported to SKPositionerManager; nothing happens without one.
     */
    public void centerOnCurrentPosition(float zoom, boolean animate, int durationMs) {
        SKPosition position = SKPositionerManager.getInstance().getCurrentGPSPosition();
        if (position != null) {
            mapCenter = position.getCoordinate();
            zoomLevel = zoom;
        }
    }

    /**
     * Zooms in one level and keeps the coordinate under the point where it is.
     */
    public void zoomInAt(SKScreenPoint point) {
        float dx = point.getX() - getWidth() / 2f;
        float dy = point.getY() - getHeight() / 2f;
        mapCenter = pointToCoordinate(new SKScreenPoint(point.getX() - dx / 2, point.getY() - dy / 2));
        zoomLevel += 1;
    }

    public SKCoordinate pointToCoordinate(SKScreenPoint point) {
        double worldSize = WORLD_SIZE_PX * Math.pow(2, zoomLevel);
        double x = mercatorX(mapCenter.getLongitude()) * worldSize + point.getX() - getWidth() / 2.0;
        double y = mercatorY(mapCenter.getLatitude()) * worldSize + point.getY() - getHeight() / 2.0;
        double longitude = x / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new SKCoordinate(latitude, longitude);
    }

    /**
     * Centres on the box and picks the largest zoom at which the box fits inside the padding.
     * The zoom stays as it is while the view has no room (not laid out yet).
     */
    public void fitBoundingBox(SKBoundingBox box, int top, int bottom, int left, int right) {
        SKCoordinate northEast = box.getNorthEast();
        SKCoordinate southWest = box.getSouthWest();
        double minX = mercatorX(southWest.getLongitude());
        double maxX = mercatorX(northEast.getLongitude());
        double minY = mercatorY(northEast.getLatitude());
        double maxY = mercatorY(southWest.getLatitude());
        double centerY = (minY + maxY) / 2;
        mapCenter = new SKCoordinate(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centerY)))),
                (southWest.getLongitude() + northEast.getLongitude()) / 2);
        int width = getWidth() - left - right;
        int height = getHeight() - top - bottom;
        if (width > 0 && height > 0) {
            double scale = Math.min(width / ((maxX - minX) * WORLD_SIZE_PX), height / ((maxY - minY) * WORLD_SIZE_PX));
            zoomLevel = (float) (Math.log(scale) / Math.log(2));
        }
    }

    public void fitRealReachInView(SKBoundingBox box, boolean showPosition, int padding) {
        fitBoundingBox(box, padding, padding, padding, padding);
    }

    public void addAnnotation(SKAnnotation annotation, SKAnimationSettings animationSettings) {
        annotations.put(annotation.getUniqueID(), annotation);
    }

    public void deleteAnnotation(int id) {
        annotations.remove(id);
    }

    public void deleteAllAnnotationsAndCustomPOIs() {
        annotations.clear();
    }

    /**
     * The annotation shown under this id, or null.
     */
    public SKAnnotation getAnnotation(int id) {
        return annotations.get(id);
    }

    public void showHeatMapsWithPoiType(SKCategories.SKPOICategory[] categories) {
        heatMapCategories = categories;
    }

    public void clearHeatMapsDisplay() {
        heatMapCategories = null;
    }

    /**
     * The categories of the heat map shown, or null when none is shown.
     */
    public SKCategories.SKPOICategory[] getHeatMapCategories() {
        return heatMapCategories;
    }

    public void setRealReachListener(SKRealReachListener listener) {
        realReachListener = listener;
    }

    /**
     * Shows the area reachable from the location within the range (metres, or seconds of cycling)
     * and reports its bounding box to the real-reach listener from the main looper. Without a
     * location there is no area and nothing is reported.
     */
    public void displayRealReachWithSettings(SKRealReachSettings settings) {
        realReachSettings = settings;
        final SKCoordinate center = settings.getLocation();
        if (center == null) {
            return;
        }
        double reach = settings.getMeasurementUnit() == SKRealReachSettings.SKRealReachMeasurementUnit.SECOND
                ? settings.getRange() * BICYCLE_SPEED_MPS : settings.getRange();
        double latitudeOffset = Math.toDegrees(reach / EARTH_RADIUS_M);
        double longitudeOffset = Math.toDegrees(reach / (EARTH_RADIUS_M * Math.cos(Math.toRadians(center.getLatitude()))));
        final SKBoundingBox box = new SKBoundingBox(
                new SKCoordinate(center.getLatitude() + latitudeOffset, center.getLongitude() + longitudeOffset),
                new SKCoordinate(center.getLatitude() - latitudeOffset, center.getLongitude() - longitudeOffset));
        final SKRealReachListener listener = realReachListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRealReachCalculationCompleted(box);
                }
            }
        });
    }

    public void clearRealReachDisplay() {
        realReachSettings = null;
    }

    /**
     * The settings of the real reach shown, or null when none is shown.
     */
    public SKRealReachSettings getRealReachSettings() {
        return realReachSettings;
    }

    /** Longitude to web-mercator x, 0..1 across the world. */
    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to web-mercator y, 0 at the top of the world and 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(latitude);
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }
}
