/*
 * Builds a Places nearby-search URL from a location, radius and name, and sends it through the
 * application's Volley queue. The parsed results, or an error, go to a GooglePlaceListener.
 * Control runs from getNearbyPlaces to buildUrl and then to getPlaces, and PlaceJSONParser turns
 * the response into Place objects. The one-argument constructor leaves appController and listener
 * null, so only the three-argument form can run a search.
 */
package com.velrelia.user.my_bluetooth.model;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velrelia.user.my_bluetooth.application.DemoApplication;
import com.velrelia.user.my_bluetooth.util.DataUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class GooglePlaces {
    /**
     * Three slots, filled in order: base URL, method name, query string.
     */
    private static final String API_URL_FORMAT_STRING = "%s%s/json?%s";
    private static final String API_URL = "https://maps.googleapis.com/maps/api/place/";
    private static final String METHOD_NEARBY_SEARCH = "nearbysearch";
    private String apiKey;
    private GooglePlaceListener listener;
    private DemoApplication appController;

    public interface GooglePlaceListener {
        void ReturnPlaceList(ArrayList<Place> placeList,String searchText);
        void GooglePlaceGetError();
    }

    public GooglePlaces(String apiKey) {
        this.apiKey = apiKey;
    }

    public GooglePlaces(String apiKey,DemoApplication appController,GooglePlaceListener listener) {
        this(apiKey);
        this.appController = appController;
        this.listener = listener;
    }

    /**
     * Any exception raised while building or queueing the request is reported through
     * GooglePlaceGetError instead of being thrown. radius is a double, so a radius of 500 is sent
     * as "500.0".
     */
    public void getNearbyPlaces(double latitude, double longitude, double radius, String Placename) {
        try {
            // The name is URL-encoded in the query, so "coffee shop" becomes "coffee+shop"; the
            // listener gets it as typed.
            // The device's language sets the language of the results.
            String parameters = String.format(Locale.ENGLISH, "key=%s&location=%s,%s&radius=%s&name=%s&language=%s", apiKey, String.valueOf(latitude),
                    String.valueOf(longitude), String.valueOf(radius), urlEncode(Placename),Locale.getDefault().getLanguage());

            String url = buildUrl(METHOD_NEARBY_SEARCH, parameters);

            getPlaces(url,Placename);
        } catch (Exception e) {
            listener.GooglePlaceGetError();
        }
    }

    /**
     * UTF-8 is supported on every Java platform. If encoding did fail, the keyword would be
     * returned unencoded.
     */
    private String urlEncode(String keyword)
    {
        try {
            keyword  = URLEncoder.encode(keyword,"UTF-8");
        } catch (UnsupportedEncodingException e) {}

        return keyword;
    }

    /**
     * The parser returns null for zero results or a denied request, and that null goes to the
     * listener as is. Volley failures, timeouts included, go to GooglePlaceGetError.
     */
    private void getPlaces(String url,final String searchText) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        final ArrayList<Place> placeList = new PlaceJSONParser().parse(response);
                        appController.clearRequestTag();
                        listener.ReturnPlaceList(placeList,searchText);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.GooglePlaceGetError();
            }
        });

        // With caching off, every search goes to the network.
        jsonObjReq.setShouldCache(false);
        // The timeout is 5000 ms with one retry, and the backoff multiplier of 1.0 gives the retry
        // the same 5000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // Each request is queued under a new random tag.
        appController.addToRequestQueue(jsonObjReq,DataUtils.createRandomTag());
    }

    private String buildUrl(String method, String parameters) {
        // Gives API_URL + "nearbysearch" + "/json?" + parameters; the property places.api.url
        // points the requests at another server.
        return String.format(Locale.ENGLISH, API_URL_FORMAT_STRING, System.getProperty("places.api.url", API_URL),
                method, parameters);
    }
}
