package com.lanvavik.rubbish.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selritec.cache.scanner.base.JunkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The list's check boxes: an item, its category and what a partial clean leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class JunkCategoryTest {

    private static JunkItem tempFile(Application app, long size) {
        JunkInfo info = new JunkInfo();
        info.type = 13;
        info.summary = "/sd/f" + size;
        info.size = size;
        return JunkItem.fromScanItem(app, info, null);
    }

    @Test
    public void checkingItemsUpdatesTheCategoryAndTheCopyKeepsTheUncheckedOnes() {
        Application app = RuntimeEnvironment.getApplication();
        JunkCategory category = JunkCategory.loadCategories(app).get(0);
        category.items = new ArrayList<>();
        JunkItem a = tempFile(app, 100);
        JunkItem b = tempFile(app, 250);
        category.items.add(a);
        category.items.add(b);
        category.updateState();
        assertEquals(102, category.selectionState);

        assertEquals(-100, a.applySelection(-1));
        assertEquals(0, a.applySelection(101));          // already unchecked: no change
        category.updateState();
        assertEquals(103, category.selectionState);
        JunkCategory left = category.copyWithItems(app);
        assertEquals(1, left.items.size());
        assertEquals("/sd/f100", left.items.get(0).filePath);

        assertEquals(-250, category.applySelection());   // partial -> all unchecked
        assertEquals(101, category.selectionState);
        assertEquals(350, category.applySelection());    // unchecked -> all checked
        assertEquals(350, a.selectedSize + b.selectedSize);
    }

    @Test
    public void deletingATempFileRemovesItAndAnEmptyFolderGroupWithoutFoldersIsSkipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(app.getCacheDir(), "x.tmp");
        assertTrue(f.createNewFile());
        JunkInfo info = new JunkInfo();
        info.type = 13;                                  // not flagged selected by the scan
        info.summary = f.getPath();
        info.size = 1;
        JunkItem.fromScanItem(app, info, null).deleteFiles(app);
        assertFalse(f.exists());

        JunkInfo dirs = new JunkInfo();
        dirs.type = 11;                                  // no children: no folder list
        dirs.size = 1024;
        JunkItem.fromScanItem(app, dirs, null).deleteFiles(app);
    }
}
