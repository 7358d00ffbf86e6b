/*
 * Android Log wrappers that tag each entry with the class name plus an arrow and log method, arrow
 * and message, but only while debugEnabled is true.
 */
package com.ixmeza.wolan.util;

import android.util.Log;

public class LogUtils {
    private static boolean debugEnabled = false;

    public static void debug(String clazz, String method, String message) {
        if (debugEnabled) {
            // For ("A", "b", "c") this logs tag "A-->" with text "b-->c".
            Log.d(clazz + "-->", method + "-->" + message);
        }
    }

    public static void error(String clazz, String method, String message) {
        if (debugEnabled) {
            Log.e(clazz + "-->", method + "-->" + message);
        }
    }
}
