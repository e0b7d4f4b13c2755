// Stand-in for the map SDK engine (com.zentatec.ngx): the POI categories a heat map can show.
package com.zentatec.ngx;

/**
 * Point-of-interest categories.
 */
public class SKCategories {

    public enum SKPOICategory {
        SKPOI_CATEGORY_RESTAURANT,
        SKPOI_CATEGORY_CAFE,
        SKPOI_CATEGORY_FUEL,
        SKPOI_CATEGORY_PARKING,
        SKPOI_CATEGORY_HOTEL,
        SKPOI_CATEGORY_HOSPITAL,
        SKPOI_CATEGORY_BICYCLE_SHOP
    }
}
