// Stand-in for the map SDK engine (com.zentatec.ngx): turns LocationManager fixes into SKPosition reports.
package com.zentatec.ngx.positioner;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zentatec.ngx.SKCoordinate;

/**
 * Listens to the device location providers and reports every fix to its listener, on the main looper.
 */
public class SKCurrentPositionProvider {

    private final LocationManager locationManager;
    private SKCurrentPositionListener currentPositionListener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (currentPositionListener != null) {
                currentPositionListener.onCurrentPositionUpdate(new SKPosition(
                        new SKCoordinate(location.getLatitude(), location.getLongitude()), location.getAccuracy()));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public SKCurrentPositionProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setCurrentPositionListener(SKCurrentPositionListener listener) {
        currentPositionListener = listener;
    }

    /**
     * Starts updates from the GPS provider, the network provider and the passive provider, each
     * when its flag is set. The caller must hold the location permission.
     */
    public void requestLocationUpdates(boolean useGps, boolean useNetwork, boolean usePassive) {
        if (useGps) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener,
                    Looper.getMainLooper());
        }
        if (useNetwork) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener,
                    Looper.getMainLooper());
        }
        if (usePassive) {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, 0, locationListener,
                    Looper.getMainLooper());
        }
    }

    public void stopLocationUpdates() {
        locationManager.removeUpdates(locationListener);
    }
}
