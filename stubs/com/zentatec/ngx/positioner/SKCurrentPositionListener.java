// Stand-in for the map SDK engine (com.zentatec.ngx): receives the positions an SKCurrentPositionProvider reports.
package com.zentatec.ngx.positioner;

public interface SKCurrentPositionListener {

    void onCurrentPositionUpdate(SKPosition currentPosition);
}
