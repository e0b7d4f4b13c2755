// Stand-in for the map SDK engine (com.zentatec.ngx): a found place (name and the places containing it).
package com.zentatec.ngx.search;

import java.util.List;

public class SKSearchResult {

    private final String name;
    private final List<SKSearchResultParent> parentsList;

    public SKSearchResult(String name, List<SKSearchResultParent> parentsList) {
        this.name = name;
        this.parentsList = parentsList;
    }

    public String getName() {
        return name;
    }

    public List<SKSearchResultParent> getParentsList() {
        return parentsList;
    }
}
