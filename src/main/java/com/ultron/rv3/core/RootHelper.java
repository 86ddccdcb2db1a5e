package com.ultron.rv3.core;

import android.content.Context;

import com.ultron.rv3.root.RootManager;
import com.ultron.rv3.shell.RootShell;
import com.ultron.rv3.shell.Shell;

public final class RootHelper {

    /** The su shell, or null without su. */
    public static Shell openShell(Context context) {
        return RootManager.getShell(context);
    }

    /** Asks su for root; true when the shell runs as root. */
    public static boolean requestRoot(Context context, Shell shell) {
        return shell instanceof RootShell && RootManager.isEnabled() && ((RootShell) shell).hasRoot();
    }

    /** Runs the command in the shell; the exit code, or -1 without a shell. */
    public static int runCommand(Shell shell, String command, String[] out) {
        return shell == null ? -1 : shell.run(command, out);
    }
}
