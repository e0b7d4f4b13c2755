package com.velrelia.user.my_bluetooth.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps a list of strings (the recent searches) in SharedPreferences, stored as a JSON array
 * string under one key.
 */
public class SuggestionAdapter {

    public SuggestionAdapter(){}

    /**
     * Appends value to the end of the list stored under prefsName/key.
     */
    public void addList(Context context, String prefsName, String key, String value) {
        ArrayList<String> list = loadList(context, prefsName, key);
        if (list == null) {
            list = new ArrayList<String>();
        }
        list.add(value);
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, new JSONArray(list).toString());
        editor.apply();
    }

    /**
     * The stored list in insertion order, or null when nothing is stored.
     */
    public ArrayList<String> loadList(Context context, String prefsName, String key) {
        String json = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
        if (json == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }
}
