/*
 * Creates and opens the SQLite database that holds captured notifications in one table. The
 * column-name constants are package-visible so the store in this package can use them, though the
 * store also spells the same names out as literals. The schema is version 1 and the upgrade hook
 * does nothing, so an existing table is never altered.
 */
package org.galvalor.notification.box.c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper for notification
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Database version
	 */
	private static final int VERSION = 1;

	/**
	 * Database name
	 */
	private static final String NAME = "notification_manager_database";
	/**
	 * Table name
	 */
	static final String TABLE_NAME = "notification_record";




	/**
	 * Column names
	 */
	static final String ID = "_id";
	static final String PACKAGE_NAME = "package_name";
	static final String TITLE = "title";
	static final String TEXT = "text";
	static final String CONTENT = "content";
	static final String INNER_INTENT = "inner_intent";
	static final String IMAGE = "image";
	static final String NOTIFICATION_ID = "notification_id";
	static final String TIMESTAMP = "timestamp";
	static final String TAG = "tag";
	static final String STATUS="status";


	/**
	 * A null cursor factory means default cursors are used, and the helper opens or creates the
	 * named database only when a readable or writable handle is first requested.
	 */
	public DatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Apart from the autoincrement key the columns carry no constraints, so the database does
		// not enforce a unique package name and notification id pair; images are stored as raw
		// bytes in the blob column.
		String creatRecordTable = "create table " + TABLE_NAME + "(" +
				ID + " integer primary key autoincrement," +
				PACKAGE_NAME + " varchar(50)," +
				TITLE + " varchar(20)," +
				TEXT + " varchar(50)," +
				CONTENT + " varchar(200)," +
				INNER_INTENT + " varchar(200),"+
				TIMESTAMP + " integer," +
				NOTIFICATION_ID + " integer," +
				IMAGE + " blob," +
				TAG + " varchar(10),"+
				STATUS+ " integer"+
				")";
		db.execSQL(creatRecordTable);
	}

	/**
	 * With an empty upgrade, raising VERSION would leave the existing table exactly as it was.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
