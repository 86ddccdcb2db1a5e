package com.selritec.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.selritec.cache.R;

import java.util.HashMap;

/**
 * Looks up app labels and icons by package name, using a process-wide map guarded by its own lock.
 */
public final class AppInfoCache {
	
	private static HashMap<String, AppInfo> appInfoCache = new HashMap<String, AppInfo>();
	private static Drawable defaultIcon = null;
	
	public final static class AppInfo {
		public String label;
		public Drawable icon;
	}
	
	private final static AppInfo loadAppInfo(Context context, String packageName, boolean loadIcon) {
		AppInfo appInfo = null;
		
		if (!TextUtils.isEmpty(packageName)) {
			// Every lookup runs while holding the map's lock, so PackageManager calls from
			// different threads run one at a time.
			synchronized (appInfoCache) {
				appInfo = appInfoCache.get(packageName);
				if (null == appInfo) {
					try {
						PackageManager pm = context.getPackageManager();
						PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
						// Any failure, such as an unknown package, leaves the result null. An icon
						// failure still keeps the label.
						if (null != pi) {
							appInfo = new AppInfo();
							// If loadLabel returns a CharSequence that is not a String, the cast
							// throws, the outer catch absorbs it, and the result is null.
							appInfo.label = (String) pi.applicationInfo.loadLabel(pm);
							if (loadIcon) {
								try {
									appInfo.icon = pi.applicationInfo.loadIcon(pm);
								} catch (Throwable e) {
								}
							}
						}
					} catch (Throwable e) {
					}
				}
			}
		}
		
		return appInfo;
	}
	
	/**
	 * Load a package icon image Drawable by package name
	 * 
	 * @param context A context instance
	 * @param packageName Package name which will be loaded
	 * @return Drawable with application's icon, or default icon in case load icon failed
	 */
	public final static Drawable getAppIcon(Context context, String packageName) {
		AppInfo appInfo = loadAppInfo(context, packageName, true);
		if (null != appInfo && null != appInfo.icon) {
			return appInfo.icon;
		} else {
			return getDefaultIcon(context);
		}
	}
	
	/**
	 * Get the default (generic) application icon Drawable used when loading an icon failed
	 * 
	 * @param context A context instance
	 * @return Default application icon Drawable
	 */
	public final static Drawable getDefaultIcon(Context context) {
		// Loaded once and shared by all callers, resolved through whichever context arrives first.
		if (null == defaultIcon) {
			defaultIcon = context.getResources().getDrawable(R.drawable.default_pkg_icon);	
		}
		return defaultIcon;
	}
	
	/**
	 * Get application name (label) by package name
	 * 
	 * @param context A context instance
	 * @param packageName Package name of application
	 * @return Application name (label) as string, or the package name if it could not be loaded
	 */
	public final static String getAppLabel(Context context, String packageName) {
		// Icon loading is skipped for label lookups.
		AppInfo appInfo = loadAppInfo(context, packageName, false);
		if (null != appInfo && !TextUtils.isEmpty(appInfo.label)) {
			return appInfo.label;
		} else {
			return packageName;
		}
	}
}
