/*
 * Holds the SDK's immutable settings, copied once from a mutable builder. A caller fills the
 * builder's public fields, then build() copies every value into final fields and keeps the
 * application context rather than the context passed in. createUiUtilities later turns the
 * configured class into a live instance.
 */
package org.ralvitix;

import android.content.Context;

import org.ralvitix.openapi.GuruOpenApi;
import org.ralvitix.openapi.GuruUiUtilities;

/**
 * SDK配置参数类
 */
public final class GuruConfig {
	public final String packageName;
	public final String versionName;
	/**缓存目录*/
	public final String cacheDir;
	public final boolean collectEnabled;
	public final boolean testMode;
	public final short threshold;
	
	public final Class<? extends GuruOpenApi> openApiClass;
	
	public final Class<? extends GuruUiUtilities> uiClass;
	public final long updateInterval;
	public final boolean forceEnabled;
	/**应用上下文对象*/
	public final Context context;
	
	/**使用builder模式构造配置类*/
	private GuruConfig(final Context context, final GuruConfigBuilder builder) {
		super();
		this.context = context.getApplicationContext();
		this.packageName = builder.packageName;
		this.versionName = builder.versionName;
		// The builder's extraInfo value becomes the cache directory; GuruSdk.init rejects a config
		// where it is null.
		this.cacheDir = builder.extraInfo;
		this.collectEnabled = builder.collectEnabled;
		this.testMode = builder.testMode;
		this.threshold = builder.threshold;
		this.openApiClass = builder.openApiClass;
		this.uiClass = builder.uiClass;
		this.forceEnabled = builder.forceEnabled;
		this.updateInterval = builder.updateInterval;
	}
	/**创建<code>GuruUiUtilities</code>实现类*/
	public final GuruUiUtilities createUiUtilities() {
		// Each call makes a fresh instance through the class's no-argument constructor. Any
		// reflection error, or a null uiClass, is swallowed and reported as a single
		// RuntimeException.
		GuruUiUtilities uiUtil = null;
		try {
			uiUtil = uiClass.newInstance();
		} catch (Exception e) {
		}
		if (null == uiUtil) {
			throw new RuntimeException("newInstanceGuruUiUtilities error!");
		}
		return uiUtil;
	}
	@Override
	public final String toString() {
		// Only the package, version, cache directory and collect flag are printed.
		final StringBuilder sb = new StringBuilder(super.toString());
		sb.append("{");
		sb.append("PACKAGE_NAME:").append(packageName);
		sb.append(", ");
		sb.append("VERSION_NAME:").append(versionName);
		sb.append(", ");
		sb.append("EXTERNAL_CACHE_DIR:").append(cacheDir);
		sb.append(",");
		sb.append("sc:").append(collectEnabled);
		sb.append("}");
		return sb.toString();
	}
	/**SDK配置信息的构造器类*/
	public static class GuruConfigBuilder {
		/*default values*/
		final short threshold;
		final boolean collectEnabled;
	
		/*params & optional values*/
		final String packageName;
		final String versionName;
		public String extraInfo;
		public Class<? extends GuruOpenApi> openApiClass;
		public Class<? extends GuruUiUtilities> uiClass;
		
		boolean forceEnabled;
		public long updateInterval;
		public boolean testMode;
		
		/*Subclasses can access this field directly*/
		protected final Context context;
		
		public GuruConfigBuilder(final Context context, final String packageName,
				final String versionName) {
			super();
			this.context = context;
			this.packageName = packageName;
			this.versionName = versionName;
			// threshold and collectEnabled are final and set only here, so every config built this
			// way gets 350 and true.
			this.threshold = 350;
			this.collectEnabled = true;
			testMode = false;
			forceEnabled = false;
			// Fifteen days in milliseconds: 15*24*60*60 = 1,296,000 still fits in an int, and the
			// final 1000L widens the product to 1,296,000,000.
			updateInterval = 15 * 24 * 60 * 60 * 1000L;
		}
		/**
		 * The builder's context must be non-null, because the config constructor calls
		 * getApplicationContext on it.
		 */
		public GuruConfig build() {
			return new GuruConfig(context, this);
		}
	}
}
