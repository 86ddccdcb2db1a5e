/*
 * Opens the SQLite database "optimizer" at schema version 2. On first creation it builds table
 * bwlist, with an autoincrement id, a package text, an extra text and an integer type column.
 */
package com.pelvabex.cleaner.taskmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库名为“optimizer”，表名为bwlist
 */
public final class OptimizerDbHelper extends SQLiteOpenHelper {
    public OptimizerDbHelper(Context context) {
        super(context, "optimizer" ,null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bwlist ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_pkg TEXT," +
                "_extra TEXT," +
                "_type INTEGER);"
        );
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
