// Stand-in for the map SDK engine (com.zentatec.ngx): a visible map region (only passed to listener callbacks here).
package com.zentatec.ngx.map;

public class SKCoordinateRegion {
}
