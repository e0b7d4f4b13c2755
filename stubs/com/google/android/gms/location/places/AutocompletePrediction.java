// Stand-in for the Places client (com.google.android.gms.location.places): one autocomplete match.
package com.google.android.gms.location.places;

public class AutocompletePrediction {
    private final String placeId;

    AutocompletePrediction(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceId() {
        return placeId;
    }
}
