package org.galvalor.stark.nativeads.tracking;

import android.os.SystemClock;

/**
 * An instance with the uptime at which it was first seen.
 */
final class TrackedEntry<T> {
    final T instance;
    final long timestamp;

    TrackedEntry(T instance) {
        this.instance = instance;
        this.timestamp = SystemClock.uptimeMillis();
    }
}
