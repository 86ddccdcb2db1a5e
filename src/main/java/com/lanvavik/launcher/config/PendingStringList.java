/*
 * Process-wide string lists: a pending list guarded by its own monitor, plus a current list held
 * by reference without locking.
 */
package com.lanvavik.launcher.config;

import java.util.ArrayList;
import java.util.List;

public final class PendingStringList {
    private static ArrayList<String> pendingItems = new ArrayList<String>();
    private static List<String> currentItems = new ArrayList<String>();

    /**
     * Returns a snapshot, so later changes to the pending list do not show up in it.
     */
    public static List<String> copyPendingItems() {
        List<String> items = new ArrayList<String>();
        synchronized (pendingItems) {
            items.addAll(pendingItems);
        }
        return items;
    }

    public static void clearPendingItems() {
        synchronized (pendingItems) {
            pendingItems.clear();
        }
    }

    /**
     * Stores the caller's list itself; after clearCurrentItems, getCurrentItems returns null.
     */
    public static void setCurrentItems(List<String> items) {
        currentItems = items;
    }

    public static List<String> getCurrentItems() {
        return currentItems;
    }

    public static void clearCurrentItems() {
        currentItems = null;
    }
}
