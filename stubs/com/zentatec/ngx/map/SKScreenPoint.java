// Stand-in for the map SDK engine (com.zentatec.ngx): a point on the map view in pixels.
package com.zentatec.ngx.map;

/**
 * A screen point, x to the right and y downwards from the top-left corner of the map view.
 */
public class SKScreenPoint {

    private float x;
    private float y;

    public SKScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
