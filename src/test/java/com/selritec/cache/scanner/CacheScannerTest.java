package com.selritec.cache.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.lanvavik.rubbish.junk.JunkItem;
import com.selritec.cache.scanner.base.CleanDispatcher;
import com.selritec.cache.scanner.base.CleanTimeUtil;
import com.selritec.cache.scanner.base.JunkInfo;
import com.selritec.memory.scan.MemoryScanner;
import com.selritec.memory.scan.ScanRulesLoader;
import com.selritec.residual.scan.ResidualScanner;
import com.selritec.storage.StorageVolumes;
import com.selritec.util.PackageStatsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The junk scan and clean as RubbishScanningActivity runs it (its list itself can't finish here:
 * the system-cache row's icon id is hidden, see the README): the scan threads find each kind of
 * junk with the bundled rules, the user unchecks one item, the clean deletes the checked files
 * only and records the clean time.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheScannerTest {

    static File write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    static void install(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    private static void add(Map<Integer, JunkItem> byKind, List<JunkInfo> found, Application app) {
        for (JunkInfo info : found) {
            JunkItem item = JunkItem.fromScanItem(app, info, null);
            byKind.put(item.kind, item);
        }
    }

    @Test
    public void scanFindsEachKindOfJunkAndCleanDeletesOnlyTheCheckedItems() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        install(app, "com.whatsapp");
        File cache = write(new File(root, "WhatsApp/.Shared/a.jpg"), 3000);   // app cache (bundled rule)
        File tmp = write(new File(root, "Download/x.tmp"), 2000);             // temp file
        File apk = write(new File(root, "Download/old.apk"), 4000);           // obsolete apk
        apk.setLastModified(System.currentTimeMillis() - 5 * 86400000L);
        File obb = write(new File(root, "Android/obb/game/main.apk"), 100);  // ignored by scan_ignore.dat
        obb.setLastModified(apk.lastModified());
        File empty = new File(root, "Empty");                                 // empty folder
        empty.mkdirs();
        File ad = write(new File(root, ".adcache/ad.dat"), 5000);             // ad folder (bundled rule)
        File left = write(new File(root, "Snapchat/s.dat"), 6000);            // leftover, app not installed

        CacheScanner scanner = CacheScanner.getInstance(app);
        CacheScanTask progress = new CacheScanTask(scanner);
        List<StorageVolumes.Volume> volumes = StorageVolumes.getVolumes(app);
        CacheScanner.ScanTask before102 = CacheScanner.getTask(102), before110 = CacheScanner.getTask(110);
        new SdScanThread(scanner, "scan-sd", null, null, null, null, app, volumes, progress).run();
        new CacheScanThread(scanner, "scan-cache", app, PackageStatsHelper.getInstalledPackageNames(app),
                null, progress, null, volumes).run();
        // the results are stored on the scanner's own thread
        await(() -> CacheScanner.getTask(102) != before102 && CacheScanner.getTask(110) != before110);

        Map<Integer, JunkItem> byKind = new HashMap<>();
        for (int type : new int[]{102, 103, 101, 110}) add(byKind, CacheScanner.getTask(type).appList, app);
        add(byKind, MemoryScanner.scanVolume(app, volumes.get(0), ScanRulesLoader.load(app), progress), app);
        add(byKind, ResidualScanner.scan(app, volumes, progress), app);

        assertEquals(3000, byKind.get(102).size);      // WhatsApp's cache
        assertEquals("com.whatsapp", byKind.get(102).key);
        assertEquals(2000, byKind.get(103).size);      // temp files
        assertEquals(4000, byKind.get(101).size);      // obsolete apk
        assertEquals(1, CacheScanner.getTask(101).appList.size());
        assertEquals(1024, byKind.get(110).size);      // empty folders
        assertEquals(5000, byKind.get(107).size);      // ad folder
        assertEquals(6000, byKind.get(104).size);      // leftover of Snapchat
        assertEquals("Snapchat", byKind.get(104).getTitle(app));

        // the user unchecks the apk; the others stay checked
        byKind.get(101).applySelection(101);
        List<JunkItem> checked = new ArrayList<>();
        for (JunkItem item : byKind.values()) {
            if (item.hasSelection()) checked.add(item);
            assertTrue(item.isDeletable(app));
        }
        assertEquals(5, checked.size());
        assertTrue(CleanTimeUtil.isCleanDue(app));
        CleanDispatcher.cleanAsync(app, checked);
        CacheScanner.recordCleanTime(app);

        await(() -> !cache.exists() && !tmp.exists() && !empty.exists()
                && !ad.getParentFile().exists() && !left.getParentFile().exists());
        assertTrue(apk.exists() && obb.exists());
        assertFalse(CleanTimeUtil.isCleanDue(app));
        assertNotNull(root.listFiles());
    }

    @Test
    public void anIgnoreRuleWithABlankPathMatchesNothingAndTheSdScanStillFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        File apk = write(new File(root, "Download/old.apk"), 4000);
        write(new File(root, "Android/obb/game/main.apk"), 100);              // ignored by the second rule
        // a downloaded scan_ignore.dat, used instead of the bundled one; its first rule has no path
        Files.write(new File(app.getFilesDir(), "scan_ignore.dat").toPath(),
                "101||obb(/.*)?|0\n101|Android/|obb(/.*)?|0\n".getBytes("utf-8"));

        CacheScanner scanner = CacheScanner.getInstance(app);
        CacheScanner.ScanTask before101 = CacheScanner.getTask(101);
        new SdScanThread(scanner, "scan-sd", null, null, null, null, app, StorageVolumes.getVolumes(app),
                new CacheScanTask(scanner)).run();
        await(() -> CacheScanner.getTask(101) != before101);
        List<JunkInfo> apks = CacheScanner.getTask(101).appList;
        assertEquals(1, apks.size());
        assertEquals(apk.getPath(), apks.get(0).summary);
    }
}
