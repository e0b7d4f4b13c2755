// Stand-in for the map SDK engine (com.zentatec.ngx): receives the bounding box of a computed real-reach area.
package com.zentatec.ngx.map.realreach;

import com.zentatec.ngx.map.SKBoundingBox;

public interface SKRealReachListener {

    void onRealReachCalculationCompleted(SKBoundingBox bbox);
}
