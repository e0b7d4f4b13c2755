// Stand-in for the map SDK engine (com.zentatec.ngx): map versions; the known versions come from stub-map-versions.txt.
package com.zentatec.ngx.versioning;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The installed map version (1 at first) and the newest version the engine knows: the highest
 * number in the classpath resource "stub-map-versions.txt", one version per line.
 */
public class SKVersioningManager {

    private static final String VERSIONS_RESOURCE = "stub-map-versions.txt";

    private static SKVersioningManager instance;

    private SKMapVersioningListener mapUpdateListener;
    private int installedMapVersion = 1;

    public static synchronized SKVersioningManager getInstance() {
        if (instance == null) {
            instance = new SKVersioningManager();
        }
        return instance;
    }

    public void setMapUpdateListener(SKMapVersioningListener listener) {
        mapUpdateListener = listener;
    }

    /**
     * Compares the installed version with the newest known one and tells the listener, from the
     * main looper. The version list is local, so it is read at once and the timeout is not needed;
     * an unreadable list is reported as a version file timeout.
     */
    public void checkNewVersion(int timeoutSeconds) {
        final int newestVersion = readNewestVersion();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mapUpdateListener == null) {
                    return;
                }
                if (newestVersion < 0) {
                    mapUpdateListener.onVersionFileDownloadTimeout();
                } else if (newestVersion > installedMapVersion) {
                    mapUpdateListener.onNewVersionDetected(newestVersion);
                } else {
                    mapUpdateListener.onNoNewVersionDetected();
                }
            }
        });
    }

    /**
     * Installs the version and tells the listener.
     */
    public boolean updateMapsVersion(int newVersion) {
        installedMapVersion = newVersion;
        if (mapUpdateListener != null) {
            mapUpdateListener.onMapVersionSet(newVersion);
        }
        return true;
    }

    /**
     * The highest version in the list, or -1 when the list cannot be read.
     */
    private static int readNewestVersion() {
        InputStream in = SKVersioningManager.class.getClassLoader().getResourceAsStream(VERSIONS_RESOURCE);
        if (in == null) {
            return -1;
        }
        int newest = -1;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    newest = Math.max(newest, Integer.parseInt(line.trim()));
                }
            }
            reader.close();
        } catch (IOException e) {
            return -1;
        }
        return newest;
    }
}
