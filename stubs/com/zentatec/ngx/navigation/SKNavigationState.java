// Stand-in for the map SDK engine (com.zentatec.ngx): one navigation update (how far to go).
package com.zentatec.ngx.navigation;

public class SKNavigationState {

    private final double distanceToDestination;

    SKNavigationState(double distanceToDestination) {
        this.distanceToDestination = distanceToDestination;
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
