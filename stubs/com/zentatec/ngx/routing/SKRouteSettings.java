// Stand-in for the map SDK engine (com.zentatec.ngx): a route request (start, destination, route mode, roads avoided).
package com.zentatec.ngx.routing;

import com.zentatec.ngx.SKCoordinate;

/**
 * What route to calculate.
 */
public class SKRouteSettings {

    private SKCoordinate startCoordinate;
    private SKCoordinate destinationCoordinate;
    /**
     * A null mode gets the 50 km/h car speed in SKRouteManager, the same as the car modes.
     */
    private SKRouteMode routeMode;
    /**
     * These three flags have no getter, so route calculation never sees them.
     */
    private boolean avoidFerries;
    private boolean tollRoadsAvoided;
    private boolean highWaysAvoided;

    public void setStartCoordinate(SKCoordinate startCoordinate) {
        this.startCoordinate = startCoordinate;
    }

    public SKCoordinate getStartCoordinate() {
        return startCoordinate;
    }

    public void setDestinationCoordinate(SKCoordinate destinationCoordinate) {
        this.destinationCoordinate = destinationCoordinate;
    }

    public SKCoordinate getDestinationCoordinate() {
        return destinationCoordinate;
    }

    public void setRouteMode(SKRouteMode routeMode) {
        this.routeMode = routeMode;
    }

    public SKRouteMode getRouteMode() {
        return routeMode;
    }

    public void setAvoidFerries(boolean avoidFerries) {
        this.avoidFerries = avoidFerries;
    }

    public void setTollRoadsAvoided(boolean tollRoadsAvoided) {
        this.tollRoadsAvoided = tollRoadsAvoided;
    }

    public void setHighWaysAvoided(boolean highWaysAvoided) {
        this.highWaysAvoided = highWaysAvoided;
    }

    public enum SKRouteConnectionMode {
        OFFLINE
    }

    public enum SKRouteMode {
        PEDESTRIAN, CAR_SHORTEST, CAR_FASTEST, EFFICIENT, BICYCLE_FASTEST, BICYCLE_SHORTEST, BICYCLE_QUIETEST
    }
}
