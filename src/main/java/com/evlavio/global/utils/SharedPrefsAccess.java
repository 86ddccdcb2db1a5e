package com.evlavio.global.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Typed reads and writes of one key in a table of {@link SharedPrefsProvider}, from any process.
 * A read gives the default when the key is not set, its text does not parse, or the provider
 * fails.
 */
public final class SharedPrefsAccess {

    private SharedPrefsAccess() {
    }

    private static String read(Context context, String key, String table) {
        Uri uri = SharedPrefsProvider.BASE_URI.buildUpon().appendPath("get").appendPath(table)
                .appendQueryParameter("key", key).build();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(1);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getString(Context context, String key, String table, String def) {
        String value = read(context, key, table);
        return value == null ? def : value;
    }

    public static boolean getBoolean(Context context, String key, String table, boolean def) {
        String value = read(context, key, table);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public static int getInt(Context context, String key, String table, int def) {
        try {
            return Integer.parseInt(read(context, key, table));
        } catch (Exception e) {
            return def;
        }
    }

    public static long getLong(Context context, String key, String table, long def) {
        try {
            return Long.parseLong(read(context, key, table));
        } catch (Exception e) {
            return def;
        }
    }

    public static void putInt(Context context, String key, String table, Integer value) {
        put(context, key, table, value);
    }

    /** Writes a String, Boolean, Integer, Long or Float under its own type. */
    public static void put(Context context, String key, String table, Object value) {
        ContentValues values = new ContentValues();
        String type;
        if (value instanceof Boolean) {
            values.put(key, (Boolean) value);
            type = "boolean";
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
            type = "int";
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
            type = "long";
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
            type = "float";
        } else {
            values.put(key, value == null ? null : String.valueOf(value));
            type = "string";
        }
        Uri uri = SharedPrefsProvider.BASE_URI.buildUpon().appendPath("put").appendPath(type)
                .appendPath(table).build();
        try {
            context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
        }
    }
}
