/*
 * Builds a list of mounted storage volumes, each with its storage stats. getVolumes first asks
 * queryVolumes for the volumes the StorageManager reports as mounted, found through reflection on
 * methods whose lookup is done once and kept in static fields. It then adds the primary external
 * storage directory when it is mounted, places it at index 0 and drops any queried volume with the
 * same path. Each path passes through PathUtil.getCanonicalPath and PathUtil.ensureTrailingSlash
 * before it is compared or measured.
 */
package com.selritec.storage;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.selritec.util.PathUtil;
import com.selritec.util.StorageFormatter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/*
 get internal and external storage volumes and their StorageState
 * */
public class StorageVolumes {

	/**
	 * Reflective handles are looked up once under the class lock; if an earlier getMethod call
	 * throws, the later handles stay null.
	 */
	private static Method getVolumeListMethod = null;
	private static Method getVolumePathsMethod = null;
	private static Method getVolumeStateMethod = null;
	/**
	 * Set after the first lookup attempt even when it failed, so a failed lookup is not retried
	 * and queryVolumes keeps returning null.
	 */
	private static boolean initialized = false;
	
	public final static class Volume {
		public int type = -1;
		public String path = null;
		public StorageFormatter.StorageStats info = null;
	}
	
	/**
	 * Get storage volumes and their StorageState
	 * 
	 * @param context A context instance
	 * @return volume list
	 */
	public final static List<Volume> getVolumes(Context context) {
		// Get storage volume list
		List<Volume> volumeList = queryVolumes(context);
		
		// Get store volume: internal storage
		Volume storeVolume = null;
		File externalStorageDirVolume = Environment.getExternalStorageDirectory();
		// The primary volume is added only while its state is "mounted"; otherwise the result
		// holds the queried volumes alone.
		if (null != externalStorageDirVolume 
				&& "mounted".equals(Environment.getExternalStorageState())) {
			storeVolume = new Volume();
			storeVolume.path = externalStorageDirVolume.getAbsolutePath();
			storeVolume.type = 1;
			// A blank canonical path or blank slash-terminated path drops the primary volume
			// entirely instead of keeping the raw path.
			String canonicalPath = PathUtil.getCanonicalPath(storeVolume.path);
			if (!TextUtils.isEmpty(canonicalPath)) {
				String volumePath = PathUtil.ensureTrailingSlash(canonicalPath);
				if (!TextUtils.isEmpty(volumePath)) {
					storeVolume.path = volumePath;
					storeVolume.info = StorageFormatter.getStorageStats(storeVolume.path);
				} else {
					storeVolume = null;
				}
			} else {
				storeVolume = null;
			}
		}
		
		// Build volume list: Insert internal storage at the first of the list, (IMPORTANT!!)
		List<Volume> resultVolumeList = new ArrayList<StorageVolumes.Volume>();
		// With both sources present, a queried volume whose path equals the primary one is
		// skipped, so the primary appears once, at index 0. The test is plain string equality, so
		// it relies on both paths having gone through the same two PathUtil steps.
		if (null != storeVolume && null != volumeList && !volumeList.isEmpty()) {
			resultVolumeList.add(storeVolume);
			// Add external storage (except internal)
			for (Volume volume : volumeList) {
				if (!volume.path.equals(storeVolume.path)) {
					resultVolumeList.add(volume);
				}
			}
		} else {
			// If either source is missing, whatever exists is added unfiltered; with neither, the
			// result is an empty list, not null.
			if (null != storeVolume) {
				resultVolumeList.add(storeVolume);
			}
			if (null != volumeList && !volumeList.isEmpty()) {
				resultVolumeList.addAll(volumeList);
			}
		}
		
		return resultVolumeList;
	}
	
	private final static List<Volume> queryVolumes(Context context) {
		// A null context, a missing service, a failed reflective lookup or a failed getVolumePaths
		// call each return null, which getVolumes handles as if there were no queried volumes.
		if (null == context) {
			return null;
		}
		final StorageManager mStorageManager  = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
		if (null == mStorageManager) {
			return null;
		}
		
		// The class lock lets only one thread run the reflective lookup and set the shared static
		// fields.
		synchronized (StorageVolumes.class) {
			if (!initialized) {
				try {
					getVolumeListMethod = mStorageManager.getClass().getMethod("getVolumeList");
					if (null != getVolumeListMethod) {
						getVolumeListMethod.setAccessible(true);
					}
					getVolumePathsMethod = mStorageManager.getClass().getMethod("getVolumePaths");
					if (null != getVolumePathsMethod) {
						getVolumePathsMethod.setAccessible(true);
					}
					getVolumeStateMethod = mStorageManager.getClass().getMethod("getVolumeState", String.class);
					if (null != getVolumeStateMethod) {
						getVolumeStateMethod.setAccessible(true);
					}
				} catch (Exception e) {
				}
				initialized = true;
			}
		}

		if (null == getVolumePathsMethod) {
			return null;
		}
		String[] volumePathList = null;
		try {
			volumePathList = (String[]) getVolumePathsMethod.invoke(mStorageManager);
		} catch (Exception e) {
		}
		if (null == volumePathList) {
			return null;
		}
		
		if (null == getVolumeStateMethod) {
			return null;
		}
		ArrayList<Volume> volumeList = new ArrayList<StorageVolumes.Volume>();
		// Blank paths, unmounted volumes and any volume whose state query throws are skipped one
		// by one, so a single bad entry does not empty the list.
		for (int i = 0; i < volumePathList.length; ++i) {
			String volumePath = volumePathList[i];
			if (TextUtils.isEmpty(volumePath)) {
				continue;
			}
			try {
				// StorageManager.getVolumeState API is hidden, "MEDIA_MOUNTED" means mounted state
				if (Environment.MEDIA_MOUNTED.equals((String) getVolumeStateMethod.invoke(mStorageManager, new Object[] { volumePath }))) {
					Volume volume = new Volume();
					// Queried volumes get type 2, while getVolumes gives the primary volume type
					// 1.
					volume.type = 2;
					volume.path = volumePath;
					volume.path = PathUtil.getCanonicalPath(volume.path);
					if (!TextUtils.isEmpty(volume.path)) {
						volume.path = PathUtil.ensureTrailingSlash(volume.path);
					} else {
						continue;
					}
					if (!TextUtils.isEmpty(volume.path)) {
						volume.info = StorageFormatter.getStorageStats(volume.path);
					} else {
						continue;
					}
					volumeList.add(volume);
				}
			} catch (Exception e) {
			}
		}
		return volumeList;
	}

}
