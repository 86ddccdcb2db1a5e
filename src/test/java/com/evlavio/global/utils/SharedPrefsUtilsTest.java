package com.evlavio.global.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesRoundTripThroughTheSharePrefProvider() {
        SharedPrefsUtils.putString(context, "s", "text");
        SharedPrefsUtils.putBoolean(context, "b", true);
        SharedPrefsUtils.putInt(context, "i", 42);
        SharedPrefsUtils.putLong(context, "l", 1L << 40);

        assertEquals("text", SharedPrefsUtils.getString(context, "s", null));
        assertTrue(SharedPrefsUtils.getBoolean(context, "b", false));
        assertEquals(42, SharedPrefsUtils.getInt(context, "i", 0));
        assertEquals(1L << 40, SharedPrefsUtils.getLong(context, "l", 0));
        // The store is the provider's table of that name.
        assertEquals(42, context.getSharedPreferences("default_shared_prefs", 0).getInt("i", 0));
    }

    @Test
    public void missingOrMistypedValuesGiveTheDefaultAndBadPathsWriteNothing() {
        assertNull(SharedPrefsUtils.getString(context, "absent", null));
        assertEquals(-1, SharedPrefsUtils.getInt(context, "absent", -1));
        SharedPrefsUtils.putString(context, "word", "abc");
        assertEquals(5L, SharedPrefsUtils.getLong(context, "word", 5L));
        assertFalse(SharedPrefsUtils.getBoolean(context, "word", false));

        ContentValues values = new ContentValues();
        values.put("k", "v");
        assertEquals(0, context.getContentResolver().update(
                Uri.parse("content://com.pelvabex.global.sharepref/put/double/t"), values, null, null));
        assertEquals(0, context.getContentResolver().update(
                Uri.parse("content://com.pelvabex.global.sharepref/put/string"), values, null, null));
        assertFalse(context.getSharedPreferences("t", 0).contains("k"));
    }
}
