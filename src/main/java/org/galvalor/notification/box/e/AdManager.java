package org.galvalor.notification.box.e;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdLoader2;

/**
 * Description: Management class for all ads stuffs
 */

public class AdManager{
	public NativeAdLoader2 loader;
	public NativeAd2 nativeAd;
	public AdLoadListener listener;
	public Context context;
	private static AdManager instance;


	/**
	 * Keeps the application context so the singleton never holds an activity.
	 */
	private AdManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The first caller's context creates the instance. Contexts passed later are ignored.
	 */
	public static AdManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AdManager.class) {
				instance = new AdManager(context);
			}
		}
		return instance;
	}

}
