// Stand-in for the map SDK engine (com.zentatec.ngx): a custom POI on the map (only passed to listener callbacks here).
package com.zentatec.ngx.map;

public class SKMapCustomPOI {
}
