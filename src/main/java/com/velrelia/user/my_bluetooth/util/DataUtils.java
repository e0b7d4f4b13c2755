/*
 * Converts between map coordinate types and builds the values the map and POI list show. Square
 * bounds come from SphericalUtil offsets along the two diagonals, and one bounding-box overload
 * feeds the other through a shared LatLngBounds.Builder. The distance helpers read
 * MapActivity.currentPosition and return -1 or null when it is unset. sortPoiList orders by the
 * stored distValue and does nothing while no position exists.
 */
package com.velrelia.user.my_bluetooth.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.velrelia.user.my_bluetooth.model.Place;
import com.velrelia.user.my_bluetooth.model.PointOfInterest;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.positioner.SKPosition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DataUtils {

    /**
     * Offsets the centre by radius times √2 metres at headings 225° and 45°, the square's
     * diagonals, so each corner lies about radius metres away both north-south and east-west;
     * radius 1000 gives a box about 2000 m on a side.
     */
    public static LatLngBounds PointOfBounds(double Lat,double Lon,double radius){
        LatLng center = new LatLng(Lat, Lon);

        LatLng southwest = SphericalUtil.
                computeOffset(center, Math.sqrt(2) * radius, 225);
        LatLng northeast = SphericalUtil.
                computeOffset(center, Math.sqrt(2) * radius, 45);
        return new LatLngBounds(southwest, northeast);

    }

    /**
     * Returns null, not a string, while no current position is known, so callers must check before
     * showing it.
     */
    public static String getDistanceStr(double Lat,double Lon) {
        if(MapActivity.currentPosition != null) {
            return DemoUtils.formatDistance( (int)DemoUtils.computeDistance(Lat,Lon) );
        } else {
            return null;
        }
    }

    /**
     * Takes a value from getDistanceValue, where -1 means no position and maps to null.
     */
    public static String getDistanceStr(int distValue) {
        if(distValue != -1) {
            return DemoUtils.formatDistance(distValue);
        } else {
            return null;
        }
    }

    /**
     * Truncates the computed distance to int and returns -1 as the no-position marker.
     */
    public static int getDistanceValue(double Lat,double Lon) {
        if(MapActivity.currentPosition != null) {
            return (int)DemoUtils.computeDistance(Lat,Lon);
        } else {
            return -1;
        }
    }

    public static void sortPoiList(List<PointOfInterest> PoiList) {
        // Without a position the list is left in its current order.
        if(MapActivity.currentPosition == null) {
            return;
        }
        // sort the POIs by distance
        Collections.sort(PoiList, new Comparator<PointOfInterest>() {
            @Override
            public int compare(PointOfInterest c1, PointOfInterest c2) {
                // Ascending by distValue, so the nearest POI comes first; the list is sorted in
                // place.
                return c1.distValue - c2.distValue;
            }
        });
    }

    public static ArrayList<Place> copyPoiListToArray(List<PointOfInterest> adapterList) {
        // Keeps the order of adapterList and adds each PointOfInterest's place reference, one per
        // entry.
        ArrayList<Place> placeList = new ArrayList<>(adapterList.size());
        for(PointOfInterest pointOfInterest : adapterList) {
            placeList.add(pointOfInterest.place);
        }
        return placeList;
    }

    public static SKBoundingBox getBoundingBox(SKPosition CenterPoint) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // A builder holding one point has bounds whose centre is that point, so the box is centred
        // on CenterPoint.
        builder.include(new LatLng(CenterPoint.getCoordinate().getLatitude(),
                CenterPoint.getCoordinate().getLongitude()));

        return getBoundingBox(builder);

    }

    public static SKBoundingBox getBoundingBox(LatLngBounds.Builder builder) {

        // Each corner is 709 m from the centre along a diagonal, about 501 m north-south and
        // east-west, so the result covers at least a square about 1 km across.
        final double distFromEnge = 709;
        // build throws IllegalStateException if no point has been included, so callers must add at
        // least one first.
        LatLngBounds tmpBounds = builder.build();
        final LatLng center = tmpBounds.getCenter();
        final LatLng northEast = SphericalUtil.computeOffset(center, distFromEnge, 45);
        final LatLng southWest = SphericalUtil.computeOffset(center, distFromEnge, 225);
        // Adds the corners to the caller's builder, which stays changed; points already farther
        // out keep widening the bounds.
        builder.include(southWest);
        builder.include(northEast);

        LatLngBounds latLngBounds = builder.build();

        // SKBoundingBox takes the north-east corner first, then the south-west.
        return new SKBoundingBox(
                new SKCoordinate(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude),
                new SKCoordinate(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude));

    }

    public static Location createLocationObj(SKPosition position) {
        // Only latitude and longitude are set; time, accuracy and other fields keep Location's
        // defaults.
        Location newLocation = new Location("B");
        newLocation.setLatitude(position.getCoordinate().getLatitude());
        newLocation.setLongitude(position.getCoordinate().getLongitude());
        return newLocation;
    }

    /**
     * The time to the second and a random part, so two calls within the same second still return
     * different tags.
     */
    public static String createRandomTag(){
        Date myDate = new Date();
        // A new formatter is made on each call because SimpleDateFormat is not safe to share
        // between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH-mm-ss", Locale.ENGLISH);
        return sdf.format(myDate) + ":" + UUID.randomUUID();
    }


}
