package atlas.moses.command;

import android.content.Context;

import com.taldario.common.config.PropertyConfig;

/**
 * 触发器备忘缓存
 */
public class CommandFileCache extends PropertyConfig{
	
	public final String cacheName;

	/**
	 * Passes cacheName and "utf-8" to PropertyConfig and keeps the name for callers.
	 */
	public CommandFileCache(Context context, String cacheName) {
		super(context, cacheName, "utf-8");
		this.cacheName = cacheName;
	}

}
