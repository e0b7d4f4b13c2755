// Stand-in for the map SDK engine (com.zentatec.ngx): calculates straight great-circle routes and keeps the current one.
package com.zentatec.ngx.routing;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.zentatec.ngx.SKCoordinate;

import java.util.HashMap;
import java.util.Map;

/**
 * Routing. A route runs on the great circle from start to destination; its time comes from a
 * speed per route mode. Calculated routes stay cached by id until clearAllRoutesFromCache.
 */
public class SKRouteManager {

    private static SKRouteManager instance;

    private final Map<Integer, SKRouteInfo> cachedRoutes = new HashMap<>();
    private SKRouteListener routeListener;
    private SKRouteInfo currentRoute;
    private int lastRouteId;

    public static synchronized SKRouteManager getInstance() {
        if (instance == null) {
            instance = new SKRouteManager();
        }
        return instance;
    }

    public void setRouteListener(SKRouteListener routeListener) {
        this.routeListener = routeListener;
    }

    /**
     * Calculates the route and answers the listener from the main looper. It fails when a coordinate
     * is missing or when start and destination are less than 1 m apart.
     */
    public void calculateRoute(final SKRouteSettings settings) {
        final SKCoordinate start = settings.getStartCoordinate();
        final SKCoordinate destination = settings.getDestinationCoordinate();
        final SKRouteSettings.SKRouteMode routeMode = settings.getRouteMode();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                float[] distance = new float[1];
                if (start != null && destination != null) {
                    Location.distanceBetween(start.getLatitude(), start.getLongitude(),
                            destination.getLatitude(), destination.getLongitude(), distance);
                }
                if (start == null || destination == null || distance[0] < 1) {
                    if (routeListener != null) {
                        routeListener.onRouteCalculationFailed();
                    }
                    return;
                }
                lastRouteId++;
                int estimatedTime = (int) Math.round(distance[0] / (speedKmh(routeMode) / 3.6));
                currentRoute = new SKRouteInfo(Math.round(distance[0]), estimatedTime, settings);
                cachedRoutes.put(lastRouteId, currentRoute);
                if (routeListener != null) {
                    routeListener.onRouteCalculationCompleted(currentRoute);
                }
            }
        });
    }

    /**
     * The current route, or null.
     */
    public SKRouteInfo getCurrentRoute() {
        return currentRoute;
    }

    public void clearCurrentRoute() {
        currentRoute = null;
    }

    /**
     * The stand-in draws no route, so there is nothing to frame on the map.
     */
    public void zoomToRoute(float zoomX, float zoomY, int top, int bottom, int left, int right, int duration) {
    }

    /**
     * Makes the cached route with this id the current one (an unknown id clears it).
     */
    public void setCurrentRouteByUniqueId(int routeId) {
        currentRoute = cachedRoutes.get(routeId);
    }

    public void loadRouteFromCache(int routeId) {
        setCurrentRouteByUniqueId(routeId);
    }

    public void clearAllRoutesFromCache() {
        cachedRoutes.clear();
    }

    private static double speedKmh(SKRouteSettings.SKRouteMode routeMode) {
        if (routeMode == SKRouteSettings.SKRouteMode.PEDESTRIAN) {
            return 5;
        }
        if (routeMode == SKRouteSettings.SKRouteMode.BICYCLE_FASTEST || routeMode == SKRouteSettings.SKRouteMode.BICYCLE_SHORTEST
                || routeMode == SKRouteSettings.SKRouteMode.BICYCLE_QUIETEST) {
            return 15;
        }
        return 50;
    }
}
