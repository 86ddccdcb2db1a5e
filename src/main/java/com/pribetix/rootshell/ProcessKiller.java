package com.pribetix.rootshell;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;

import com.pelvabex.cleaner.monitor.AccessibilityUris;
import com.ultron.rv3.model.ProcessClearConfig;
import com.ultron.rv3.root.RootManager;
import com.ultron.rv3.shell.RootShell;

import java.util.List;

/**
 * Stops apps. A light kill ends the background processes; a full stop force-stops the app through
 * the root shell when the engine uses root, else through the accessibility task provider (which
 * force-stops with the accessibility service or falls back to a light kill).
 */
public final class ProcessKiller {
    private final Context context;
    private final ActivityManager activityManager;

    public ProcessKiller(Context context) {
        this.context = context.getApplicationContext();
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void killProcesses(List<String> packages) {
        if (packages == null) {
            return;
        }
        for (String pkg : packages) {
            killProcess(pkg);
        }
    }

    public void killProcess(String packageName) {
        try {
            activityManager.killBackgroundProcesses(packageName);
        } catch (Exception e) {
        }
    }

    /** Force-stops each app; runs off the main thread (the provider waits for the service). */
    public void stopProcessesAsRoot(List<String> packages, ProcessClearConfig config) {
        if (packages == null) {
            return;
        }
        RootShell shell = (config != null && config.useRoot) ? RootManager.getShell(context) : null;
        for (String pkg : packages) {
            if (shell != null && shell.run("am force-stop " + pkg, null) == 0) {
                continue;
            }
            stopProcess(pkg);
        }
    }

    /** Full stop through the accessibility task provider; false when it could not be asked. */
    public boolean stopProcess(String packageName) {
        ContentValues values = new ContentValues();
        values.put("key_package", packageName);
        values.put("key_uselight", false);
        values.put("key_goback", false);
        try {
            context.getContentResolver().update(AccessibilityUris.stopUri, values, null, null);
            return true;
        } catch (Exception e) {
            killProcess(packageName);
            return false;
        }
    }
}
