/*
 * Static helpers that read and write string and boolean values in one private SharedPreferences
 * file named "preferences". Every call reopens that file by name from the given Context, so all
 * helpers and callers share the same store whatever Context they pass. Each write opens an editor,
 * applies one change and commits it, so the value is on disk before the method returns.
 */
package com.ixmeza.wolan.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static String getString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("preferences", Activity.MODE_PRIVATE);
        // A missing key yields an empty string, so an absent key reads the same as a stored empty
        // value.
        return preferences.getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("preferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously; its success flag is dropped, so a failed write goes
        // unreported.
        editor.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("preferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("preferences", Activity.MODE_PRIVATE);
        // defaultValue is returned only when the key is absent; a stored empty string is returned
        // as is.
        return preferences.getString(key, defaultValue);

    }

    public static void remove(Context context, String key){
        SharedPreferences preferences = context.getSharedPreferences("preferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removing a key that is not present leaves the file unchanged.
        editor.remove( key);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("preferences", Activity.MODE_PRIVATE);
        // If the key holds a non-boolean value, SharedPreferences throws ClassCastException rather
        // than returning the default.
        return sp.getBoolean(key, defaultValue);
    }
}
