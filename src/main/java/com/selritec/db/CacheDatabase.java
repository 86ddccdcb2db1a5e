/*
 * Wraps a read-only SQLite database opened from a file path. A failed open leaves database null,
 * so later queries return null and close does nothing.
 */
package com.selritec.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 缓存数据库
 */
public final class CacheDatabase {
	/**
	 * 数据库
	 */
	SQLiteDatabase database = null;
	

	Context context = null;
	
	public CacheDatabase(Context context,String path) {
		this.context = context;
		try {
			//打开数据库
			database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY, null);
			
		} catch (Exception e) {
			//ignore
		}
	}
	
	public Cursor query(String sql) {
		Cursor cursor = null;
		if(database != null) {
			try {
				// Returns null when the database did not open or the SQL throws; the caller owns
				// the returned cursor and must close it.
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
				//ignore
			}
		}
		return cursor;
	}
	
	public void close() {
		try {
			if(database != null) {
				database.close();
			}
		} catch (Exception e) {
			//ignore
		}
	}
	
}
