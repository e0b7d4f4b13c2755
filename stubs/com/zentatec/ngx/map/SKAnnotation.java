// Stand-in for the map SDK engine (com.zentatec.ngx): a marker on the map, identified by its unique id.
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/**
 * A map marker.
 */
public class SKAnnotation {

    private final int uniqueID;
    private int annotationType;
    private SKCoordinate location;
    private int minimumZoomLevel;

    public SKAnnotation(int uniqueID) {
        this.uniqueID = uniqueID;
    }

    public int getUniqueID() {
        return uniqueID;
    }

    public void setAnnotationType(int annotationType) {
        this.annotationType = annotationType;
    }

    public void setLocation(SKCoordinate location) {
        this.location = location;
    }

    public SKCoordinate getLocation() {
        return location;
    }

    /**
     * The lowest zoom level at which the marker is shown (the name keeps the SDK's spelling).
     */
    public void setMininumZoomLevel(int minimumZoomLevel) {
        this.minimumZoomLevel = minimumZoomLevel;
    }
}
