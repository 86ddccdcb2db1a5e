/*
 * Reads the notification box switches and the ad interval from a property file through a lazily
 * created singleton. Missing keys fall back to defaults that leave the features switched on.
 */
package org.galvalor.notification.box.e;

import android.content.Context;
import android.util.Log;

import org.interlaken.common.config.PropFileStore;

public class NotificationProp extends PropFileStore{
	public Context context;
	private static volatile NotificationProp instance;

	/**
	 * Double-checked locking on the volatile field ensures that only one instance is created, and
	 * it is built from the application context.
	 */
	public static NotificationProp getInstance(Context context) {
		if (instance == null) {
			synchronized (NotificationProp.class) {
				if (instance == null) {
					instance = new NotificationProp(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private NotificationProp(Context context) {
		super(context, "notification_box.prop");
		this.context = context;
	}

	/**
	 * Only a stored value of exactly 1 enables the feature; any other number disables it.
	 */
	public final boolean isEnabled() {
		return getInt("notification.enable", 1) == 1;
	}

	/**
	 * Minutes default to 10, and zero or negative values are also replaced by 10; the long literal
	 * keeps the multiplication in long, so 3 minutes gives 180000 ms.
	 */
	public final long getAdIntervalMillis() {
		int minutes = getInt("notification.ad.interval.min", 10);
		if (minutes <= 0) {
			minutes = 10;
		}
		return minutes * 60000L;
	}

	public final boolean isMeEnabled() {
		int flag = getInt("notification_me_enable", 1);
		Log.d("NotificationProp", "isEnableNotificationBoxMe() called with: , flag = " + flag);
		return flag == 1;
	}
}
