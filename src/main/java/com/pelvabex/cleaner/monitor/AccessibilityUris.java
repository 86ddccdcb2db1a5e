package com.pelvabex.cleaner.monitor;

import android.net.Uri;

public final class AccessibilityUris {

    public static final Uri stopUri = Uri.parse("content://com.pelvabex.accessibility.task/stop");
    public static final Uri settingUri = Uri.parse("content://com.pelvabex.accessibility.task/setting");
    public static final Uri addCommandsUri = Uri.parse("content://com.pelvabex.accessibility.task/addCommands");
    public static final Uri clearCmdsUri = Uri.parse("content://com.pelvabex.accessibility.task/clearcmds");
    public static final Uri uninstallUri = Uri.parse("content://com.pelvabex.accessibility.task/uninstall");
    public static final Uri emptyRepertoryUri = Uri.parse("content://com.pelvabex.accessibility.task/emptyRepertory");
    public static final Uri hasCmdsUri = Uri.parse("content://com.pelvabex.accessibility.task/hascmds");
    public static final Uri setCmdShowFlagUri = Uri.parse("content://com.pelvabex.accessibility.task/setCmdShowFlag");
    public static final Uri getCmdShowFlagUri = Uri.parse("content://com.pelvabex.accessibility.task/getCmdShowFlag");
}
