package com.pelvabex.cleaner.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.pelvabex.cleaner.monitor.service.ForceStopManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of stop commands of the accessibility provider. A command list is a ','- or
 * ';'-separated list of package names ("addCommands" selection); "emptyRepertory" carries out the
 * queue: each app is force-stopped by the accessibility service when it runs, else killed in the
 * background. A command is satisfied once its app was stopped.
 */
public final class AutoActionManager {

    static final class Command {
        final String packageName;
        volatile boolean satisfied;

        Command(String packageName) {
            this.packageName = packageName;
        }
    }

    private static final List<Command> commands = new ArrayList<Command>();
    private static int cmdFlag;
    private static Context appContext;

    public static synchronized void loadConfig(Context context, String selection) {
        appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(selection)) {
            return;
        }
        for (String pkg : selection.split("[,;]")) {
            pkg = pkg.trim();
            if (pkg.length() > 0 && find(pkg) == null) {
                commands.add(new Command(pkg));
            }
        }
    }

    /** Carries out every queued command that is not satisfied yet. */
    public static void commitAll() {
        List<Command> todo = new ArrayList<Command>();
        synchronized (AutoActionManager.class) {
            for (Command c : commands) {
                if (!c.satisfied) {
                    todo.add(c);
                }
            }
        }
        if (appContext == null) {
            return;
        }
        for (Command c : todo) {
            if (AppIntentFactory.isServiceEnabled()) {
                ForceStopManager.StopEntry se = new ForceStopManager.StopEntry();
                se.packageName = c.packageName;
                se.delayMs = 15000L;
                ForceStopManager.getInstance(appContext, null).handler.obtainMessage(103, se).sendToTarget();
            } else {
                android.app.ActivityManager am = (android.app.ActivityManager)
                        appContext.getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses(c.packageName);
                c.satisfied = true;
            }
        }
    }

    /** Marks the command of the package as carried out (ForceStopManager). */
    public static synchronized void markSatisfied(String packageName) {
        Command c = find(packageName);
        if (c != null) {
            c.satisfied = true;
        }
    }

    public static synchronized boolean hasAnyPending() {
        return !commands.isEmpty();
    }

    public static synchronized boolean isAllSatisfied() {
        for (Command c : commands) {
            if (!c.satisfied) {
                return false;
            }
        }
        return true;
    }

    public static synchronized void clearAll() {
        commands.clear();
    }

    public static synchronized void parseCmdFlag(String flag) {
        cmdFlag = Integer.parseInt(flag.trim());
    }

    public static synchronized int getCmdFlag() {
        return cmdFlag;
    }

    private static Command find(String pkg) {
        for (Command c : commands) {
            if (c.packageName.equals(pkg)) {
                return c;
            }
        }
        return null;
    }
}
