/*
 * Turns the device screen's pixel count into a coarse size code and serves it through one instance
 * built when the class loads. getSizeCode reads the display once and caches the result. Except for
 * 1024 x 768, it maps the count through findNearestCode. getConfigValue rereads shared flags on
 * every call.
 */
package com.taldario.common;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.taldario.fw.core.AppContext;

/**
 * @brief 获取屏幕的基本信息
 * 
 */
public final class ScreenProfile {
	private static ScreenProfile instance = null;
	static {
		instance = new ScreenProfile();
	}

	/**
	 * Entry i + 1 is the code for PIXEL_COUNTS[i], so -1 is never returned and 2000 comes only
	 * from getSizeCode's 1024 x 768 case.
	 */
	public static final int[] SIZE_CODES = { -1, 100, 200, 300, 310, 400, 500, 600,
	700, 800, 900, 1000, 1100, 2000 };
	/** Ascending, as findNearestCode's comparison with the entry before needs. */
	public static final int[] PIXEL_COUNTS = { 240 * 320, 320 * 480, 480 * 800, 480
			* 854, 540 * 960, 960 * 960, 800 * 1280, 1440 * 1440, 1600 * 1440,
			1920 * 1920, 1600 * 2560, 2160 * 3840 };

	private int cachedConfig = -1;
	private int cachedSizeCode = -1;

	private ScreenProfile() {
	}

	public static ScreenProfile getInstance() {
		return instance;
	}

	/**
	 * 返回屏幕像素数对应的尺寸码, 结果会被缓存; 1024 x 768 的屏幕固定返回 2000
	 */
	public synchronized int getSizeCode() {
		if (cachedSizeCode < 0) {
			Context ctx = AppContext.getContext();
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			Point point = new Point();
			final Display display = ((WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			// From API 17 the real display size, system bars included, is used; before that, only
			// the area available to apps.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				display.getRealSize(point);
			} else {
				display.getSize(point);
			}
			if (point.x * point.y == 1024 * 768) {
				cachedSizeCode = 2000;
			} else {
				float x = point.x / dm.xdpi;
				float y = point.y / dm.xdpi;
				double diagonal = Math.sqrt(y * y + x * x);
				double minWidth = Math.min((float) point.x, (float) point.y);
				double maxWidth = Math.max((float) point.x, (float) point.y);
				int pixelCount = point.x * point.y;
				cachedSizeCode = findNearestCode(pixelCount, PIXEL_COUNTS);
			}
		}

		return cachedSizeCode;
	}

	/**
	 * Finds the first table entry at or above the count. An equal entry returns its code;
	 * otherwise the nearer of that entry and the one before wins, with ties going to the larger.
	 * Example: 600 x 1024 = 614400 lies between 518400 and 921600 and is nearer the lower, giving
	 * 400; counts below every entry give 100, and counts above every entry give 1100.
	 */
	private static int findNearestCode(int pixelCount, int[] pixelCounts) {
		int n = pixelCounts.length;
		for (int i = 0; i < n; i++) {
			if (pixelCounts[i] == pixelCount) {
				return SIZE_CODES[i + 1];
			}

			if (pixelCounts[i] <= pixelCount) {
				continue;
			}

			if (i == 0) {
				return 100;
			} else {
				int diff0 = Math.abs(pixelCount - pixelCounts[i - 1]);
				int diff1 = Math.abs(pixelCount - pixelCounts[i]);
				if (diff1 <= diff0) {
					return SIZE_CODES[i + 1];
				} else {
					return SIZE_CODES[i];
				}

			}
		}

		return SIZE_CODES[n - 1 + 1];
	}

	/**
	 * API 19 以下总是返回 0
	 */
	public synchronized int getConfigValue() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			cachedConfig = SharedConfig.getInstance(AppContext.getContext()).flags;
		} else {
			cachedConfig = 0;
		}
		return cachedConfig;
	}
	
}
