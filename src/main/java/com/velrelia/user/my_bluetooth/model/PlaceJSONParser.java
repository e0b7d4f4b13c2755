/*
 * Turns a Places search JSON response into a list of Place objects. parse checks the status and
 * pulls the results array, getPlaces walks its entries, and getPlace fills each Place using
 * helpers for price, type and open-now. Each level logs JSONExceptions and carries on, so partial
 * data is returned instead of an exception.
 */
package com.velrelia.user.my_bluetooth.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceJSONParser {
    private static final String STATUS_REQUEST_DENIED = "REQUEST_DENIED";
    private static final String STATUS_ZERO_RESULTS = "ZERO_RESULTS";
    private static final String ARRAY_RESULTS = "results";

    /**
     * Returns null for ZERO_RESULTS or REQUEST_DENIED. A missing status or results array leaves
     * jPlaces null, which gives an empty list. Any other status is parsed normally.
     */
    public ArrayList<Place> parse(JSONObject jObject) {

        JSONArray jPlaces = null;
        try {
            String statusCode = jObject.getString("status");
            if(statusCode.equals(STATUS_ZERO_RESULTS) || statusCode.equals(STATUS_REQUEST_DENIED)) {
                return null;
            }
            jPlaces = jObject.getJSONArray(ARRAY_RESULTS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPlaces(jPlaces);
    }

    private ArrayList<Place> getPlaces(JSONArray jPlaces) {
        int placesCount = 0;
        ArrayList<Place> placesList = new ArrayList<>();
        Place place = null;
        if(jPlaces != null){
            placesCount = jPlaces.length();
        }

        // Entries whose get call throws a JSONException are logged and skipped.
        for (int i = 0; i < placesCount; i++) {
            try {
                place = getPlace((JSONObject) jPlaces.get(i));
                placesList.add(place);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return placesList;
    }

    /**
     * lat, lng and place_id are required. If one is missing, the fields after it stay unset, but
     * the partly filled Place is still returned. A missing name becomes "", and a missing vicinity
     * gives a null address.
     */
    private Place getPlace(JSONObject result) {
        Place place = new Place();
        try {
            place.setLatitude(result.getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat"));
            place.setLongitude(result.getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng"));
            place.setPlaceId(result.getString("place_id"));
            place.setName(result.optString("name"));
            place.setAddress(result.optString("vicinity", null));
            place.setPrice(getPrice(result));
            place.setRating(result.optString("rating"));
            place.setType(getType(result));
            place.setStatus(getOpenNow(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return place;
    }

    /**
     * price_level 0 to 4 maps to a label, so 2 gives "Moderate". A missing, out-of-range or
     * non-integer level gives null.
     */
    private String getPrice(JSONObject result) {
        String resultString = null;
        if(result.has("price_level")) {
            String[] resultArray = {"Free", "Inexpensive", "Moderate", "Expensive", "Very Expensive"};
            try {
                resultString = resultArray[result.getInt("price_level")];
            } catch (Exception e) {
                resultString = null;
            }
        }
        return resultString;
    }

    /**
     * Only the first entry of types is kept; a missing or empty array gives null.
     */
    private String getType(JSONObject result) {
        JSONArray jsonTypes = result.optJSONArray("types");
        String resultString = null;
        if(jsonTypes != null) {
            try {
                resultString = jsonTypes.getString(0);
            } catch (Exception e) {
                resultString = null;
            }
        }
        return resultString;
    }

    /**
     * Gives "OPEN" or "CLOSE", or null when opening_hours or open_now is absent or open_now is not
     * a boolean.
     */
    private String getOpenNow(JSONObject result) {
        String resultString = null;
        JSONObject openingHours = result.optJSONObject("opening_hours");
        boolean isOpenNow = openingHours != null && openingHours.has("open_now");
        try {
            if (isOpenNow)
                resultString = openingHours.getBoolean("open_now")?
                        "OPEN":"CLOSE";
        } catch (Exception ignore) {

        }
        return resultString;
    }
}
