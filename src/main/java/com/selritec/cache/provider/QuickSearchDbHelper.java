/*
 * Creates the quicksearcher SQLite database at version 1, building three tables and an index in
 * one transaction. indexer and dupindexer have identical columns: a required path and rd, a file
 * flag, a type, and several integer fields that default to -1 or 0. rootindexer holds rd text
 * values, each unique.
 */
package com.selritec.cache.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class QuickSearchDbHelper extends SQLiteOpenHelper {

    /**
     * Schema version handed to SQLiteOpenHelper, which calls onUpgrade when an existing file has a
     * lower version.
     */
    static final int version = 1;
    public QuickSearchDbHelper(Context context) {
        super(context, "quicksearcher", null, version);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        db.beginTransaction();
        String sql = "CREATE TABLE IF NOT EXISTS "+"indexer"+"(\n" +
                "\t_id integer primary key autoincrement,\n" +
                "\t path text not null,\n" +
                "\trd integer not null,\n" +
                "\tisfile integer,\n" +
                "\ttype integer,\n" +
                "\tst integer default -1,\n" +
                "\tut integer default -1,\n" +
                "\tlevel integer default 0,\n" +
                "\tct integer default -1\n" +
                "\t)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS "+"dupindexer"+"(\n" +
                "\t_id integer primary key autoincrement,\n" +
                "\t path text not null,\n" +
                "\trd integer not null,\n" +
                "\tisfile integer,\n" +
                "\ttype integer,\n" +
                "\tst integer default -1,\n" +
                "\tut integer default -1,\n" +
                "\tlevel integer default 0,\n" +
                "\tct integer default -1\n" +
                "\t)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS "+"rootindexer"+"(\n" +
                "\t_id integer primary key autoincrement,\n" +
                "\trd text not null,\n" +
                "\tCONSTRAINT uniroot UNIQUE(rd)\n" +
                "\t)";
        db.execSQL(sql);
        // Speeds lookups of indexer rows by type; dupindexer gets no such index.
        sql = "CREATE INDEX IF NOT EXISTS typeindex ON "+"indexer(type)";
        db.execSQL(sql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * No schema change is made when the version rises, so existing tables keep their current
     * shape.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVer, final int newVer) {

    }
    
}
