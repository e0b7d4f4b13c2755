/*
 * Wraps one private SharedPreferences file, opened once in the constructor, and writes single
 * values to it.
 */
package com.velrelia.user.my_bluetooth.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's own preferences (DemoApplication.getAppPrefs()).
 */
public class ApplicationPreferences {

    private static final String PREFS_NAME = "ApplicationPreferences";
    private static final String DOWNLOAD_STEP_INDEX_PREF_KEY = "downloadStepIndex";

    private final SharedPreferences prefs;

    public ApplicationPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveBooleanPreference(String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background.
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Remembers the step of the map download in progress.
     */
    public void saveDownloadStepPreference(int downloadStep) {
        // The key is fixed, so each call overwrites the previously saved step.
        prefs.edit().putInt(DOWNLOAD_STEP_INDEX_PREF_KEY, downloadStep).apply();
    }
}
