// Stand-in for the map SDK engine (com.zentatec.ngx): a calculated route (id, length, time, its two ends and the
// settings it was calculated with).
package com.zentatec.ngx.routing;

import com.zentatec.ngx.SKCoordinate;

/**
 * A calculated route.
 */
public class SKRouteInfo {

    private final int routeID;
    private final int distance;
    private final int estimatedTime;
    private final SKCoordinate startCoordinate;
    private final SKCoordinate destinationCoordinate;
    private final SKRouteSettings settings;

    SKRouteInfo(int routeID, int distance, int estimatedTime, SKCoordinate startCoordinate,
                SKCoordinate destinationCoordinate, SKRouteSettings settings) {
        this.settings = settings;
        this.routeID = routeID;
        this.distance = distance;
        this.estimatedTime = estimatedTime;
        this.startCoordinate = startCoordinate;
        this.destinationCoordinate = destinationCoordinate;
    }

    public int getRouteID() {
        return routeID;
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
        return startCoordinate;
    }

    public SKCoordinate getDestinationCoordinate() {
        return destinationCoordinate;
    }
}
