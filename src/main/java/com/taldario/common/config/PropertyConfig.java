/*
 * Loads a properties file opened through FileUtils into a Properties table and offers typed
 * lookups with defaults. Load errors are swallowed, so a missing or unreadable file leaves the
 * table empty or partly filled, and the getters then return null or their defaults. reload clears
 * the table before loading again.
 */
package com.taldario.common.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.interlaken.common.utils.FileUtils;
import org.interlaken.common.utils.IoUtils;

/**
 * @brief 通过属性文件提供配置信息
 * 
 */
public class PropertyConfig {
	protected final Properties properties;

	/**
	 * 从属性文件 assetPath 加载配置信息, 以字节流的方式读取属性文件
	 */
	public PropertyConfig(Context ctx, String assetPath) {
		this.properties = new Properties();
		load(ctx, assetPath, null);
	}

	/**
	 * 从属性文件 assetPath 加载配置信息, cs是属性文件编码
	 */
	public PropertyConfig(Context ctx, String assetPath, String cs) {
		this.properties = new Properties();
		load(ctx, assetPath, cs);
	}

	private void load(Context ctx, String assetPath, String cs) {
		InputStream is = null;
		try {
			is = FileUtils.openFile(ctx, assetPath);
			if (TextUtils.isEmpty(cs)) {
				// Without a charset, Properties reads the bytes as ISO-8859-1; an unknown charset
				// name throws and ends in the empty catch.
				properties.load(is);
			} else {
				properties.load(new InputStreamReader(is, cs));
			}
		} catch (Exception e) {
		} finally {
			IoUtils.closeQuietly(is);
		}
	}

	/**
	 * 清空后重新加载配置信息, 以字节流的方式读取属性文件
	 */
	public final void reload(Context ctx, String assetPath) {
		properties.clear();
		load(ctx, assetPath, null);
	}

	public final String getString(String key) {
		return properties.getProperty(key);
	}

	public final String getString(String key, String defValue) {
		return properties.getProperty(key, defValue);
	}

	public final long getLong(String key, long defValue) {
		long ret = defValue;
		try {
			// The default goes in as a string, so a missing key parses back to defValue; a present
			// but non-numeric value lands in the catch and also yields defValue, and getInt works
			// the same way.
			ret = Long.parseLong(properties.getProperty(key,
					String.valueOf(defValue)));
		} catch (Exception e) {
		}
		return ret;
	}

	public final int getInt(String key, int defValue) {
		int ret = defValue;
		try {
			ret = Integer.parseInt(properties.getProperty(key,
					String.valueOf(defValue)));
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 返回浮点数属性, 缺省或解析失败时为 0.75
	 */
	public final float getFloat(String key) {
		String defValue = "0.75";

		float ret = 0.75f;
		try {
			ret = Float.parseFloat(properties
					.getProperty(key, String.valueOf(defValue)));
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * 按当前时间在 key1 与 key2 之间轮换读取属性
	 */
	public final String getRotatingString(String key) {
		// The parity of the millisecond clock picks the suffix, e.g. key "host" reads "host1" or
		// "host2"; an absent key gives null.
		String ret = getString(key + (System.currentTimeMillis() % 2 + 1));
		return ret;
	}
}
