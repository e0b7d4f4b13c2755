// Stand-in for the map SDK engine (com.zentatec.ngx): a calculated route (length, time, and the settings it was
// calculated with, which hold its two ends).
package com.zentatec.ngx.routing;

import com.zentatec.ngx.SKCoordinate;

/**
 * A calculated route.
 */
public class SKRouteInfo {

    private final int distance;
    private final int estimatedTime;
    private final SKRouteSettings settings;

    SKRouteInfo(int distance, int estimatedTime, SKRouteSettings settings) {
        this.distance = distance;
        this.estimatedTime = estimatedTime;
        this.settings = settings;
    }

    /**
     * Length in metres.
     */
    public int getDistance() {
        return distance;
    }

    /**
     * Travel time in seconds.
     */
    public int getEstimatedTime() {
        return estimatedTime;
    }

    public SKCoordinate getStartCoordinate() {
        return settings.getStartCoordinate();
    }

    public SKCoordinate getDestinationCoordinate() {
        return settings.getDestinationCoordinate();
    }
}
