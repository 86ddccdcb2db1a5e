package com.pelvabex.cleaner.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityProviderTest {

    @After
    public void tearDown() {
        AutoActionManager.clearAll();
    }

    /** Job: commands are queued, carried out, reported and cleared through the provider. */
    @Test
    public void commandsAreQueuedCarriedOutReportedAndCleared() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver cr = context.getContentResolver();
        ContentValues none = new ContentValues();
        assertEquals(0, cr.update(AccessibilityUris.hasCmdsUri, none, null, null));

        cr.update(AccessibilityUris.addCommandsUri, none, "com.example.a, com.example.b", null);
        cr.update(AccessibilityUris.emptyRepertoryUri, none, null, null);
        assertEquals("com.example.b",
                shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertEquals(1, cr.update(AccessibilityUris.hasCmdsUri, none, null, null));

        cr.update(AccessibilityUris.clearCmdsUri, none, null, null);
        assertEquals(0, cr.update(AccessibilityUris.hasCmdsUri, none, null, null));
    }

    @Test
    public void commandsNotCarriedOutAreDroppedWhenAskedFor() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues none = new ContentValues();
        cr.update(AccessibilityUris.addCommandsUri, none, "com.example.a", null);
        assertEquals(0, cr.update(AccessibilityUris.hasCmdsUri, none, null, null));
        // The pending command was cleared by the question above.
        cr.update(AccessibilityUris.emptyRepertoryUri, none, null, null);
        assertEquals(0, cr.update(AccessibilityUris.hasCmdsUri, none, null, null));
    }

    @Test
    public void stopNeedsAPackageAndKillsItWithoutTheService() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver cr = context.getContentResolver();
        assertEquals(-1, cr.update(AccessibilityUris.stopUri, null, null, null));
        ContentValues values = new ContentValues();
        values.put("key_goback", false);
        assertEquals(-2, cr.update(AccessibilityUris.stopUri, values, null, null));
        values.put("key_package", "com.example.c");
        assertEquals(0, cr.update(AccessibilityUris.stopUri, values, null, null));
        assertEquals("com.example.c",
                shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    @Test
    public void showFlagKeepsTheLastValidValue() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues none = new ContentValues();
        cr.update(AccessibilityUris.setCmdShowFlagUri, none, "3", null);
        cr.update(AccessibilityUris.setCmdShowFlagUri, none, "x", null);
        assertEquals(3, cr.update(AccessibilityUris.getCmdShowFlagUri, none, null, null));
    }
}
