// Stand-in for the map SDK engine (com.zentatec.ngx): navigates the current route, simulated or from reported positions.
package com.zentatec.ngx.navigation;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.routing.SKRouteManager;

/**
 * Navigation along SKRouteManager's current route. SIMULATION moves along the route in 10 steps,
 * one per second; REAL follows the positions reported to SKPositionerManager and ends within
 * 20 m of the destination.
 */
public class SKNavigationManager {

    private static final int SIMULATION_STEPS = 10;
    private static final long SIMULATION_STEP_MS = 1000;
    private static final double DESTINATION_RADIUS_M = 20;

    private static SKNavigationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SKNavigationListener navigationListener;
    private SKRouteInfo route;
    // The settings of the navigation that runs or ran last.
    private SKNavigationSettings settings;
    private int simulationStep;

    private final Runnable simulationStepRunnable = new Runnable() {
        @Override
        public void run() {
            simulationStep++;
            SKCoordinate destination = route.getDestinationCoordinate();
            SKCoordinate position = pointOnRoute(route.getStartCoordinate(), destination,
                    (double) simulationStep / SIMULATION_STEPS);
            boolean reached = simulationStep == SIMULATION_STEPS;
            if (reached) {
                route = null;
            } else {
                handler.postDelayed(this, SIMULATION_STEP_MS);
            }
            if (navigationListener != null) {
                navigationListener.onUpdateNavigationState(new SKNavigationState(distance(position, destination)));
                if (reached) {
                    navigationListener.onDestinationReached();
                }
            }
        }
    };

    public static synchronized SKNavigationManager getInstance() {
        if (instance == null) {
            instance = new SKNavigationManager();
        }
        return instance;
    }

    public void setNavigationListener(SKNavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    /**
     * Starts navigating the current route; without a current route nothing starts.
     */
    public void startNavigation(SKNavigationSettings settings) {
        stopNavigation();
        route = SKRouteManager.getInstance().getCurrentRoute();
        this.settings = settings;
        if (route != null && settings.getNavigationType() == SKNavigationSettings.SKNavigationType.SIMULATION) {
            simulationStep = 0;
            handler.postDelayed(simulationStepRunnable, SIMULATION_STEP_MS);
        }
    }

    public void stopNavigation() {
        handler.removeCallbacks(simulationStepRunnable);
        route = null;
    }

    /**
     * Called by SKPositionerManager for every reported position: a real navigation updates its
     * state and ends within 20 m of the destination.
     */
    public void onNewPositionReported(SKPosition position) {
        if (route == null || settings.getNavigationType() != SKNavigationSettings.SKNavigationType.REAL) {
            return;
        }
        SKCoordinate coordinate = position.getCoordinate();
        double distanceToDestination = distance(coordinate, route.getDestinationCoordinate());
        boolean reached = distanceToDestination <= DESTINATION_RADIUS_M;
        if (reached) {
            route = null;
        }
        if (navigationListener != null) {
            navigationListener.onUpdateNavigationState(new SKNavigationState(distanceToDestination));
            if (reached) {
                navigationListener.onDestinationReached();
            }
        }
    }

    private static double distance(SKCoordinate from, SKCoordinate to) {
        float[] result = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), result);
        return result[0];
    }

    /**
     * The point at this fraction of the great circle from start to destination.
     */
    private static SKCoordinate pointOnRoute(SKCoordinate start, SKCoordinate destination, double fraction) {
        if (fraction >= 1) {
            return destination;
        }
        double lat1 = Math.toRadians(start.getLatitude());
        double lon1 = Math.toRadians(start.getLongitude());
        double lat2 = Math.toRadians(destination.getLatitude());
        double lon2 = Math.toRadians(destination.getLongitude());
        double angle = Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1)));
        double a = Math.sin((1 - fraction) * angle) / Math.sin(angle);
        double b = Math.sin(fraction * angle) / Math.sin(angle);
        double x = a * Math.cos(lat1) * Math.cos(lon1) + b * Math.cos(lat2) * Math.cos(lon2);
        double y = a * Math.cos(lat1) * Math.sin(lon1) + b * Math.cos(lat2) * Math.sin(lon2);
        double z = a * Math.sin(lat1) + b * Math.sin(lat2);
        return new SKCoordinate(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x)));
    }
}
