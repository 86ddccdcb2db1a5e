package com.evlavio.global.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * One store of named SharedPreferences tables for all of the app's processes, at authority
 * com.pelvabex.global.sharepref:
 * <ul>
 * <li>update content://AUTH/put/TYPE/TABLE with the values to write (TYPE: string, boolean,
 * int or integer, long, float);</li>
 * <li>update or delete content://AUTH/clear/TABLE empties the table;</li>
 * <li>query content://AUTH/get/TABLE?key=KEY gives one row (key, value) when the key is set.</li>
 * </ul>
 */
public class SharedPrefsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.pelvabex.global.sharepref";

    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    @Override
    public boolean onCreate() {
        return true;
    }

    private SharedPreferences table(String name) {
        return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() != 2 || !"get".equals(path.get(0))) {
            return null;
        }
        String key = uri.getQueryParameter("key");
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
        Map<String, ?> all = table(path.get(1)).getAll();
        if (key == null) {
            for (Map.Entry<String, ?> e : all.entrySet()) {
                cursor.addRow(new Object[]{e.getKey(), String.valueOf(e.getValue())});
            }
        } else if (all.containsKey(key)) {
            cursor.addRow(new Object[]{key, String.valueOf(all.get(key))});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return update(uri, values, null, null) > 0 ? uri : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return update(uri, null, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 2 && "clear".equals(path.get(0))) {
            table(path.get(1)).edit().clear().commit();
            return 1;
        }
        if (path.size() != 3 || !"put".equals(path.get(0)) || values == null) {
            return 0;
        }
        String type = path.get(1);
        SharedPreferences.Editor editor = table(path.get(2)).edit();
        int count = 0;
        for (String key : values.keySet()) {
            if ("string".equals(type)) {
                editor.putString(key, values.getAsString(key));
            } else if ("boolean".equals(type)) {
                editor.putBoolean(key, values.getAsBoolean(key));
            } else if ("int".equals(type) || "integer".equals(type)) {
                editor.putInt(key, values.getAsInteger(key));
            } else if ("long".equals(type)) {
                editor.putLong(key, values.getAsLong(key));
            } else if ("float".equals(type)) {
                editor.putFloat(key, values.getAsFloat(key));
            } else {
                continue;
            }
            count++;
        }
        editor.commit();
        return count;
    }
}
