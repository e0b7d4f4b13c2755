// Stand-in for the map SDK engine (com.zentatec.ngx): engine singleton that records its context and map resources folder.
package com.zentatec.ngx;

import android.content.Context;

/**
 * The map engine. The stand-in only records what it was initialised with.
 */
public class SKMaps {

    private static SKMaps instance;

    private Context context;
    private String mapResourcesDirPath;

    public static synchronized SKMaps getInstance() {
        if (instance == null) {
            instance = new SKMaps();
        }
        return instance;
    }

    /**
     * Records the application context and the folder holding the map resources.
     */
    public void initializeSKMaps(Context context, String mapResourcesDirPath) {
        this.context = context;
        this.mapResourcesDirPath = mapResourcesDirPath;
    }

    /**
     * Releases the engine: forgets what initializeSKMaps recorded.
     */
    public void destroySKMaps() {
        context = null;
        mapResourcesDirPath = null;
    }

    /**
     * The resources folder given to initializeSKMaps, or null when not initialised.
     */
    public String getMapResourcesDirPath() {
        return mapResourcesDirPath;
    }

    public enum SKLanguage {
        LANGUAGE_EN
    }

    public enum SKDistanceUnitType {
        DISTANCE_UNIT_KILOMETER_METERS, DISTANCE_UNIT_MILES_FEET, DISTANCE_UNIT_MILES_YARDS
    }
}
