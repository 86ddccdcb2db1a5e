package com.pribetix.rootshell;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ultron.rv3.core.RootHelper;
import com.ultron.rv3.shell.Shell;

/**
 * Moves an installed app into /system/priv-app with the root shell.
 * Returns -1 without root, 0 when moved, 1 when the app is not installed or a command failed.
 */
public final class SystemAppMover {
    public final Context context;

    public SystemAppMover(Context context) {
        this.context = context;
    }

    public int moveToSystem(String packageName) {
        Shell shell = RootHelper.openShell(context);
        if (!RootHelper.requestRoot(context, shell)) {
            return -1;
        }
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            return 1;
        }
        String target = "/system/priv-app/" + packageName + ".apk";
        String cmd = "mount -o rw,remount /system && cp " + info.sourceDir + " " + target
                + " && chmod 644 " + target + " && mount -o ro,remount /system";
        return RootHelper.runCommand(shell, cmd, null) == 0 ? 0 : 1;
    }
}
