// Stand-in for the Places client (com.google.android.gms.location.places): the places of one
// lookup by id.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks the library buffer's getCount and iterator, so places are reached only through get.
 */
public class PlaceBuffer implements Result {
    private final Status status;
    private final List<Place> places;

    PlaceBuffer(Status status, List<StandInPlace> places) {
        this.status = status;
        this.places = new ArrayList<Place>(places);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Place get(int index) {
        return places.get(index);
    }

    public void release() {
        places.clear();
    }
}
