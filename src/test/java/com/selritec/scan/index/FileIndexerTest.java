package com.selritec.scan.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;

import com.selritec.cache.provider.FileIndexProvider;
import com.selritec.fileindex.IndexCleaner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.standin.server.CleanCloudHandler;
import org.standin.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileIndexerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static File write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private Map<String, Integer> rows() {
        Map<String, Integer> types = new HashMap<>();
        Cursor c = app.getContentResolver().query(FileIndexProvider.buildUri(app, "indexer"),
                new String[]{"indexer.path", "indexer.type"}, null, null, null);
        while (c.moveToNext()) types.put(c.getString(0), c.getInt(1));
        c.close();
        return types;
    }

    @Test
    public void rebuildWritesTypedRowsAndTheCleanupDropsGoneFilesAndUploadsTheFolders() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Download/a.apk"), 10);
        File tmp = write(new File(root, "Download/b.TMP"), 10);
        write(new File(root, "logs/c.log"), 10);
        write(new File(root, "Download/d.txt"), 10);
        new File(root, "Empty").mkdirs();
        new File(root, "Movies").mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(new File(root, "Movies/big.mkv"), "rw")) {
            big.setLength(11L * 1024 * 1024);
        }
        write(new File(root, "WhatsApp/Media/m.jpg"), 10);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        final boolean[] done = {false};
        FileIndexer.rebuildIndex(app, () -> done[0] = true);
        assertTrue(done[0]);

        Map<String, Integer> types = rows();
        assertEquals(Integer.valueOf(101), types.get("Download/a.apk"));
        assertEquals(Integer.valueOf(102), types.get("Download/b.TMP"));
        assertEquals(Integer.valueOf(103), types.get("logs/c.log"));
        assertEquals(Integer.valueOf(104), types.get("Download/d.txt"));
        assertEquals(Integer.valueOf(105), types.get("Empty/"));
        assertEquals(Integer.valueOf(106), types.get("Movies/big.mkv"));
        assertEquals(Integer.valueOf(104), types.get("Download/"));

        // a file removed before the next rebuild is dropped by the cleanup, which then uploads the
        // top folders with the apps they may belong to
        tmp.delete();
        Thread.sleep(5);
        FileIndexer.rebuildIndex(app, null);
        assertTrue(rows().containsKey("Download/b.TMP"));
        StandInServer.start();
        final boolean[] finished = {false};
        IndexCleaner.runCleanup(app, () -> finished[0] = true);
        assertTrue(finished[0]);
        assertFalse(IndexCleaner.isRunning());
        assertFalse(rows().containsKey("Download/b.TMP"));
        assertTrue(rows().containsKey("Download/a.apk"));
        assertTrue(CleanCloudHandler.uploaded("Download/").isEmpty());
        assertEquals(Arrays.asList("com.whatsapp"), CleanCloudHandler.uploaded("WhatsApp/"));
    }
}
