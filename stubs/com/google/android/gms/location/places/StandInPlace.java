// Stand-in for the Places client (com.google.android.gms.location.places): the named places of the
// stand-ins' data file (stubs/stub-places.json) and the queries run over them.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StubPlaces;

/**
 * Place records are built once from StubPlaces.all() and cached. search matches a case-insensitive
 * name substring, with optional bounds and an optional establishment filter, and byIds returns one
 * entry for each id that matches, repeats included.
 */
class StandInPlace implements Place {
    /** Half the side of a place's viewport, in degrees. */
    private static final double VIEWPORT_HALF = 0.002;
    private static List<StandInPlace> all;
    private final String id, name, address;
    private final LatLng latLng;
    private final boolean establishment;

    private StandInPlace(JSONObject json) {
        id = json.optString("place_id");
        name = json.optString("name");
        address = json.optString("vicinity");
        latLng = new LatLng(json.optDouble("lat"), json.optDouble("lng"));
        JSONArray types = json.optJSONArray("types");
        establishment = types != null && types.length() > 0;
    }

    static synchronized List<StandInPlace> all() {
        if (all == null) {
            all = new ArrayList<>();
            JSONArray places = StubPlaces.all();
            for (int i = 0; i < places.length(); i++) {
                all.add(new StandInPlace(places.optJSONObject(i)));
            }
        }
        return all;
    }

    /** The places whose name contains the query, inside the bounds, of the filter's kind. */
    static List<StandInPlace> search(String query, LatLngBounds bounds, AutocompleteFilter filter) {
        List<StandInPlace> found = new ArrayList<>();
        String text = query.trim().toLowerCase(Locale.ROOT);
        for (StandInPlace place : all()) {
            if (!text.isEmpty() && place.name.toLowerCase(Locale.ROOT).contains(text)
                    && (bounds == null || bounds.contains(place.latLng))
                    && (filter == null || filter.getTypeFilter() != AutocompleteFilter.TYPE_FILTER_ESTABLISHMENT
                    || place.establishment)) {
                found.add(place);
            }
        }
        return found;
    }

    static List<StandInPlace> byIds(String... ids) {
        List<StandInPlace> found = new ArrayList<>();
        for (String id : ids) {
            for (StandInPlace place : all()) {
                if (place.id.equals(id)) {
                    found.add(place);
                }
            }
        }
        return found;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public CharSequence getName() {
        return name;
    }

    @Override
    public CharSequence getAddress() {
        return address;
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * A fixed square 0.004 degrees across, centred on the point, rather than a viewport supplied
     * by the Places service.
     */
    @Override
    public LatLngBounds getViewport() {
        return new LatLngBounds(new LatLng(latLng.latitude - VIEWPORT_HALF, latLng.longitude - VIEWPORT_HALF),
                new LatLng(latLng.latitude + VIEWPORT_HALF, latLng.longitude + VIEWPORT_HALF));
    }
}
