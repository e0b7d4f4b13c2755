// Stand-in for the map SDK engine (com.zentatec.ngx): the request for a real-reach area (where, how far, by what).
package com.zentatec.ngx.map.realreach;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.routing.SKRouteSettings;

/**
 * Real reach: the area reachable from a location within a range.
 */
public class SKRealReachSettings {

    private SKCoordinate location;
    private SKRealReachMeasurementUnit measurementUnit;
    private int range;
    private boolean roundTrip;
    private SKRouteSettings.SKRouteConnectionMode connectionMode;
    private SKRealReachVehicleType transportMode;

    public void setLocation(SKCoordinate location) {
        this.location = location;
    }

    public SKCoordinate getLocation() {
        return location;
    }

    public void setMeasurementUnit(SKRealReachMeasurementUnit measurementUnit) {
        this.measurementUnit = measurementUnit;
    }

    public SKRealReachMeasurementUnit getMeasurementUnit() {
        return measurementUnit;
    }

    /**
     * The range, in metres (METER) or seconds (SECOND).
     */
    public void setRange(int range) {
        this.range = range;
    }

    public int getRange() {
        return range;
    }

    public void setRoundTrip(boolean roundTrip) {
        this.roundTrip = roundTrip;
    }

    public void setConnectionMode(SKRouteSettings.SKRouteConnectionMode connectionMode) {
        this.connectionMode = connectionMode;
    }

    public void setTransportMode(SKRealReachVehicleType transportMode) {
        this.transportMode = transportMode;
    }

    public enum SKRealReachMeasurementUnit {
        METER, SECOND
    }

    public enum SKRealReachVehicleType {
        BICYCLE
    }
}
