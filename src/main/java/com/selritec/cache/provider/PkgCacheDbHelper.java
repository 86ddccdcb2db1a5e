/*
 * Creates and opens the package-cache SQLite database, pkgcache.db at schema version 1, which
 * PkgCacheProvider reads and writes. onCreate builds seven tables and one index in a single
 * transaction. The tables hold path records keyed by package id, abbreviation and description
 * lookups kept unique, a staging table for abbreviations, a per-package table, and a deep-cache
 * table whose path lists live in a second table linked by tid. onUpgrade only recreates pathinfo
 * if it is missing, so the other tables are left as they are when the version rises.
 */
package com.selritec.cache.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PkgCacheDbHelper extends SQLiteOpenHelper {

    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on
     * databases created at a lower version.
     */
    static final int version = 1;
    public PkgCacheDbHelper(Context context) {
        super(context, "pkgcache.db", null, version);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        // Every table and the index are created in one transaction, so a failure part way commits
        // none of them; IF NOT EXISTS lets the statements run against a file that already has some
        // tables.
        db.beginTransaction();
        String sql = "CREATE TABLE IF NOT EXISTS "+"pathinfo"+"(\n" +
                "\t_id     integer primary key autoincrement,\n" +
                "\tpathtype\tinteger\tdefault(0),\n" +
                "\tpathid\tinteger default(0),\n" +
                "\tpath\ttext,\n" +
                "\tcleantype\tinteger default(0),\n" +
                "\tcleanlevel\tinteger default (0),\n" +
                "\tpkgid\tinteger,\n" +
                "\tcleanadv\tinteger default (0),\n" +
                "\tlangdesc\ttext\n" +
                "\t)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS "+"query_abbrev"+"(\n" +
                "\t_id\tinteger primary key autoincrement,\n" +
                "\tabbrev\ttext,\n" +
                "\tCONSTRAINT uniabbrev UNIQUE(abbrev)\n" +
                "\t)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS "+"abbrevtemp"+"(\n" +
                "\t_abbrev\ttext,\n" +
                "\tCONSTRAINT uniabbrev UNIQUE(_abbrev)\n" +
                "\t)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS "+"query_desc"+"(\n" +
                "\t_id\tinteger primary key autoincrement,\n" +
                "\tdesc\ttext,\n" +
                "\tCONSTRAINT unidesc UNIQUE(desc)\n" +
                "\t)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS "+"pkg"+"(\n" +
                "\t_id\tinteger primary key autoincrement,\n" +
                "\tpkgid\tinteger,\n" +
                "\tut\tinteger,\n" +
                "\tstat integer,\n" +
                "\tCONSTRAINT unipkgid UNIQUE(pkgid)\n" +
                "\t)";
        db.execSQL(sql);
        // rule and rt are required, and the triple rule, rt, pt is unique; PkgCacheProvider.insert
        // relies on this to find the existing row after a conflicting insert.
        sql = "CREATE TABLE IF NOT EXISTS "+"deepcache"+"(\n" +
                "\trule text not null,\n" +
                "\t_id\tinteger primary key autoincrement,\n" +
                "\trt text not null,\n" +
                "\tpt integer,\n" +
                "\tct integer,size integer,"+
                "CONSTRAINT unirule UNIQUE(rule,rt,pt)\n" +
                "\t)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS "+"deepcachepathes"+"(\n" +
                "\ttid integer,\n" +
                "\tpath text\n" +
                "\t)";
        db.execSQL(sql);
        // Indexes pathinfo.pkgid so all paths of one package can be looked up by that id.
        sql = "CREATE INDEX IF NOT EXISTS "+"pkgidindex ON "+"pathinfo"+"(pkgid)";
        db.execSQL(sql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVer, final int newVer) {
        // Only pathinfo is ensured here, with the same definition as in onCreate; no existing
        // table is altered or dropped.
        db.beginTransaction();
        String sql = "CREATE TABLE IF NOT EXISTS "+"pathinfo"+"(\n" +
                "\t_id     integer primary key autoincrement,\n" +
                "\tpathtype\tinteger\tdefault(0),\n" +
                "\tpathid\tinteger default(0),\n" +
                "\tpath\ttext,\n" +
                "\tcleantype\tinteger default(0),\n" +
                "\tcleanlevel\tinteger default (0),\n" +
                "\tpkgid\tinteger,\n" +
                "\tcleanadv\tinteger default (0),\n" +
                "\tlangdesc\ttext\n" +
                "\t)";
        db.execSQL(sql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
