/*
 * Reads device figures for feedback reports: the core count from the cpuN entries under
 * /sys/devices/system/cpu, and total and free memory in kB from /proc/meminfo. It also returns the
 * first Google account name and hides the soft keyboard. Total memory is cached in a static
 * volatile field once a plausible value is read, while free memory is read fresh on each call.
 * Memory read failures give -1, and an unlistable cpu directory falls back to the runtime's
 * processor count.
 */
package com.pelvabex.cleaner.feedback;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public final class SystemInfo {

	public static final Random random = new Random();
	
	private static final class CpuFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            // Pattern.matches needs the whole name to match, so only cpu0 to cpu9 are counted;
            // cpufreq, cpuidle and cpu10 or higher are left out.
            if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                return true;
            }
            return false;
        }

    }

	/**
	 * 获取Android系统的内存大小
	 * @return 未能获取到时返回-1
	 */
	public static long getTotalMemory() {
		// Only a value of at least 10240 kB (10 MB) is reused; the initial -1, or a failed read,
		// makes each call read the file again.
		if(cachedMemTotal >= 1024 * 10) {
			return cachedMemTotal;
		}

		BufferedReader meminfo = null;
		try {
			meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			String memToatal = null;
			while ((line = meminfo.readLine()) != null) {
				if(line.startsWith("MemTotal:")) {
					// Lines look like "MemTotal:   3900000 kB", so splitting on runs of spaces
					// puts the number at index 1. If the line is missing, Long.valueOf(null)
					// throws and the cached value stays as it was.
					memToatal = line.split(" +")[1];
					break;
				}
			}
			cachedMemTotal = Long.valueOf(memToatal);
		} catch (Exception e) {
			// 不捕获
		} finally {
			if(meminfo != null) {
				try {
					meminfo.close();
				} catch (Exception e) {
				}
			}
		}
		return cachedMemTotal;
	}

	/**
	 * 获取Android系统的可用内存大小
	 * @return 未能获取到时返回-1
	 */
	public static long getFreeMemory() {
		BufferedReader meminfo = null;
		try {
			meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			String memFree = null;
			String buffers = null;
			String cached= null;
			// state counts matched lines, so reading stops once MemFree, Buffers and Cached have
			// all been seen; "SwapCached" does not start with "Cached". The result in kB is, for
			// example, 200000 + 50000 + 800000 = 1050000. If any of the three lines is missing,
			// its null value makes Long.valueOf throw and -1 is returned.
			int state = 0;
			while ((line = meminfo.readLine()) != null) {
				if(line.startsWith("MemFree")) {
					state++;
					memFree = line.split(" +")[1];
					if(state >= 3) {
						break;
					}
				} else if(line.startsWith("Buffers")) {
					state++;
					buffers = line.split(" +")[1];
					if(state >= 3) {
						break;
					}
				} else if(line.startsWith("Cached")) {
					state++;
					cached = line.split(" +")[1];
					if(state >= 3) {
						break;
					}
				}
			}
			return Long.valueOf(memFree) + Long.valueOf(buffers) + Long.valueOf(cached) ;
		} catch (Exception e) {
			// 不捕获
		} finally {
			if(meminfo != null) {
				try {
					meminfo.close();
				} catch (Exception e) {
				}
			}
		}
		return -1;
	}
	
	public static final int getCpuCount() {
    	try{
            File cpuDir = new File("/sys/devices/system/cpu/");
            File[] cpuFiles = cpuDir.listFiles(new CpuFileFilter());
            // listFiles returns null when the directory can't be listed, and the resulting
            // NullPointerException falls to the catch, which uses the runtime's processor count;
            // an empty listing returns 0.
            int count = cpuFiles.length;
            return count;
        } catch(Exception e) {
        	return Runtime.getRuntime().availableProcessors();
	    }
	}

	/**
	 * 获取系统已注册Google账号的邮箱地址
	 * @param context 当前上下文
	 * @return 如果没有注册账号，即返回null, 否则返回第一个账号名。
	 */
	public static String getAccountName(Context context)
	{
		AccountManager accManager = AccountManager.get(context.getApplicationContext());
		Account[] accounts = accManager.getAccountsByType("com.google");

		String[] emails = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++)
			emails[i] = accounts[i].name;

		String eMail = emails.length > 0 ? emails[0] : null;
		return eMail;
	}
	
	public static final void hideKeyboard(Context context, IBinder token) {
		// 隐藏键盘
		try {
			// Errors are swallowed along with Exceptions, so a missing service or a failing call
			// leaves the keyboard as it is.
			InputMethodManager imm = (InputMethodManager) org.interlaken.common.utils.SystemServiceUtils.getSystemService(context, Context.INPUT_METHOD_SERVICE);
		    if (imm.isActive()) {
		    	imm.hideSoftInputFromWindow(token, 0);
		    }
		} catch (Exception e) {
		} catch (Error e) {
		}
	}


	/**
	 * Holds -1 until a MemTotal line is parsed; it is volatile so that a value cached on one
	 * thread is seen by the others.
	 */
	private static volatile long cachedMemTotal = -1;
	
	private static NumberFormat numberFormat = NumberFormat.getInstance();
	static {
		// Formats in the default locale with at most two decimals, e.g. 3.14159 as 3.14.
		numberFormat.setMaximumFractionDigits(2);
	}


	private static DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
	static {
		// Uses US grouping with no decimals, e.g. 1234567 becomes 1,234,567.
		decimalFormat.applyPattern(",###");
	}
}
