package com.taldario.weather.adapter;

/**
 * Called when a weather screen goes away, to drop cached row holders. The weather lists keep
 * their holders in the rows' tags, so this cache holds nothing and there is nothing to drop.
 */
public final class ViewHolderCache {

    private ViewHolderCache() {
    }

    public static void clear() {
    }
}
