/*
 * Reads and writes captured notification records in the table that the database helper creates.
 * Each method opens its own database handle, performs one operation and closes the handle in a
 * finally block, so no connection stays open between calls. exists, update and delete match
 * records on package name plus notification id. Images are Base64 text in the bean and decoded
 * bytes in the blob column, and they are encoded again on read. Exceptions are swallowed and show
 * up only in the return value: false, or a null or partial list from queryAll.
 */
package org.galvalor.notification.box.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.notification.box.view.recycleview.bean.HookNotification;

/**
 * DAO for {@link org.galvalor.notification.box.view.recycleview.bean.HookNotification}
 */
public final class NotificationStore {
    /**
     * Holds the application context, so the store never keeps an activity alive.
     */
    private Context context;
    /**
     * Created in the constructor; every operation asks it for a fresh handle and closes that
     * handle afterwards.
     */
    public DatabaseHelper helper;

    public NotificationStore(Context context) {
        this.context = context.getApplicationContext();
        helper = new DatabaseHelper(this.context);
    }

    /**
     * 插入
     *
     * @return 是否插入成功
     */
    public final boolean insert(HookNotification notification) {
        // Stays false if opening, decoding or inserting throws, because the catch block leaves it
        // untouched.
        boolean result = false;
        SQLiteDatabase database = null;
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("package_name", notification.packageName);
            values.put("title", notification.title);
            values.put("text", notification.text);
            values.put("content", notification.content);
            values.put("inner_intent", notification.innerIntent);
            values.put("timestamp", notification.timestamp);
            values.put("notification_id", notification.notificationId);
            values.put("tag", notification.tag);
            values.put("status",notification.status);
            // A null or empty image leaves the column unset, so the row's image is NULL; a
            // malformed Base64 string throws into the catch, and insert then returns false.
            if (!TextUtils.isEmpty(notification.image)) {
                values.put("image",Base64.decode(notification.image, Base64.DEFAULT));
            }
            // SQLiteDatabase.insert returns the new row id, or -1 on error, so any id from 0
            // upward counts as success.
            result = database.insert(DatabaseHelper.TABLE_NAME, null, values) > -1;
        } catch (Exception ignored) {
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return result;
    }

    /**
     * 查询全部,带图片;图片为空的记录被跳过
     */
    public final List<HookNotification> queryAll() {
        // Remains null if opening the database throws, because the list is created only after the
        // handle is obtained; a failure later in the loop returns the rows read up to that point.
        List<HookNotification> notificationList = null;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = helper.getReadableDatabase();
            notificationList = new ArrayList<>();
            // Values are read by position below, so this column order must match indexes 0 to 9;
            // sorting by _id descending puts the most recently inserted rows first.
            cursor = database.query(DatabaseHelper.TABLE_NAME, new String[]{
                    "package_name", "title", "text", "content", "inner_intent", "image", "timestamp", "notification_id", "tag","status"}, null, null, null, null, "_id" + " DESC");
            while (cursor.moveToNext()) {
                HookNotification notification = new HookNotification();
                notification.packageName = cursor.getString(0);
                notification.title = cursor.getString(1);
                notification.text = cursor.getString(2);
                notification.content = cursor.getString(3);
                notification.innerIntent = cursor.getString(4);
                // A NULL blob keeps the record with a null image, while a zero-length blob drops
                // the whole record from the result.
                byte[] buffer = cursor.getBlob(5);
                if (buffer != null) {
                    if (buffer.length <= 0) {
                        continue;
                    }
                    // Re-encodes the bytes so the bean holds the same Base64 form that insert
                    // decoded.
                    notification.image = Base64.encodeToString(buffer, Base64.DEFAULT);
                }
                notification.timestamp = cursor.getLong(6);
                notification.notificationId = cursor.getInt(7);
                notification.tag = cursor.getString(8);
                notification.status=cursor.getInt(9);
                notificationList.add(notification);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return notificationList;
    }


    /**
     * 判断一条通知是否存在
     *
     * @param notification 判断依据:包名和通知id
     */
    public final boolean exists(HookNotification notification) {
        // Any exception, including a failed open, makes the result false.
        boolean isExist;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            String packageName = notification.packageName;
            // A null or empty package name returns false without opening the database.
            if (!TextUtils.isEmpty(packageName)) {
                database = helper.getReadableDatabase();
                // The notification id is bound as text, so id 42 becomes "42"; moveToNext succeeds
                // only when at least one row matches.
                cursor = database.query(DatabaseHelper.TABLE_NAME, null, "package_name=? and notification_id=?",
                        new String[]{packageName, notification.notificationId + ""}, null, null, null);
                isExist = cursor.moveToNext();
            } else {
                isExist = false;
            }
        } catch (Exception ignored) {
            isExist = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return isExist;
    }

    /**
     * 更新一条通知内容,不更新图片
     *
     * @param notification 判断依据:包名和通知id
     */
    public final boolean update(HookNotification notification) {
        boolean result = false;
        SQLiteDatabase database = null;
        try {
            database = helper.getWritableDatabase();
            // Only the text fields and the timestamp are written, so image, tag, status and the
            // two match keys keep their stored values.
            ContentValues values = new ContentValues();
            values.put("title", notification.title);
            values.put("text", notification.text);
            values.put("content", notification.content);
            values.put("inner_intent", notification.innerIntent);
            values.put("timestamp", notification.timestamp);
            int affected = database.update(DatabaseHelper.TABLE_NAME, values, "package_name=? and notification_id=?",
                    new String[]{notification.packageName, notification.notificationId + ""});
            result = affected >= 0;
        } catch (Exception ignored) {
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return result;
    }


    /**
     * Deletes one notification, matched by package name and notification id.
     */
    public final boolean delete(HookNotification notification) {
        boolean result = false;
        SQLiteDatabase database = null;
        try {
            database = helper.getWritableDatabase();
            // True only when at least one row matched; for example, two rows with the same package
            // and id are both removed and the result is still true.
            result = database.delete(DatabaseHelper.TABLE_NAME, "package_name=? and notification_id=?",
                    new String[]{notification.packageName, notification.notificationId + ""}) > 0;
        } catch (Exception ignored) {
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return result;
    }

    /**
     * Deletes every stored notification.
     */
    public final void deleteAll() {
        SQLiteDatabase database = null;
        try {
            database = helper.getWritableDatabase();
            // A null where clause removes every row; the AUTOINCREMENT counter is not reset, so
            // ids of later rows keep growing.
            database.delete(DatabaseHelper.TABLE_NAME, null, null);
        } catch (Exception ignored) {
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }
}
