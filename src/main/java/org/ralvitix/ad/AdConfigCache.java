/*
 * Loads ad-position settings from a JSON file in the app's private files directory into one shared
 * map keyed by position id. The first getInstance call fixes the context and the AdPosition
 * subclass, and the constructor reads the file at once. load can be called again to reread the
 * file. Entries are built by reflection, so the subclass needs a public no-argument constructor.
 */
package org.ralvitix.ad;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.interlaken.common.utils.IoUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigCache {
	private static final String CACHE_FILE = "guru_adconfig.db";
	private static AdConfigCache instance;
	private Context context;
	protected int maxDownloadSize = 3;
	
	@SuppressLint("UseSparseArrays")
	private ConcurrentHashMap<Integer, AdPosition> items = new ConcurrentHashMap<Integer, AdPosition>();
	private Class<? extends AdPosition> itemClass;

	private AdConfigCache(Context context, Class<? extends AdPosition> itemClass) {
		this.context = context.getApplicationContext();
		this.itemClass = itemClass;
		items.clear();
		load();
	}
	
	/**
	 * Later calls return the existing cache and ignore both arguments, including a different
	 * itemClass.
	 */
	public static <T extends AdPosition> AdConfigCache getInstance(final Context context, 
			final Class<T> itemClass) {
		if (instance == null) {
			synchronized(AdConfigCache.class) {
				if (instance == null) {
					instance = new AdConfigCache(context, itemClass);
				}
			}
		}
		return instance;
	}
	
	public static boolean isCacheFile(final String fileName) {
		return fileName.equals(CACHE_FILE);
	}
	
	@SuppressLint("UseSparseArrays")
	private boolean parseJson(final byte[] data) {
		if (null == data) {
			return false;
		}
		final Map<Integer, AdPosition> tempHashMap = new HashMap<Integer, AdPosition>();
		try {
			final String jsonStr = new String(data);
			final JSONObject json = new JSONObject(jsonStr);
			// This value is kept even if the entries below then fail to parse.
			maxDownloadSize = json.optInt("aDownLoadMaxSize", 3);
			final JSONArray array = json.getJSONArray("data");
			final int l = array.length();
			for (int i = 0; i < l; i++) {
				final JSONObject obj = array.getJSONObject(i);
				final AdPosition item = itemClass.newInstance();
				item.parseJson(obj);
				// Entries that share a posId overwrite earlier ones, so the last one in the array
				// wins.
				tempHashMap.put(item.getPosId(), item);
			}
			/*全部解析成功后再替换旧数据*/
			items.clear();
			items.putAll(tempHashMap);
			// Any exception, such as a missing data array or bad JSON, returns false and leaves
			// the previous entries in place.
			return true;
		} catch (final Exception e) {
		}
		return false;
	}
	
	public final boolean load() {
		boolean ok = false;
		byte[] cache = null;
		final File f = context.getFileStreamPath(CACHE_FILE);
		// A missing file, a read error or unparseable content all yield false. The read loop stops
		// at end of stream, when read returns -1.
		if (f.exists()) {
			BufferedInputStream bis = null;
			ByteArrayOutputStream bout = null;
			try {
				final FileInputStream fis = new FileInputStream(f);
				bis = new BufferedInputStream(fis);
				bout = new ByteArrayOutputStream(8192);
				int len;
				byte[] buffer = new byte[8192];
				while (true) {
					len = bis.read(buffer);
					if (len > 0) {
						bout.write(buffer, 0, len);
					} else {
						break;
					}
				}
				bout.flush();
				cache = bout.toByteArray();
			} catch (Exception e) {
			} finally {
				IoUtils.closeQuietly(bis);
				IoUtils.closeQuietly(bout);
			}
			if (null != cache) {
				ok = parseJson(cache);
			}
		}
		return ok;
	}
}
