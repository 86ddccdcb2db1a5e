/*
 * Holds one junk category and keeps its selection state in step with its top-level items.
 * loadCategories builds categories from parallel resource and id arrays. applySelection pushes one
 * state to every item, then updateState recounts. getItems flattens items, plus the children of
 * expanded ones, into a cached list. copyWithItems and resetItems rebuild items from each item's
 * stored scan result through JunkItem.fromScanItem.
 */
package com.lanvavik.rubbish.junk;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.selritec.cache.R;

import java.util.ArrayList;
import java.util.List;

public final class JunkCategory implements JunkNode {
    /**
     * Parallel arrays: loadCategories reads titleResIds, iconResIds, defaultEnabled and
     * categoryIds at the same index, so all four must keep the same length and order.
     */
    static int[] titleResIds = new int[]{
            R.string.junk_cache, R.string.junk_residual, R.string.junk_ad,
            R.string.junk_apk, R.string.memory_junk, R.string.junk_bigfile, R.string.junk_more
    };
    static int[] iconResIds = new int[]{
            R.drawable.rubbish_cache, R.drawable.rubbish_residual,
            R.drawable.rubbish_ad, R.drawable.rubbish_apk,
            R.drawable.rubbish_memory, R.drawable.rubbish_bigfile, R.drawable.rubbish_more
    };
    /**
     * Five of the seven entries are true, so loadCategories returns five categories and skips
     * indexes 1 and 5.
     */
    static boolean[] defaultEnabled = new boolean[]{
            true, false, true, true, true, false, true
    };
    static int[] categoryIds = new int[]{
            1001, 1007, 1002, 1003,
            1004, 1006, 1005
    };
    /**
     * 分类id
     */
    public int categoryId = 1000;
    /**
     * 分类标题
     */
    public String title = null;
    public Drawable icon = null;
    /**
     * 分类总大小
     */
    public long size = 0;
    public long selectedSize = 0;
    /**
     * 分类选中状态，包含子项的选中情况
     */
    public int selectionState = 101;
    /**
     * Once this is true, getItems returns flatItems without rebuilding it. It must be set back to
     * false before changes to items or expanded flags show up in the list.
     */
    public boolean loaded = false;
    private List<JunkItem> flatItems = new ArrayList<JunkItem>();
    public int rank = 100;
    /**
     * 子项目列表
     */
    public List<JunkItem> items = null;

    @Override
    public final JunkNode getParent() {
        // Categories are the roots of the tree, so they have no parent.
        return null;
    }

    /**
     * An unselected category (101) pushes 102 to every item, and a selected or partial one pushes
     * 101. Returns the items' summed change in selected bytes: two unselected 200- and 300-byte
     * leaves give +500. Null or empty items return 0 and leave the state unchanged.
     */
    public final long applySelection() {
        long delta = 0;
        if (items != null && !items.isEmpty()) {
            int selected;
            if (selectionState == 101) {
                selected = 102;
            } else {
                selected = 101;
            }
            for (JunkItem item : items) {
                delta += item.applySelection(selected);
            }
            updateState();
        }
        return delta;
    }


    public final List<JunkItem> getItems() {
        if (loaded) {
            return flatItems;
        }
        flatItems.clear();
        if (items == null) {
            return flatItems;
        }
        for (JunkItem item : items) {
            flatItems.add(item);
            if (item.expanded && item.children != null) {
                flatItems.addAll(item.children);
            }
        }
        loaded = true;
        return flatItems;
    }


    @Override
    public final void updateState() {
        // Unlike JunkItem.updateState, an empty category is reset to unselected instead of being
        // left as it is.
        if (items == null || items.isEmpty()) {
            selectionState = 101;
            return;
        }
        int selectedCount = 0;
        final int size = items.size();
        for (JunkItem item : items) {
            // Only items in state 102 are counted: 2 of 3 gives 103, and 3 of 3 gives 102.
            if (item.selectionState == 102) {
                selectedCount++;
            }
        }
        if (selectedCount == 0) {
            selectionState = 101;
        } else {
            if (selectedCount < size) {
                selectionState = 103;
            } else {
                selectionState = 102;
            }
        }
    }

    public static List<JunkCategory> loadCategories(final Context context) {
        final List<JunkCategory> categories = new ArrayList<JunkCategory>();
        for (int i = 0; i < titleResIds.length; i++) {
            if (!defaultEnabled[i]) {
                continue;
            }
            final JunkCategory category = new JunkCategory();
            category.title = context.getResources().getString(titleResIds[i]);
            category.icon = context.getResources().getDrawable(iconResIds[i]);
            category.categoryId = categoryIds[i];
            categories.add(category);
        }
        return categories;
    }

    /**
     * 把未选中项的JunkInfo复制到另外一个新对象中
     */
    public final JunkCategory copyWithItems(Context context) {
        // The copy gets only categoryId and items, so title, icon and sizes keep their defaults.
        // Requires items to be non-null.
        JunkCategory category = new JunkCategory();
        category.categoryId = categoryId;
        category.items = new ArrayList<JunkItem>();
        for (JunkItem item : items) {
            if (!item.hasSelection()) {
                // Each copy is built fresh from the scan result, so its selection state comes from
                // canSelect, not from this item.
                category.items.add(JunkItem.fromScanItem(context, item.scanItem, null));
            }
            // A partially selected item is not added above. It is copied here with only its
            // children that have no selection.
            if (item.selectionState == 103 && item.children != null
                    && !item.children.isEmpty()) {
                final JunkItem parentItemCopy = JunkItem.fromScanItem(context, item.scanItem, null);
                if (parentItemCopy.children == null) {
                    parentItemCopy.children = new ArrayList<JunkItem>();
                }
                // Cleared because fromScanItem may already have filled children from the scan
                // result; only unselected children are added back.
                parentItemCopy.children.clear();
                for (JunkItem mItem : item.children) {
                    if (!mItem.hasSelection()) {
                        parentItemCopy.children.add(JunkItem.fromScanItem(context, mItem.scanItem,
                                null));
                    }
                }
                parentItemCopy.updateState();
                category.items.add(parentItemCopy);
            }
        }
        return category;
    }

    /**
     * Rebuilds every item in place from its scanItem, which drops user selections and expanded
     * children.
     */
    public final void resetItems(final Context context) {
        if (items == null) {
            return;
        }
        for (final JunkItem item : items) {
            if (item.children != null) {
                // Children and sizes are cleared first because, on a reused item, fromScanItem
                // appends children and adds their sizes to the current values; otherwise each
                // reset would double them.
                item.children.clear();
                item.children = null;
            }
            item.selectedSize = 0;
            item.size = 0;
            JunkItem.fromScanItem(context, item.scanItem, item);
        }
        updateState();
    }
}
