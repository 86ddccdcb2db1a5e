/*
 * Property-file store for a single push message. The PushItem is read from the store once, when
 * the instance is created.
 */
package org.ralvitix.ad;

import android.content.Context;

import org.interlaken.common.config.PropFileStore;

public class AdPushCache extends PropFileStore {
	private static final String CACHE_FILE = "guru_adpush.db";
	private static AdPushCache instance;
	
	private final PushItem pushItem;
	
	private AdPushCache(final Context context) {
		super(context, CACHE_FILE);
		pushItem = new PushItem(this);
	}
	
	public static AdPushCache getInstance(final Context context) {
		if (instance == null) {
			synchronized(AdPushCache.class) {
				if (instance == null) {
					instance = new AdPushCache(context);
				}
			}
		}
		return instance;
	}
	
	public static boolean isCacheFile(final String fileName) {
		return fileName.equals(CACHE_FILE);
	}
	
	/**
	 * Replaces the shared instance with a new one, so the PushItem is read again from the file.
	 */
	public static void reset(final Context context) {
		synchronized(AdPushCache.class) {
			instance = new AdPushCache(context.getApplicationContext());
		}
	}
}
