/*
 * Formats byte counts as KB, MB or GB with up to two decimals, using 1024-based units, and reads
 * total and free bytes for a file-system path.
 */
package com.selritec.util;

import android.os.StatFs;

public final class StorageFormatter {
	private static String formatNumber(float value) {
		// Rounds to two decimals. For example, 1.234 becomes round(123.4) = 123, giving "1.23",
		// and a whole value such as 2 prints as "2.0".
		return String.valueOf(Math.round(value * 100) / 100.0);
	}
	
	public static String formatSize(long size) {
		if(size < 1024 * 1024) {
			// Below 1 MiB the value is in KB; for example, 1536 bytes gives "1.5KB".
			return formatNumber(size / 1024f) + "KB";
		} else if(size < 1024 * 1024 * 1024) {
			return formatNumber(size / (1024f * 1024f)) + "MB";
		} else {
			return formatNumber(size / (1024f * 1024f * 1024f)) + "GB";
		}
	}
	
	public static String[] splitSize(long size) {
		String[] result = new String[2];
		// Unlike formatSize, KB is used only below 10 KiB. For example, 512000 bytes gives "0.49"
		// with "MB".
		if(size < 10 * 1024) {
			result[0] = formatNumber(size / 1024f);
			result[1] = "KB";
		} else if(size < 1024 * 1024 * 1024) {
			result[0] = formatNumber(size / (1024f * 1024f));
			result[1] = "MB";
		} else {
			result[0] = formatNumber(size / (1024f * 1024f * 1024f));
			result[1] = "GB";
		}
		return result;
	}
	
	/**
	 * 获取存储状态
	 * @param path String
	 * @return StorageStats
	 */
	public static StorageStats getStorageStats(String path) {		
		//外部存储状态
		StatFs sfs = new StatFs(path);
		// Casting to long before multiplying keeps large volumes from overflowing int.
		long totalBlocks = (long) sfs.getBlockSize() * sfs.getBlockCount();
		long availableBlocks = (long) sfs.getBlockSize() * sfs.getAvailableBlocks();
		StorageStats storageStats = new StorageStats();
		storageStats.availableBytes = availableBlocks;
		storageStats.totalBytes = totalBlocks;
		storageStats.path = path;
		
		return storageStats;
	}
	
	/**
	 * 获取存储状态类
	 */
	public static final class StorageStats {
		/**
		 * 根目录目录
		 */
		public String path = null;
		
		/**
		 * 总大小
		 */
		public long totalBytes = 0;
		
		/**
		 * 可用大小
		 */
		public long availableBytes = 0;
	}	
}
