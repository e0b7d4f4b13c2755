// Stand-in for the map SDK engine (com.zentatec.ngx): a place containing a search result (e.g. its street or town).
package com.zentatec.ngx.search;

public class SKSearchResultParent {

    private final String parentName;

    public SKSearchResultParent(String parentName) {
        this.parentName = parentName;
    }

    public String getParentName() {
        return parentName;
    }
}
