package com.pelvabex.cleaner.cleaner.crashcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.server.CrashHandler;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CrashLogUploaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static File dumpDir(Application app) throws Exception {
        File dir = new File(app.getFilesDir(), "crash1");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "trace.txt"))) {
            out.write("java.lang.NullPointerException at Boost".getBytes("UTF-8"));
        }
        return dir;
    }

    @Test
    public void dumpFolderIsZippedAndStoredByTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f2c9a01d3e4b677");
        int before = CrashHandler.uploads("5f2c9a01d3e4b677").size();
        assertEquals(1, new CrashLogUploader(app).upload(dumpDir(app)));
        List<Map<String, byte[]>> uploads = CrashHandler.uploads("5f2c9a01d3e4b677");
        assertEquals(before + 1, uploads.size());
        byte[] trace = uploads.get(uploads.size() - 1).get("crash1" + File.separator + "trace.txt");
        assertEquals("java.lang.NullPointerException at Boost", new String(trace, "UTF-8"));
        assertTrue("the temp zip is removed", !new File(app.getFileStreamPath("dump"), "upload.tmp").exists());
    }

    @Test
    public void unreachableServerGivesMinusOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.stop();
        try {
            assertEquals(-1, new CrashLogUploader(app).upload(dumpDir(app)));
        } finally {
            StandInServer.start();
        }
    }
}
