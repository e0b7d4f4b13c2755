// Stand-in for the map SDK engine (com.zentatec.ngx): a position fix (coordinate and horizontal accuracy).
package com.zentatec.ngx.positioner;

import com.zentatec.ngx.SKCoordinate;

/**
 * A position: a coordinate and its horizontal accuracy in metres (0 when given as a bare coordinate).
 */
public class SKPosition {

    private final SKCoordinate coordinate;
    private final double horizontalAccuracy;

    public SKPosition(SKCoordinate coordinate) {
        this(coordinate, 0);
    }

    SKPosition(SKCoordinate coordinate, double horizontalAccuracy) {
        this.coordinate = coordinate;
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public SKCoordinate getCoordinate() {
        return coordinate;
    }

    public double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }
}
