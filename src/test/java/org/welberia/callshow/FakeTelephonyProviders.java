package org.welberia.callshow;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts and call log for the tests: SQLite tables with the columns the call card
 * reads, behind the authorities of the system providers.
 */
public final class FakeTelephonyProviders extends ContentProvider {
    private static SQLiteDatabase db;

    public static void install() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table phones (display_name text, data1 text, data4 text, contact_id text, photo_id integer)");
        db.execSQL("create table contacts (_id text, photo_id text)");
        db.execSQL("create table data (_id integer, data15 blob)");
        db.execSQL("create table calls (number text, date integer, duration integer, type integer)");
        Robolectric.setupContentProvider(FakeTelephonyProviders.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(FakeTelephonyProviders.class, CallLog.AUTHORITY);
    }

    public static void addContact(String id, String name, String number, byte[] photo) {
        db.execSQL("insert into phones values (?, ?, ?, ?, ?)", new Object[]{name, number, number, id, photo == null ? 0 : 7});
        db.execSQL("insert into contacts values (?, ?)", new Object[]{id, photo == null ? null : "7"});
        if (photo != null) {
            db.execSQL("insert into data values (7, ?)", new Object[]{photo});
        }
    }

    public static void addCall(String number, long date, int duration, int type) {
        db.execSQL("insert into calls values (?, ?, ?, ?)", new Object[]{number, date, duration, type});
    }

    private static String table(Uri uri) {
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            return "calls";
        }
        String path = uri.getPath();
        if (path.endsWith("/photo")) {
            return "data";
        }
        if (path.startsWith("/data/phones")) {
            return "phones";
        }
        return path.startsWith("/contacts") ? "contacts" : "data";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
