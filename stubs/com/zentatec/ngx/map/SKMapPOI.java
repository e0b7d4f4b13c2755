// Stand-in for the map SDK engine (com.zentatec.ngx): a map POI (only passed to listener callbacks here).
package com.zentatec.ngx.map;

public class SKMapPOI {
}
