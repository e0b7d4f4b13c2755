/*
 * Creates, on first request, one process-wide handler that builds the SQLite open helper and hands
 * it to a single MapsDAO, which callers reach through getMapsDAO. The helper's onCreate runs when
 * the database file is first created; it lays out two place tables with identical columns and a
 * table of map resource codes with their state and byte count.
 */
package com.velrelia.user.my_bluetooth.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Singleton owner of the app's SQLite database. The DAOs share its one open helper.
 */
public class ResourcesDAOHandler {

    private static final String DATABASE_NAME = "map_resources.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Set once inside the synchronized getInstance; later calls return it and ignore their Context
     * argument.
     */
    private static ResourcesDAOHandler instance;

    private final MapsDAO mapsDAO;

    private ResourcesDAOHandler(Context context) {
        // Holding the application context rather than the caller's keeps a short-lived Activity
        // from being retained by the static instance.
        mapsDAO = new MapsDAO(new DatabaseHelper(context.getApplicationContext()));
    }

    public static synchronized ResourcesDAOHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ResourcesDAOHandler(context);
        }
        return instance;
    }

    public MapsDAO getMapsDAO() {
        return mapsDAO;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // onUpgrade runs only when DATABASE_VERSION is higher than the version stored in the
            // existing file.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both place tables have the same columns; date_time is the key a favourite is
            // removed by.
            for (String table : new String[]{MapsDAO.FAVORITE_TABLE, MapsDAO.HISTORY_TABLE}) {
                db.execSQL("CREATE TABLE " + table + " ("
                        + MapsDAO.COLUMN_DATE_TIME + " TEXT PRIMARY KEY, "
                        + MapsDAO.COLUMN_NAME + " TEXT, "
                        + MapsDAO.COLUMN_ADDRESS + " TEXT, "
                        + MapsDAO.COLUMN_LATITUDE + " REAL, "
                        + MapsDAO.COLUMN_LONGITUDE + " REAL, "
                        + MapsDAO.COLUMN_PLACE_ID + " TEXT)");
            }
            // The code is the primary key, so this table holds at most one row per resource code.
            db.execSQL("CREATE TABLE " + MapsDAO.MAP_RESOURCES_TABLE + " ("
                    + MapsDAO.COLUMN_CODE + " TEXT PRIMARY KEY, "
                    + MapsDAO.COLUMN_STATE + " INTEGER, "
                    + MapsDAO.COLUMN_BYTES + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
