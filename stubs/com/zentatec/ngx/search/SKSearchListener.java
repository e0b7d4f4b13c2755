// Stand-in for the map SDK engine (com.zentatec.ngx): receives search results (MapActivity implements it).
package com.zentatec.ngx.search;

import java.util.List;

public interface SKSearchListener {

    void onReceivedSearchResults(List<SKSearchResult> results);
}
