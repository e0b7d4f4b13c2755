package com.velrelia.user.my_bluetooth.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.velrelia.user.my_bluetooth.R;

/**
 * Navigation settings. They are written to the default SharedPreferences, which
 * MapActivity.calculateRouteFromSKTools reads for every route.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
