package org.dions.zurich;

import java.util.List;

/**
 * Stands in for the union offer SDK's cached answer for one entry: its offers (null while nothing
 * was fetched), load time and lifetime.
 */
public class UnionResult {
    public List<UnionOffer> offers;
    public long loadTime;
    public long expireDuration;

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        return now < loadTime || now - loadTime > expireDuration;
    }
}
