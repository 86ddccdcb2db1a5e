package org.galvalor.stark.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access-ordered map which keeps at most 100 entries and evicts the least recently used.
 */
public final class LruMap<K, V> extends LinkedHashMap<K, V> {

    private int maxSize=100;


    public LruMap() {
        // The true argument selects access order, so get() counts as use. The eldest entry is
        // evicted once a put makes the size exceed 100.
        super(100, 0.75f, true);
    }

    @Override
    protected final boolean removeEldestEntry(final Map.Entry<K, V> entry) {

        return (size() > maxSize);
    }
}
