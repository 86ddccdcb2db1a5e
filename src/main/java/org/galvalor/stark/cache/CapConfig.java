/*
 * Holds four public, mutable settings, two millisecond durations and two counts, all filled by the
 * constructor and changeable afterwards.
 */
package org.galvalor.stark.cache;

public final class CapConfig {
    public long durationMs;
    public int maxCount;
    public int perSlotCount;
    public long cooldownMs;


    public CapConfig(final long durationMs, final int maxCount, final int perSlotCount, final long cooldownMs) {
        this.durationMs = durationMs;
        this.maxCount = maxCount;
        this.perSlotCount = perSlotCount;
        this.cooldownMs = cooldownMs;
    }
}
