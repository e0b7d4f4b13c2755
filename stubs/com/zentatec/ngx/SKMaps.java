// Stand-in for the map SDK engine (com.zentatec.ngx): engine singleton; starting and releasing it does nothing here.
package com.zentatec.ngx;

import android.content.Context;

/**
 * The map engine. The stand-in has nothing to start or release.
 */
public class SKMaps {

    private static SKMaps instance;

    public static synchronized SKMaps getInstance() {
        if (instance == null) {
            instance = new SKMaps();
        }
        return instance;
    }

    /**
     * Starts the engine on the folder holding the map resources.
     */
    public void initializeSKMaps(Context context, String mapResourcesDirPath) {
    }

    public void destroySKMaps() {
    }

    public enum SKLanguage {
        LANGUAGE_EN
    }

    public enum SKDistanceUnitType {
        DISTANCE_UNIT_KILOMETER_METERS, DISTANCE_UNIT_MILES_FEET, DISTANCE_UNIT_MILES_YARDS
    }
}
