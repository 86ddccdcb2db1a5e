/*
 * Serves an SQLite file index through a content provider with three tables: indexer for indexed
 * paths, dupindexer as a staging table, and rootindexer for scan roots. onCreate opens the
 * writable database, records this process's uid and builds the UriMatcher that picks the table for
 * each request. delete, insert, update, bulkInsert and call first compare Binder.getCallingUid
 * with that uid and return their failure value on a mismatch. Reads hold the read lock and writes
 * the write lock of one ReentrantReadWriteLock, so within this process a write never overlaps a
 * locked read. The "merge" call folds staged dupindexer rows into indexer and then empties the
 * staging table.
 */
package com.selritec.cache.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileIndexProvider
  extends ContentProvider
{
  private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
  private final Lock readLock = this.rwLock.readLock();
  private final Lock writeLock = this.rwLock.writeLock();
  private SQLiteDatabase db = null;
  private SQLiteOpenHelper helper = null;
  private Context context = null;
  /**
   * Uid of this provider's own process, set in onCreate and compared against the caller of each
   * write method.
   */
  private int callingUid = -1;
  private UriMatcher matcher = null;
  
  private static String buildAuthority(Context context)
  {
    return context.getPackageName() + ".fileindex.provider";
  }
  
  public static Uri buildUri(Context context, String path)
  {
    return Uri.parse("content://" + buildAuthority(context) + "/" + path);
  }
  
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    if (Binder.getCallingUid() != this.callingUid) {
      return 0;
    }
    // Code 101 and unmatched Uris (-1) both fall back to indexer, so rootindexer rows cannot be
    // deleted through this method.
    String table = "indexer";
    switch (this.matcher.match(uri))
    {
    case 102:
      table = "dupindexer";
      break;
    default:
      break;
    }
    this.writeLock.lock();
    try
    {
      // Any SQLite error is swallowed and reported as zero rows deleted.
      return this.db.delete(table, selection, selectionArgs);
    }
    catch (Exception e)
    {
      return 0;
    }
    finally
    {
      this.writeLock.unlock();
    }
  }
  
  @Override
  public String getType(Uri uri)
  {
    return null;
  }
  
  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    if (Binder.getCallingUid() != this.callingUid) {
      return null;
    }
    // Only the rootindexer Uri (103) accepts a single insert; every other Uri returns null.
    switch (this.matcher.match(uri))
    {
    case 103:
    {
      long rowId = -1L;
      try
      {
        // Any failure leaves rowId at -1, which sends control to the lookup of an existing root
        // below.
        rowId = this.db.insertOrThrow("rootindexer", null, values);
      }
      catch (Exception e) {}
      Uri result = null;
      try
      {
        // an existing root with the same path is returned instead of a new row
        if ((rowId <= 0L) && (values.containsKey("rd")))
        {
          String rootPath = values.getAsString("rd");
          this.readLock.lock();
          try
          {
            // When several roots share the path, only the first matching _id is used.
            Cursor cursor = this.db.query("rootindexer", new String[] { "_id" }, "rd=?", new String[] { rootPath }, null, null, null);
            if (cursor != null)
            {
              if (cursor.moveToFirst()) {
                rowId = cursor.getLong(0);
              }
              cursor.close();
            }
          }
          catch (Exception e) {}
          finally
          {
            this.readLock.unlock();
          }
        }
        // The result is the request Uri with the row id appended, e.g. .../rootindexer/7; no row
        // found gives null.
        result = rowId <= 0L ? null : Uri.withAppendedPath(uri, String.valueOf(rowId));
      }
      catch (Exception e) {}
      return result;
    }
    default: 
      return null;
    }
  }
  
  @Override
  public boolean onCreate()
  {
    // The database is opened here, so the other methods assume db and matcher are already set.
    this.helper = new QuickSearchDbHelper(getContext());
    this.db = this.helper.getWritableDatabase();
    this.context = getContext();
    this.callingUid = android.os.Process.myUid();
    String authority = buildAuthority(getContext());
    // With UriMatcher(-1), unmatched Uris match as -1, which each switch treats as its default
    // table.
    this.matcher = new UriMatcher(-1);
    this.matcher.addURI(authority, "indexer", 101);
    this.matcher.addURI(authority, "dupindexer", 102);
    this.matcher.addURI(authority, "rootindexer", 103);
    return true;
  }
  
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    // indexer and unmatched Uris read indexer rows left-joined to their root row on indexer.rd =
    // rootindexer._id, so rows without a root still appear, with null root columns.
    String table = "indexer left join rootindexer on indexer.rd=rootindexer._id";
    switch (this.matcher.match(uri))
    {
    case 102: 
      table = "dupindexer";
      break;
    case 103: 
      table = "rootindexer";
      break;
    default:
      break;
    }
    this.readLock.lock();
    try
    {
      return this.db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }
    catch (Exception e)
    {
      return null;
    }
    finally
    {
      this.readLock.unlock();
    }
  }
  
  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    if (Binder.getCallingUid() != this.callingUid) {
      return 0;
    }
    String table = "indexer";
    switch (this.matcher.match(uri))
    {
    case 102:
      table = "dupindexer";
      break;
    case 103:
      table = "rootindexer";
      break;
    default:
      break;
    }
    this.writeLock.lock();
    try
    {
      return this.db.update(table, values, selection, selectionArgs);
    }
    catch (Exception e)
    {
      return 0;
    }
    finally
    {
      this.writeLock.unlock();
    }
  }
  
  @Override
  public int bulkInsert(Uri uri, ContentValues[] valuesArray)
  {
    // Rejected callers get -1, which is distinct from the 0 returned for a null or empty array.
    if (Binder.getCallingUid() != this.callingUid) {
      return -1;
    }
    if ((valuesArray == null) || (valuesArray.length == 0)) {
      return 0;
    }
    String table = "indexer";
    switch (this.matcher.match(uri))
    {
    case 102:
      table = "dupindexer";
      break;
    default:
      break;
    }
    this.writeLock.lock();
    // All rows share one transaction; one failed insert throws, skips setTransactionSuccessful,
    // and endTransaction then rolls back every row and -1 is returned.
    this.db.beginTransaction();
    try
    {
      int i = 0;
      while (i < valuesArray.length)
      {
        // insertOrThrow returns the new row id, so a non-positive id is treated as a failure.
        if (this.db.insertOrThrow(table, null, valuesArray[i]) <= 0L) {
          throw new SQLException("Failed to insert row into " + uri);
        }
        i += 1;
      }
      this.db.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      return -1;
    }
    finally
    {
      this.db.endTransaction();
      this.writeLock.unlock();
    }
    return valuesArray.length;
  }
  
  @Override
  public Bundle call(String method, String arg, Bundle extras)
  {
    if (Binder.getCallingUid() != this.callingUid) {
      return null;
    }
    SQLiteDatabase database = this.db;
    if ("merge".equals(method))
    {
      // arg must be a decimal number; it becomes the new ct of rows that already exist in indexer.
      long checkTime = Long.parseLong(arg);
      // Rows are matched on the pair (path, rd); a staged row with no indexer match has a null
      // indexer.path after the left join.
      String joinClause = "dupindexer" + " left join " + "indexer" + " on " + "dupindexer" + "." + "path" + "=" + "indexer" + "." + "path" + " and " + "dupindexer" + "." + "rd" + "=" + "indexer" + "." + "rd";
      String insertSql = "insert into  indexer(path,rd,isfile,type,st,ut,ct,level) " + "select " + "dupindexer" + "." + "path" + "," + "dupindexer" + "." + "rd" + "," + "dupindexer" + "." + "isfile" + "," + "dupindexer" + "." + "type" + "," + "dupindexer" + "." + "st" + "," + "dupindexer" + "." + "ut" + "," + "dupindexer" + "." + "ct" + "," + "dupindexer" + "." + "level" + " from " + joinClause + " where " + "indexer" + "." + "path" + " IS NULL";
      this.writeLock.lock();
      try
      {
        // copy new rows over, refresh the check time of existing ones, then empty the staging table
        database.execSQL(insertSql);
        database.execSQL("update indexer set ct=" + checkTime + " where indexer._id in (" + "select " + "indexer" + "._id" + " from " + joinClause + " where " + "indexer" + "." + "path" + " IS NOT NULL)");
        // The staging table is emptied only after both statements succeed; if either fails, its
        // rows stay.
        database.execSQL("delete from dupindexer");
      }
      catch (Exception e)
      {
        return null;
      }
      finally
      {
        this.writeLock.unlock();
      }
    }
    // null is returned in every case, so the result tells a caller nothing about success.
    return null;
  }
}
