package com.selritec.cache.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvavik.rubbish.junk.JunkItem;
import com.selritec.cache.scanner.base.JunkInfo;
import com.selritec.storage.StorageVolumes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CacheItemTest {

    private static File write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    @Test
    public void aRuleWithAnAgeCountsAndCleansOnlyTheExpiredFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = app.getFilesDir();
        File old = write(new File(root, "cache/old.bin"), 100);
        old.setLastModified(System.currentTimeMillis() - 3 * 86400000L);
        File fresh = write(new File(root, "cache/new.bin"), 50);
        CacheItem rule = new CacheItem();
        rule.category = 1;
        rule.scanMode = 101;
        rule.ageDays = 2;
        rule.pathSpec = CacheItem.PathSpec.parse("cache");
        rule.pathSpec.enabled = true;
        StorageVolumes.Volume volume = new StorageVolumes.Volume();
        volume.path = root.getAbsolutePath() + "/";

        JunkInfo found = CacheItem.scanItem(rule, volume, null);
        assertEquals(100, found.size);
        found.type = 2;
        JunkItem item = JunkItem.fromScanItem(app, found, null);
        assertEquals(100, item.selectedSize);
        item.deleteFiles(app);
        assertFalse(old.exists());
        assertTrue(fresh.exists());

        // an ad folder the user may not select adds nothing to the selected size
        JunkInfo locked = new JunkInfo();
        locked.type = 5;
        locked.size = 70;
        locked.canSelect = false;
        JunkItem ad = JunkItem.fromScanItem(app, locked, null);
        assertEquals(0, ad.selectedSize);
        assertEquals(70, ad.applySelection(-1));
    }
}
