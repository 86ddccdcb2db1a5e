/*
 * Exposes one SQLite table, "bwlist", through a content provider backed by OptimizerDbHelper,
 * which onCreate builds before any other call uses it. Query, insert, delete and update all go
 * straight to that table and ignore the incoming URI, so only the selection arguments pick rows.
 * The URI matcher is consulted only by getType.
 */
package com.selvatia.taskmanager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.pelvabex.cleaner.taskmanager.OptimizerDbHelper;

public class OptimizerProvider extends ContentProvider{
    private SQLiteOpenHelper dbHelper = null;
    /**
     * '#' matches only a numeric path segment, so .../optimizer/12 gives 1 while .../optimizer/abc
     * gives NO_MATCH.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // 0: whole table, 1: single row
        URI_MATCHER.addURI("com.selvatia.taskmanager.optimizer", "optimizer",
                0);
        URI_MATCHER.addURI("com.selvatia.taskmanager.optimizer", "optimizer/#",
                1);
    }
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.selvatia.taskmanager.optimizer/optimizer");
    @Override
    public boolean onCreate() {
        dbHelper = new OptimizerDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return dbHelper.getReadableDatabase().query("bwlist",
                projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        String result = null;
        // A URI that matches neither pattern falls through the switch and returns null.
        switch (URI_MATCHER.match(uri)) {
            case 0:
                result = "vnd.android.cursor.dir/vnd.opti";
                break;
            case 1:
                result = "vnd.android.cursor.item/vnd.opti";
                break;
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        long id = dbHelper.getWritableDatabase().insert("bwlist", null,
                values);
        if (id > 0)
            result = ContentUris.withAppendedId(CONTENT_URI, id);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().delete("bwlist", selection,
                selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update("bwlist", values, selection,
                selectionArgs);
    }

}
