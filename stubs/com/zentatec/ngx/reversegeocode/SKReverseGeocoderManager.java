// Stand-in for the map SDK engine (com.zentatec.ngx): reverse geocoding to the nearest place of the stand-ins' place file.
package com.zentatec.ngx.reversegeocode;

import android.location.Location;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.search.SKSearchResult;
import com.zentatec.ngx.search.SKSearchResultParent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

import standin.StubPlaces;

/**
 * Names a coordinate after the nearest place in the classpath resource "stub-places.json" (the
 * engine's offline map data here). The result's parent is the place's vicinity; a place without
 * one has none.
 */
public class SKReverseGeocoderManager {

    private static SKReverseGeocoderManager instance;

    public static synchronized SKReverseGeocoderManager getInstance() {
        if (instance == null) {
            instance = new SKReverseGeocoderManager();
        }
        return instance;
    }

    /**
     * The nearest place, or null when the place file holds none.
     */
    public SKSearchResult reverseGeocodePosition(SKCoordinate coordinate) {
        JSONArray allPlaces = StubPlaces.all();
        JSONObject nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        float[] distance = new float[1];
        for (int i = 0; i < allPlaces.length(); i++) {
            JSONObject place = allPlaces.optJSONObject(i);
            Location.distanceBetween(coordinate.getLatitude(), coordinate.getLongitude(),
                    place.optDouble("lat"), place.optDouble("lng"), distance);
            if (distance[0] < nearestDistance) {
                nearestDistance = distance[0];
                nearest = place;
            }
        }
        if (nearest == null) {
            return null;
        }
        return new SKSearchResult(nearest.optString("name"), nearest.has("vicinity")
                ? Collections.singletonList(new SKSearchResultParent(nearest.optString("vicinity")))
                : Collections.<SKSearchResultParent>emptyList());
    }

}
