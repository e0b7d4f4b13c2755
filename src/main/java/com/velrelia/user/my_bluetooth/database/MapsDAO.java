package com.velrelia.user.my_bluetooth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.velrelia.user.my_bluetooth.model.Place;
import com.zentatec.ngx.SKCoordinate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Saved places ("favorite" and "history") and the state of map downloads. A place row is keyed by
 * the date-time it was stored at; for favourites that key travels in Place.hours.
 */
public class MapsDAO {

    public static final String FAVORITE_TABLE = "favorite";
    public static final String HISTORY_TABLE = "history";
    public static final String MAP_RESOURCES_TABLE = "map_resources";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_PLACE_ID = "place_id";
    public static final String COLUMN_DATE_TIME = "date_time";

    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_BYTES = "bytes";

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Time of the last key handed out, so two places stored in the same millisecond still get
     * different keys.
     */
    private static long lastKeyMillis;

    private final SQLiteOpenHelper openHelper;

    MapsDAO(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    /**
     * Persists the download state and byte count under the resource code, replacing the earlier
     * row of that code.
     */
    public void updateMapResource(MapDownloadResource resource) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CODE, resource.getCode());
        values.put(COLUMN_STATE, resource.getDownloadState());
        values.put(COLUMN_BYTES, resource.getNoDownloadedBytes());
        openHelper.getWritableDatabase().insertWithOnConflict(MAP_RESOURCES_TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the stored places, newest first, or null when the table has no rows. Each place
     * carries its date-time key in hours.
     */
    public ArrayList<Place> getPlaceFromSQL(String table) {
        Cursor cursor = openHelper.getReadableDatabase().query(table, null, null, null, null, null,
                COLUMN_DATE_TIME + " DESC");
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            ArrayList<Place> placeList = new ArrayList<>();
            while (cursor.moveToNext()) {
                Place place = new Place();
                place.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
                place.setAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ADDRESS)));
                place.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_LATITUDE)));
                place.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_LONGITUDE)));
                String dateTime = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATE_TIME));
                String placeId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PLACE_ID));
                // Places picked on the map have no place id, but SearchListFragment calls
                // getPlaceId().equals(...) on every listed place, so they get their key instead.
                place.setPlaceId(placeId != null ? placeId : dateTime);
                place.setHours(dateTime);
                placeList.add(place);
            }
            return placeList;
        } finally {
            cursor.close();
        }
    }

    public void InsertHistoryPlace(Place place) {
        openHelper.getWritableDatabase().insert(HISTORY_TABLE, null, placeValues(place));
    }

    /**
     * Returns the date-time key of the favourite at exactly this point, or null when the point is
     * not a favourite.
     */
    public String getFavoriteDateTime(SKCoordinate coordinate) {
        SQLiteStatement statement = compilePointQuery("SELECT " + COLUMN_DATE_TIME, FAVORITE_TABLE, coordinate);
        try {
            return statement.simpleQueryForString();
        } catch (SQLiteDoneException e) {
            return null;
        } finally {
            statement.close();
        }
    }

    /**
     * Deletes the favourite stored under this date-time key; true when a row was deleted.
     */
    public boolean RemoveFavoritePlace(String dateTime, Context context) {
        return openHelper.getWritableDatabase().delete(FAVORITE_TABLE, COLUMN_DATE_TIME + " = ?",
                new String[]{dateTime}) > 0;
    }

    /**
     * Stores the place as a favourite under a new date-time key; true when the row was inserted.
     */
    public boolean SavePlaceToFavorite(Place place, Context context) {
        return openHelper.getWritableDatabase().insert(FAVORITE_TABLE, null, placeValues(place)) != -1;
    }

    /**
     * True when no place at exactly this point is stored in the table yet.
     */
    public boolean SavePlaceEnable(SKCoordinate coordinate, String table) {
        SQLiteStatement statement = compilePointQuery("SELECT COUNT(*)", table, coordinate);
        try {
            return statement.simpleQueryForLong() == 0;
        } finally {
            statement.close();
        }
    }

    /**
     * The coordinates are bound as doubles, so they compare exactly with the stored values.
     */
    private SQLiteStatement compilePointQuery(String select, String table, SKCoordinate coordinate) {
        SQLiteStatement statement = openHelper.getReadableDatabase().compileStatement(select
                + " FROM " + table + " WHERE " + COLUMN_LATITUDE + " = ? AND " + COLUMN_LONGITUDE + " = ? LIMIT 1");
        statement.bindDouble(1, coordinate.getLatitude());
        statement.bindDouble(2, coordinate.getLongitude());
        return statement;
    }

    private static ContentValues placeValues(Place place) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, place.getName());
        values.put(COLUMN_ADDRESS, place.getAddress());
        values.put(COLUMN_LATITUDE, place.getLatitude());
        values.put(COLUMN_LONGITUDE, place.getLongitude());
        values.put(COLUMN_PLACE_ID, place.getPlaceId());
        values.put(COLUMN_DATE_TIME, newDateTimeKey());
        return values;
    }

    private static synchronized String newDateTimeKey() {
        lastKeyMillis = Math.max(System.currentTimeMillis(), lastKeyMillis + 1);
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date(lastKeyMillis));
    }
}
