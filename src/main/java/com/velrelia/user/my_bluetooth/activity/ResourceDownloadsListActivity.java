package com.velrelia.user.my_bluetooth.activity;

import com.velrelia.user.my_bluetooth.database.MapDownloadResource;
import com.velrelia.user.my_bluetooth.database.MapsDAO;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the maps DAO and the map resources by code for the rest of the app. It has no screen:
 * nothing starts it.
 */
public class ResourceDownloadsListActivity {

    /**
     * Assigned by MapActivity.onCreate; the fragments read places through it.
     */
    public static MapsDAO mapsDAO;

    /**
     * Map resources by code; a paused download is looked up here by its item code.
     */
    public static Map<String, MapDownloadResource> allMapResources = new HashMap<>();
}
