package com.velrelia.user.my_bluetooth.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.zentatec.ngx.SKCoordinate;

import java.util.Locale;

public class DemoUtils {

    /**
     * Heat-map categories are applied on resume only while this is false.
     */
    public static boolean isMultipleMapSupportEnabled = false;

    /**
     * Distance in metres from MapActivity.currentPosition, which must be non-null.
     */
    public static double computeDistance(double lat, double lon) {
        SKCoordinate current = MapActivity.currentPosition.getCoordinate();
        float[] results = new float[1];
        Location.distanceBetween(current.getLatitude(), current.getLongitude(), lat, lon, results);
        return results[0];
    }

    /**
     * Below 1000 the metres are shown as "850 m", otherwise kilometres with one decimal, "1.2 km".
     */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + " m";
        } else {
            return String.format(Locale.US, "%.1f km", meters / 1000.0);
        }
    }

    /**
     * True when fine location is already granted. Otherwise it is requested with request code 1,
     * the code MapActivity.onRequestPermissionsResult waits for, and false is returned.
     */
    public static boolean requestGpsPermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        return false;
    }

    public static boolean hasGpsModule(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    public static boolean hasNetworkModule(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Returns true when location is switched OFF: neither the GPS nor the network provider is
     * enabled. Callers ask to turn it on when this is true.
     */
    public static boolean isLocationOff(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Settings request for a high-accuracy location request.
     */
    public static LocationSettingsRequest.Builder GetLocationSettingsRequest() {
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
    }

    /**
     * Opens the system location settings.
     */
    public static void EnterGPSSetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Decodes an image kept in res/raw into a Drawable.
     */
    public static Drawable getDrawable(Resources res, int rawResId) {
        return new BitmapDrawable(res, BitmapFactory.decodeStream(res.openRawResource(rawResId)));
    }
}
