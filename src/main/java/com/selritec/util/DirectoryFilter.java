/*
 * Accepts a directory entry only when it is itself a directory, so listFiles returns
 * subdirectories only.
 */
package com.selritec.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 仅仅列出目录的文件过滤器。
 */
public final class DirectoryFilter implements FilenameFilter{
	@Override
	public boolean accept(File dir, String name) {
		File thisFile = new File(dir, name);
		return thisFile.isDirectory();
	}
}
