// Stand-in for the map SDK engine (com.zentatec.ngx): callbacks of the map surface (MapActivity implements them).
package com.zentatec.ngx.map;

import android.graphics.Bitmap;

/**
 * Receives the map surface events.
 */
public interface SKMapSurfaceListener {

    void onActionPan();

    void onActionZoom();

    /**
     * The map surface exists; the holder now hands out its SKMapSurfaceView.
     */
    void onSurfaceCreated(SKMapViewHolder mapHolder);

    void onMapRegionChanged(SKCoordinateRegion mapRegion);

    void onMapRegionChangeStarted(SKCoordinateRegion mapRegion);

    void onMapRegionChangeEnded(SKCoordinateRegion mapRegion);

    void onDoubleTap(SKScreenPoint point);

    void onSingleTap(SKScreenPoint point);

    void onRotateMap();

    void onLongPress(SKScreenPoint point);

    void onInternetConnectionNeeded();

    void onMapActionDown(SKScreenPoint point);

    void onMapActionUp(SKScreenPoint point);

    void onPOIClusterSelected(SKPOICluster poiCluster);

    void onMapPOISelected(SKMapPOI mapPOI);

    void onAnnotationSelected(SKAnnotation annotation);

    void onCustomPOISelected(SKMapCustomPOI customPoi);

    void onCompassSelected();

    void onCurrentPositionSelected();

    void onObjectSelected(int id);

    void onInternationalisationCalled(int result);

    void onBoundingBoxImageRendered(int i);

    void onGLInitializationError(String message);

    void onScreenshotReady(Bitmap bitmap);
}
