package com.velrelia.user.my_bluetooth.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velrelia.user.my_bluetooth.bluetooth.BluetoothSerial;
import com.velrelia.user.my_bluetooth.util.ApplicationPreferences;
import com.zentatec.ngx.SKMaps;

import java.io.File;

/**
 * Owns what outlives the activities: the one Bluetooth link, the map resources folder, the
 * application preferences and the Volley request queue.
 */
public class DemoApplication extends Application {

    private static final String[] MAP_STYLE_DIRS = {"daystyle/", "nightstyle/", "outdoorstyle/", "grayscalestyle/"};

    private BluetoothSerial bluetoothSerial;
    private ApplicationPreferences appPrefs;
    private String mapResourcesDirPath;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothSerial = new BluetoothSerial(this);
        appPrefs = new ApplicationPreferences(this);
        mapResourcesDirPath = getFilesDir().getAbsolutePath() + "/SKMaps/";
        // The map screen reads each style from "<dir><style>/<style>.json".
        for (String styleDir : MAP_STYLE_DIRS) {
            new File(mapResourcesDirPath + styleDir).mkdirs();
        }
        SKMaps.getInstance().initializeSKMaps(this, mapResourcesDirPath);
    }

    public BluetoothSerial getBluetoothSerial() {
        return bluetoothSerial;
    }

    /**
     * Absolute path of the map resources folder, ending with "/".
     */
    public String getMapResourcesDirPath() {
        return mapResourcesDirPath;
    }

    public ApplicationPreferences getAppPrefs() {
        return appPrefs;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    /**
     * Cancels every request still queued; each has a tag.
     */
    public void clearRequestTag() {
        getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
