package com.pribetix.taskmanager.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.interlaken.common.utils.IoUtils;

/**
 * The running processes, index by index. From Lollipop to Marshmallow the framework lists only the
 * caller's own process, so the list is read from /proc (cmdline, oom_adj); before and after that
 * ActivityManager.getRunningAppProcesses is used.
 */
public final class RunningProcessList {
    public static boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N;

    public static final class ProcInfo {
        public String cmdline;
        public int oomAdj;
        public int pid;
    }

    public List<ProcInfo> processInfos = new ArrayList<ProcInfo>();
    public List<ActivityManager.RunningAppProcessInfo> runningProcesses =
            new ArrayList<ActivityManager.RunningAppProcessInfo>();
    private final PackageManager packageManager;

    public RunningProcessList(Context context, ActivityManager am, PackageManager pm) {
        packageManager = pm;
        if (isLollipop) {
            readProc();
        } else {
            try {
                List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                if (list != null) {
                    runningProcesses.addAll(list);
                }
            } catch (Exception e) {
            }
        }
    }

    public int size() {
        return isLollipop ? processInfos.size() : runningProcesses.size();
    }

    /**
     * The packages that run in process i. A /proc entry gives the package of its process name,
     * if such a package is installed.
     */
    public String[] getPackageNames(int i) {
        if (!isLollipop) {
            ActivityManager.RunningAppProcessInfo info = runningProcesses.get(i);
            if (info.pkgList != null && info.pkgList.length > 0) {
                return info.pkgList;
            }
            return toPackage(info.processName);
        }
        return toPackage(processInfos.get(i).cmdline);
    }

    private String[] toPackage(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return new String[0];
        }
        int colon = processName.indexOf(':');
        String pkg = colon > 0 ? processName.substring(0, colon) : processName;
        try {
            packageManager.getPackageInfo(pkg, 0);
            return new String[]{pkg};
        } catch (Exception e) {
            return new String[0];
        }
    }

    private void readProc() {
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            int pid;
            try {
                pid = Integer.parseInt(dir.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            String cmdline = readLine(new File(dir, "cmdline"));
            String oom = readLine(new File(dir, "oom_adj"));
            if (TextUtils.isEmpty(cmdline) || TextUtils.isEmpty(oom) || cmdline.startsWith("/")) {
                continue;
            }
            ProcInfo info = new ProcInfo();
            info.pid = pid;
            info.cmdline = cmdline;
            try {
                info.oomAdj = Integer.parseInt(oom.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            processInfos.add(info);
        }
    }

    private static String readLine(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            return line == null ? null : line.replace('\0', ' ').trim();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
