package com.selritec.cache.scanner.base;

import com.lanvavik.rubbish.junk.JunkCategory;
import com.lanvavik.rubbish.junk.JunkItem;
import com.selritec.cache.scanner.CacheScanner;

import java.util.Iterator;

/**
 * Applies the scan result of a category to the list.
 */
final class ResultApplier implements Runnable {
    final RubbishScanningActivity activity;
    final CacheScanner.CategoryStats stats;

    ResultApplier(RubbishScanningActivity activity, CacheScanner.CategoryStats stats) {
        this.activity = activity;
        this.stats = stats;
    }

    @Override
    public final void run() {
        Iterator<JunkCategory> iterator = activity.junkGroups.iterator();
        while (iterator.hasNext()) {
            JunkCategory category = iterator.next();
            // Stats are matched to a category by type against categoryId.
            if (stats.type != category.categoryId) {
                continue;
            }

            category.rank = 101;
            // stats.size becomes the category size, the same value 104 adds to scannedSize.
            category.size = stats.size;
            category.items = stats.items;
            // A category with no items is removed. Leaving the loop here still reaches the
            // empty-list check below for this run.
            if (category.items == null || category.items.isEmpty()) {
                iterator.remove();
                activity.groupAdapter.notifyDataSetChanged();

                break;
            }

            for (JunkItem item : category.items) {
                // Each item is linked back to its category before updateState runs.
                item.category = category;
            }

            category.updateState();
            activity.groupAdapter.notifyDataSetChanged();
        }

        // No categories remain, so the progress screen opens with size 0.
        if (activity.junkGroups.isEmpty()) {
            activity.openCleanProgress(0);
        }
    }
}
