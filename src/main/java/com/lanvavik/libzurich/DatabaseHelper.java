package com.lanvavik.libzurich;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The provider's database. Table "q" holds one row per download task: u the URL (key), t the
 * destination (or the expected MD5), g the type, s the state (0 queued, 1 done, -1 failed) and
 * m the time of the last change.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "zurich.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE q (u TEXT PRIMARY KEY, t TEXT, g INTEGER, s INTEGER, m INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS q");
        onCreate(db);
    }
}
