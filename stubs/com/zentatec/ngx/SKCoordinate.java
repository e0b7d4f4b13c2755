// Stand-in for the map SDK engine (com.zentatec.ngx): a latitude/longitude pair (plain fields, Gson-serialisable).
package com.zentatec.ngx;

/**
 * A geographic point in degrees.
 */
public class SKCoordinate {

    /**
     * Holds a latitude and longitude in degrees; equals compares both values exactly with
     * Double.compare.
     */
    private double latitude;
    private double longitude;

    public SKCoordinate() {
    }

    public SKCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SKCoordinate)) {
            return false;
        }
        SKCoordinate other = (SKCoordinate) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
    }
}
