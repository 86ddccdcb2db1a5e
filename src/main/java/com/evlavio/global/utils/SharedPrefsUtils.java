/*
 * Static helpers that store and read preference values in one fixed table, "default_shared_prefs".
 * The string, boolean and long writers put one key into ContentValues and send it through the
 * ContentResolver's update on a content URI. The URI path carries the value type, then the table
 * name. The int writer and every reader go to SharedPrefsAccess with the same table name.
 */
package com.evlavio.global.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public final class SharedPrefsUtils {

    public static void putString(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        String tableName = "default_shared_prefs";
        // Only the type segment of this path differs between putString, putBoolean and putLong, so
        // the segment must match the type put into the values.
        Uri uri = Uri.parse("content://com.pelvabex.global.sharepref/put/string/" + tableName);
        // The returned row count is ignored, so the caller cannot tell whether the write was
        // applied; selection and its arguments are null.
        context.getContentResolver().update(uri, values, null, null);
    }

    public static String getString(Context context, String key, String defValue) {
        String tableName = "default_shared_prefs";
        return SharedPrefsAccess.getString(context, key, tableName, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        String tableName = "default_shared_prefs";
        Uri uri = Uri.parse("content://com.pelvabex.global.sharepref/put/boolean/" + tableName);
        context.getContentResolver().update(uri, values, null, null);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        String tableName = "default_shared_prefs";
        return SharedPrefsAccess.getBoolean(context, key, tableName, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        String tableName = "default_shared_prefs";
        // Unlike the other writers, ints are boxed and handed to SharedPrefsAccess rather than
        // sent as a URI update here.
        SharedPrefsAccess.putInt(context, key, tableName, Integer.valueOf(value));
    }

    public static int getInt(Context context, String key, int defValue) {
        String tableName = "default_shared_prefs";
        return SharedPrefsAccess.getInt(context, key, tableName, defValue);
    }

    /**
     * The key and default pass straight through; the table name is the same fixed one every method
     * here uses.
     */
    public static long getLong(Context context, String key, long defValue) {
        String tableName = "default_shared_prefs";
        return SharedPrefsAccess.getLong(context, key, tableName, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        String tableName = "default_shared_prefs";
        Uri uri = Uri.parse("content://com.pelvabex.global.sharepref/put/long/" + tableName);
        context.getContentResolver().update(uri, values, null, null);
    }

}
