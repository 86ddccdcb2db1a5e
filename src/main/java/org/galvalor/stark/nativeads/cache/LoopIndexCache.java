package org.galvalor.stark.nativeads.cache;

import android.util.SparseArray;

/**
 * The next offer to serve of each union entry id, kept in memory.
 */
public final class LoopIndexCache {
    private static LoopIndexCache instance;

    public final SparseArray<Integer> indexes = new SparseArray<>();

    public static synchronized LoopIndexCache getInstance() {
        if (instance == null) {
            instance = new LoopIndexCache();
        }
        return instance;
    }

    public void put(int entryId, int index) {
        indexes.put(entryId, index);
    }
}
