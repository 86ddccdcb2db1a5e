/*
 * Process-wide entry point that checks a config once and keeps it in a single shared instance;
 * getInstance returns null until init succeeds.
 */
package org.ralvitix;

import android.content.Context;

import org.ralvitix.core.GuruLibOperator;
import org.ralvitix.util.GuruPrefs;

/**
 * SDK单例入口
 */
public class GuruSdk {
	/**SDK唯一实例对象*/
	private static GuruSdk instance;

	/*Configuration parameters*/
	public final GuruConfig config;
	public GuruLibOperator operator;
	
	private GuruSdk(final GuruConfig config) {
		super();
		this.config = config;
		operator = null;
	}
	public static void init(final GuruConfig config) {
		// Once init has succeeded, later calls are ignored and the first config stays. A config
		// that fails the null checks throws and leaves instance null, so init may be retried.
		if (null == instance) {
			synchronized (GuruSdk.class) {
				if (null == instance) {
					final boolean valid = (null != config.packageName) && 
							(null != config.versionName) && (null != config.cacheDir) 
							&& null != config.uiClass;
					if (!valid) {
						throw new RuntimeException("check init GuruLibConfigParam fail!");
					}
					instance = new GuruSdk(config);
				}
			}
		}
	}
	public static GuruSdk getInstance() {
		return instance;
	}
	
	public static long getLastUpdateInsVersionCode(Context context) {
		return GuruPrefs.getLong(context, "sp_last_last_update_ins_vc", 0L);
	}
}
