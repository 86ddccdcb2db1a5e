package com.pelvabex.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.evlavio.global.utils.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The file index service started by its intents (its worker thread runs on its own).
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationServiceTest {

    private static void start(Application app, String action) {
        Robolectric.buildService(FileOperationService.class,
                new Intent(app, FileOperationService.class).setAction(action)).create().startCommand(0, 1);
    }

    private static long waitForStamp(Application app, String key, long before) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        long value;
        while ((value = SharedPrefsUtils.getLong(app, key, -1)) == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return value;
    }

    @Test
    public void createIndexThenUploadBothStampTheirTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long t0 = System.currentTimeMillis();
        start(app, "action_create_file_index");
        assertTrue(waitForStamp(app, "last_file_index_time", -1) >= t0);
        start(app, "action_upload_file_index");
        assertTrue(waitForStamp(app, "last_path_upload_time", -1) >= t0);
    }

    @Test
    public void indexIsNotRebuiltBeforeItsIntervalPassed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long recent = System.currentTimeMillis() - 1000;
        SharedPrefsUtils.putLong(app, "last_file_index_time", recent);
        start(app, "action_create_file_index");
        Thread.sleep(500);
        assertEquals(recent, SharedPrefsUtils.getLong(app, "last_file_index_time", -1));
    }
}
