package com.taldario.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.pelvabex.cleaner.app.BoosterApplication;

/**
 * Counts the photos added since the user last opened them from the locker's photo card. The
 * card calls both methods by reflection.
 */
public final class NewPictureUtils {

    private static final String PREFS = "ch_batt";
    private static final String KEY_LAST_SEEN = "sp_key_new_pic_last_seen";
    private static NewPictureUtils instance;

    private NewPictureUtils() {
    }

    public static synchronized NewPictureUtils getInstance() {
        if (instance == null) {
            instance = new NewPictureUtils();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Photos whose date-added (seconds) is after the last time the card was opened. */
    private int getNewPicCount() {
        Context context = BoosterApplication.appContext;
        if (context == null) {
            return 0;
        }
        long lastSeen = prefs(context).getLong(KEY_LAST_SEEN, 0L);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATE_ADDED + " > ?",
                    new String[]{String.valueOf(lastSeen / 1000L)}, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Opens the gallery and marks every photo up to now as seen. */
    void onNewPicClicked(View view) {
        Context context = view.getContext();
        prefs(context).edit().putLong(KEY_LAST_SEEN, System.currentTimeMillis()).apply();
        Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
