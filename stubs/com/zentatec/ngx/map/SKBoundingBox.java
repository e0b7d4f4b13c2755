// Stand-in for the map SDK engine (com.zentatec.ngx): a latitude/longitude box given by two opposite corners.
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/**
 * A box spanned by two opposite corners, accepted in either order.
 */
public class SKBoundingBox {

    private final SKCoordinate northEast;
    private final SKCoordinate southWest;

    public SKBoundingBox(SKCoordinate corner1, SKCoordinate corner2) {
        northEast = new SKCoordinate(Math.max(corner1.getLatitude(), corner2.getLatitude()),
                Math.max(corner1.getLongitude(), corner2.getLongitude()));
        southWest = new SKCoordinate(Math.min(corner1.getLatitude(), corner2.getLatitude()),
                Math.min(corner1.getLongitude(), corner2.getLongitude()));
    }

    public SKCoordinate getNorthEast() {
        return northEast;
    }

    public SKCoordinate getSouthWest() {
        return southWest;
    }
}
