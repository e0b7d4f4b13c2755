// Stand-in for the map SDK engine (com.zentatec.ngx): a cluster of POIs (only passed to listener callbacks here).
package com.zentatec.ngx.map;

public class SKPOICluster {
}
