/*
 * Exposes the cache database through a ContentProvider in which each URI names one table under an
 * authority built from the app package name. onCreate opens one writable database that every call
 * shares, and fills a UriMatcher and a map from match code to FROM clause. Each operation matches
 * the URI, looks up that clause, and returns null or -1 when the URI is unknown. Most exceptions
 * are caught and turned into those same return values. An insert into a unique-keyed table returns
 * the URI of the existing row on conflict, and deleting deep-cache rows also removes path rows
 * left without a parent.
 */
package com.selritec.cache.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

public class PkgCacheProvider extends ContentProvider {

    private static final String AUTHORITY_PKGCACHE = "pkgcache";

    private static final String TABLE_PATHINFO = "pathinfo";
    private static final String TABLE_QUERY_ABBREV = "query_abbrev";
    private static final String TABLE_QUERY_DESC = "query_desc";
    private static final String TABLE_PKG = "pkg";
    private static final String TABLE_ABBREVTEMP = "abbrevtemp";
    private static final String TABLE_JOINEDABBREV = "joinedabbrev";
    private static final String TABLE_DEEPCACHE = "deepcache";
    private static final String TABLE_DEEPCACHEPATHES = "deepcachepathes";

    /**
     * Opened once in onCreate and used by every operation; nothing here closes it.
     */
    PkgCacheDbHelper dbHelper = null;
    SQLiteDatabase database = null;
    private UriMatcher uriMatcher = null;
    /**
     * Maps each match code to the text used as the table argument of query, insert, update and
     * delete; for the joined-abbreviation code it holds a join expression instead of a table name.
     */
    private HashMap<Integer,String> tableNames = new HashMap<Integer,String>();

    /**
     * Method name accepted by call to purge deep-cache rows by their ct value.
     */
    private static final String ACTION_CALL_CLEAN_OBSELETE_DATA = "CLEANOBSELETEPATHDATA";

    private static final int URI_CODE_PATHINFO = 100;
    private static final int URI_CODE_QUERYABBREV = 101;
    private static final int URI_CODE_PKG = 102;
    private static final int URI_CODE_QUERYDESC = 103;
    private static final int URI_CODE_ABBREVTEMP = 104;
    private static final int URI_CODE_JOINEDABBREV = 105;
    private static final int URI_CODE_DEEPCACHE = 106;
    private static final int URI_CODE_DEEPCACHEPATHES = 107;

    /**
     * FROM clause for deep-cache queries: each deepcache row appears once per linked path row, or
     * once with a null path when it has none.
     */
    private static final String DEEPCACHE_LEFTJOIN_DEEPCACHEPATHES = TABLE_DEEPCACHE+" left join "+TABLE_DEEPCACHEPATHES+" on "+TABLE_DEEPCACHE+"._id="+TABLE_DEEPCACHEPATHES+".tid";


    /**
     * Authority is the package name plus .pkgcache.provider, e.g. package a.b gives
     * a.b.pkgcache.provider; onCreate registers its URIs under this same string.
     */
    private static String getAuthority(Context context){
        return context.getPackageName()+"."+AUTHORITY_PKGCACHE+".provider";
    }
    
    public static Uri getContentUri(Context context){
        return Uri.parse("content://"+getAuthority(context));
    }

    public static Uri getTableUri(Context context,int code){
        Uri tableUri = null;
        Uri contentUri = getContentUri(context);
        switch(code){
            case URI_CODE_PATHINFO:
                tableUri = Uri.withAppendedPath(contentUri,TABLE_PATHINFO);
                break;
            case URI_CODE_QUERYABBREV:
                tableUri = Uri.withAppendedPath(contentUri,TABLE_QUERY_ABBREV);
                break;
            case URI_CODE_PKG:
                tableUri = Uri.withAppendedPath(contentUri,TABLE_PKG);
                break;
            case URI_CODE_QUERYDESC:
                tableUri = Uri.withAppendedPath(contentUri,TABLE_QUERY_DESC);
                break;
            case URI_CODE_ABBREVTEMP:
                tableUri = Uri.withAppendedPath(contentUri,TABLE_ABBREVTEMP);
                break;
            case URI_CODE_JOINEDABBREV:
                tableUri = Uri.withAppendedPath(contentUri,TABLE_JOINEDABBREV);
                break;
            case URI_CODE_DEEPCACHE:
                tableUri = Uri.withAppendedPath(contentUri,TABLE_DEEPCACHE);
                break;
            case URI_CODE_DEEPCACHEPATHES:
                tableUri = Uri.withAppendedPath(contentUri,TABLE_DEEPCACHEPATHES);
                break;
            default:
                break;
        }
        return tableUri;
    }
    
    /**
     * No MIME type is reported for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new PkgCacheDbHelper(getContext());
        database = dbHelper.getWritableDatabase();
        String authority = getAuthority(getContext());
        // With NO_MATCH, unregistered paths, including a table path with a trailing row id, match
        // -1, which has no entry in tableNames, so every operation treats them as unsupported.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority,TABLE_PATHINFO,URI_CODE_PATHINFO);
        uriMatcher.addURI(authority,TABLE_QUERY_ABBREV,URI_CODE_QUERYABBREV);
        uriMatcher.addURI(authority,TABLE_PKG,URI_CODE_PKG);
        uriMatcher.addURI(authority,TABLE_QUERY_DESC,URI_CODE_QUERYDESC);
        uriMatcher.addURI(authority,TABLE_ABBREVTEMP,URI_CODE_ABBREVTEMP);
        uriMatcher.addURI(authority,TABLE_JOINEDABBREV,URI_CODE_JOINEDABBREV);
        uriMatcher.addURI(authority,TABLE_DEEPCACHE,URI_CODE_DEEPCACHE);
        uriMatcher.addURI(authority,TABLE_DEEPCACHEPATHES,URI_CODE_DEEPCACHEPATHES);
        // Cleared before filling so a repeated onCreate leaves exactly these eight entries.
        tableNames.clear();
        tableNames.put(URI_CODE_PATHINFO,TABLE_PATHINFO);
        tableNames.put(URI_CODE_QUERYABBREV,TABLE_QUERY_ABBREV);
        tableNames.put(URI_CODE_PKG,TABLE_PKG);
        tableNames.put(URI_CODE_QUERYDESC,TABLE_QUERY_DESC);
        tableNames.put(URI_CODE_ABBREVTEMP,TABLE_ABBREVTEMP);
        // Joined view: each abbrevtemp row with its query_abbrev match, or null query_abbrev
        // columns where the abbreviation is not yet stored.
        tableNames.put(URI_CODE_JOINEDABBREV,TABLE_ABBREVTEMP + "  left join "+ TABLE_QUERY_ABBREV+" on "+TABLE_ABBREVTEMP+"._abbrev="+TABLE_QUERY_ABBREV+".abbrev");
        tableNames.put(URI_CODE_DEEPCACHE,TABLE_DEEPCACHE);
        tableNames.put(URI_CODE_DEEPCACHEPATHES,TABLE_DEEPCACHEPATHES);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null for an unknown URI or when the query throws, because the catch leaves
        // cursor unchanged.
        Cursor cursor = null;
        try{
            SQLiteDatabase db = database;
            int code = uriMatcher.match(uri);
            String tablename = tableNames.get(code);
            if(TextUtils.isEmpty(tablename))
                return cursor;//no such supported table
            switch (code){
                case URI_CODE_DEEPCACHE:
                    // Deep-cache queries always read all columns of the join and ignore
                    // projection, so each row carries the deepcache columns plus one linked tid
                    // and path.
                    cursor = db.query(DEEPCACHE_LEFTJOIN_DEEPCACHEPATHES,null,selection,selectionArgs,null,null,sortOrder);
                    break;
                case URI_CODE_DEEPCACHEPATHES:
                default:
                    cursor = db.query(tablename,projection,selection,selectionArgs,null,null,sortOrder);
                    break;
            }
        }
        catch (Exception e){

        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri rec = null;
        try {
            SQLiteDatabase db = database;
            int code = uriMatcher.match(uri);
            String tablename = tableNames.get(code);
            if(TextUtils.isEmpty(tablename))
                return rec;//no such supported table
            // insertOrThrow raises on a constraint violation; catching it leaves id at -1 so the
            // lookup below can recover the existing row.
            long id = -1;
            try {
                id = db.insertOrThrow(tablename, null, values);
            }
            catch (Exception e){

            }
            //check the reason of the failing of insertion
            if(id<=0){
                // For tables with a natural key, the row that blocked the insert is looked up by
                // that key: pathinfo by pathid, query_abbrev by abbrev, query_desc by desc,
                // deepcache by rule, pt and rt; the other tables get no lookup and the insert
                // returns null.
                Cursor curs = null;
                switch (code){
                    case URI_CODE_PATHINFO:
                        if(values.containsKey("pathid")) {
                            // getAsLong returns a boxed value, so a pathid stored as null throws
                            // on unboxing and the outer catch makes the result null.
                            long pathid = values.getAsLong("pathid");
                            curs = db.query(tablename,new String[]{"_id"},"pathid="+pathid,null,null,null,null);
                        }
                        break;
                    case URI_CODE_QUERYABBREV:
                        if(values.containsKey("abbrev")) {
                            String abb = values.getAsString("abbrev");

                            // A null or empty abbreviation is not looked up, so such a failed
                            // insert returns null.
                            if(!TextUtils.isEmpty(abb)){
                                curs = db.query(tablename, new String[]{"_id"},"abbrev=?",new String[]{abb},null,null,null);
                            }
                        }
                        break;
                    case URI_CODE_QUERYDESC:
                        if(values.containsKey("desc")) {
                            String desc = values.getAsString("desc");
                            if(!TextUtils.isEmpty(desc)){
                                curs = db.query(tablename, new String[]{"_id"},"desc=?",new String[]{desc},null,null,null);
                            }
                        }
                        break;
                    case URI_CODE_DEEPCACHE:
                        String rule = values.getAsString("rule");
                        // pt must be present, because unboxing a missing value throws and the
                        // outer catch then returns null.
                        int pt = values.getAsInteger("pt");
                        String rt = values.getAsString("rt");
                        curs = db.query(tablename,new String[]{"_id"},"rule=? and pt=? and rt=?",new String[]{rule,String.valueOf(pt),rt},null,null,null);
                        break;
                    default:
                        break;
                }
                if(curs!=null){
                    // Only the first match's _id is used; the lookup has no ORDER BY, so if
                    // several pathinfo rows share a pathid, which one comes first is unspecified.
                    if(curs.moveToFirst()){
                        id = curs.getLong(0);
                    }
                    curs.close();
                }
                if(id<=0)
                    return rec;
            }
            // Success appends the id to the request URI, e.g. .../query_abbrev with id 7 gives
            // .../query_abbrev/7; a new row and an existing row get the same form.
            rec = Uri.withAppendedPath(uri,String.valueOf(id));
        } catch (Exception e){

        }
        return rec;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rec = -1;
        try {
            SQLiteDatabase db = database;
            int code = uriMatcher.match(uri);
            String tablename = tableNames.get(code);
            if(TextUtils.isEmpty(tablename))
                return rec;//no such supported table
            switch (code){
                case URI_CODE_DEEPCACHE:
                    // The delete and the orphan cleanup share one transaction, so path rows never
                    // outlive their parent; success reports 0 rather than the number of rows
                    // deleted, and failure reports -1.
                    database.beginTransaction();
                    try {
                        database.delete(tablename,selection,selectionArgs);
                        String delsql = "delete from "+TABLE_DEEPCACHEPATHES+" where tid  not in (select _id from "+TABLE_DEEPCACHE+")";
                        database.execSQL(delsql);
                        database.setTransactionSuccessful();
                        rec=0;
                    } catch (Exception e) {
                        rec=-1;
                    } finally {
                        database.endTransaction();
                    }
                    break;
                case URI_CODE_DEEPCACHEPATHES:
                default:
                    // Other tables return SQLite's count of deleted rows; a null selection deletes
                    // every row.
                    rec = db.delete(tablename, selection,selectionArgs);
                    break;
            }



        } catch (Exception e){
            rec = -1;
        }
        return rec;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rec = -1;
        try {
            SQLiteDatabase db = database;
            int code = uriMatcher.match(uri);
            String tablename = tableNames.get(code);
            if(TextUtils.isEmpty(tablename))
                return rec;//no such supported table
            // Returns the number of rows changed, or -1 for an unknown URI or when the update
            // throws.
            rec = db.update(tablename,values,selection,selectionArgs);
        } catch (Exception e){

        }
        return rec;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Checks run in order: an unknown URI gives -1 even for an empty array, and a known URI
        // with null or no values gives 0.
        int rec = -1;
        int code = uriMatcher.match(uri);
        String tablename = tableNames.get(code);
        if(TextUtils.isEmpty(tablename))
            return rec;//no such supported table
        if(values==null || values.length==0)
            return 0;
        switch (code){
            case URI_CODE_PATHINFO:
            // All rows go in one transaction. The first row that insert reports as -1, for example
            // on a constraint conflict, throws, and the transaction ends without success. Nothing
            // is kept and the result stays -1; otherwise the result is the array length.
            case URI_CODE_DEEPCACHEPATHES: {
                database.beginTransaction();
                boolean flag = true;
                try {
                    for (ContentValues value : values) {
                        long row = database.insert(tablename, null, value);
                        if (row <= 0) {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    database.setTransactionSuccessful();

                } catch (Exception e) {
                    flag = false;
                } finally {
                    database.endTransaction();
                }
                if (flag) {
                    rec = values.length;
                }
                break;
            }
            // The same all-or-nothing insert into the staging table; because _abbrev is unique, a
            // value repeated in the batch or already staged makes the whole batch fail.
            case URI_CODE_ABBREVTEMP: {
                database.beginTransaction();
                boolean flag = true;
                try {
                    for (ContentValues value : values) {
                        long row = database.insert(tablename, null, value);
                        if (row <= 0) {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    database.setTransactionSuccessful();

                } catch (Exception e) {
                    flag = false;
                } finally {
                    database.endTransaction();
                }
                if (flag) {
                    rec = values.length;
                    // After the batch commits, staged abbreviations not yet in query_abbrev are
                    // copied there; e.g. staged ab and cd with ab already stored adds only cd.
                    // This runs outside the transaction, and abbrevtemp is not emptied.
                    database.execSQL("insert into query_abbrev(abbrev) select _abbrev from abbrevtemp  left join query_abbrev on abbrevtemp._abbrev=query_abbrev.abbrev where query_abbrev.abbrev is NULL");
                }
                break;
            }
            // Bulk insert into deepcache or any unlisted table inserts nothing and returns -1.
            case URI_CODE_DEEPCACHE:
            default:break;
        }
        return rec;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if(ACTION_CALL_CLEAN_OBSELETE_DATA.equals(method)){
            // arg must be a decimal millisecond offset; a null or non-numeric arg throws
            // NumberFormatException before any transaction starts.
            long timeoffset = Long.parseLong(arg);
            long now = System.currentTimeMillis();
            long obseletetime = now + timeoffset;
            database.beginTransaction();
            try{
                // Keeps only rows whose ct lies strictly between now and now plus the offset; e.g.
                // now 1000 and offset 500 keeps ct 1001 to 1499. A zero or negative offset removes
                // every row whose ct is not null.
                database.execSQL("delete from "+TABLE_DEEPCACHE+" where ct<="+now+" or ct>="+obseletetime);
                // Path rows whose parent is gone are removed in the same transaction; a failure in
                // either statement is swallowed and rolls both back.
                database.execSQL("delete from "+TABLE_DEEPCACHEPATHES+" where tid  not in (select _id from "+TABLE_DEEPCACHE +")");
                database.setTransactionSuccessful();
            }
            catch (Exception e){

            }
            finally {
                database.endTransaction();
            }
        }
        // The purge reports no result; every method name ends with ContentProvider's default call,
        // which returns null.
        return super.call(method, arg, extras);
    }
}
