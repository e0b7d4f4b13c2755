// Stand-in for the map SDK engine (com.zentatec.ngx): one navigation update (where the rider is, how far to go).
package com.zentatec.ngx.navigation;

import com.zentatec.ngx.SKCoordinate;

public class SKNavigationState {

    private final SKCoordinate currentPosition;
    private final double distanceToDestination;

    SKNavigationState(SKCoordinate currentPosition, double distanceToDestination) {
        this.currentPosition = currentPosition;
        this.distanceToDestination = distanceToDestination;
    }

    public SKCoordinate getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Metres left to the destination.
     */
    public double getDistanceToDestination() {
        return distanceToDestination;
    }

    public enum SKStreetType {
        MOTORWAY, PRIMARY, SECONDARY, RESIDENTIAL, CYCLEWAY
    }
}
