/*
 * Reports category statistics from stored category data without scanning files. Each given
 * category has its items reset and summed into stats sent as message 203. Every other category
 * from loadCategories gets an empty 203, and a 204 completion follows. All messages go to the
 * scanner's handler from this one thread, so listeners receive them in that order.
 */
package com.selritec.cache.scanner;

import com.lanvavik.rubbish.junk.JunkCategory;
import com.lanvavik.rubbish.junk.JunkItem;

import java.util.ArrayList;
import java.util.List;

public final class UncleanedScanThread extends Thread {
    final CacheScanner scanner;
    final List categories;

    public UncleanedScanThread(CacheScanner cs, String threadName,
                               List uncleanedCategories) {
        super(threadName);
        this.scanner = cs;
        this.categories = uncleanedCategories;
    }

    @Override
    public final void run() {
        List<JunkCategory> allCats = JunkCategory.loadCategories(scanner.context);
        // Holds the category ids already reported, so the second loop sends only the rest.
        List done = new ArrayList();
        for (JunkCategory cat : (List<JunkCategory>) categories) {
            cat.resetItems(scanner.context);
            done.add(cat.categoryId);
            CacheScanner.CategoryStats cs = new CacheScanner.CategoryStats();
            cs.type = cat.categoryId;
            cs.size = 0;
            cs.selectedSize = 0;
            // A null item list gives zero sizes and leaves items null in the stats.
            if (cat.items != null) {
                for (JunkItem item : cat.items) {
                    cs.size += item.size;
                    cs.selectedSize += item.selectedSize;
                }
            }
            cs.items = cat.items;
            scanner.handler.obtainMessage(
                    203, cs).sendToTarget();
        }

        for (JunkCategory c : allCats) {
            if (!done.contains(c.categoryId)) {
                CacheScanner.CategoryStats cs = new CacheScanner.CategoryStats();
                cs.type = c.categoryId;
                cs.size = 0;
                cs.selectedSize = 0;
                scanner.handler.obtainMessage(
                        203, cs).sendToTarget();
            }
        }

        scanner.handler.obtainMessage(204).sendToTarget();

        // Cleared only after the completion message is queued.
        scanner.cachedAppsRunning = false;
        scanner.cachedAppsThread = null;
    }
}
