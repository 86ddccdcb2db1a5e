package com.pelvabex.cleaner.monitor;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvabex.cleaner.monitor.service.AccessibilityState;
import com.pelvabex.cleaner.monitor.service.AppLaunchManager;
import com.pelvabex.cleaner.monitor.service.ForceStopManager;
import com.rommel.rx.Rx;

public class AccessibilityProvider extends ContentProvider {

    static UriMatcher uriMatcher;

    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.pelvabex.accessibility.task", "stop", 100);
        uriMatcher.addURI("com.pelvabex.accessibility.task", "setting", 101);
        uriMatcher.addURI("com.pelvabex.accessibility.task", "addCommands", 102);
        uriMatcher.addURI("com.pelvabex.accessibility.task", "uninstall", 103);
        uriMatcher.addURI("com.pelvabex.accessibility.task", "emptyRepertory", 104);
        uriMatcher.addURI("com.pelvabex.accessibility.task", "hascmds", 105);
        uriMatcher.addURI("com.pelvabex.accessibility.task", "clearcmds", 106);
        uriMatcher.addURI("com.pelvabex.accessibility.task", "setCmdShowFlag", 107);
        uriMatcher.addURI("com.pelvabex.accessibility.task", "getCmdShowFlag", 108);
    }

    public AccessibilityProvider() {
    }

    @Override
    public boolean onCreate() {
        Rx.initFromProvider(getContext());
        ForceStopManager.getInstance(getContext(), null);
        AccessibilityState.getInstance(getContext(), null);
        AppLaunchManager.getInstance(getContext(), null);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int rval = 0;
        switch (uriMatcher.match(uri)) {
            case 100: {
                if (values == null) {
                    rval = -1;
                } else {
                    String packageName = values.getAsString("key_package");
                    Object uselight = values.get("key_uselight");
                    boolean useLight = uselight != null && (boolean) uselight;
                    if (TextUtils.isEmpty(packageName)) {
                        rval = -2;
                    } else {
                        if (!AppIntentFactory.isServiceEnabled() || useLight) {
                            killProcess(packageName);
                        } else {
                            Object expireObj = values.get("key_expire");
                            long expire = 15000L;
                            if (expireObj != null) {
                                expire = (long) expireObj;
                            }
                            ForceStopManager fsm = ForceStopManager.getInstance(getContext(), null);
                            boolean goBack = values.getAsBoolean("key_goback");
                            ForceStopManager.StopEntry se = null;
                            if (!TextUtils.isEmpty(packageName)) {
                                se = new ForceStopManager.StopEntry();
                                se.packageName = packageName;
                                se.delayMs = expire;
                                se.needsRestart = goBack;
                                fsm.handler.obtainMessage(103, se).sendToTarget();
                            }
                            synchronized (se) {
                                try {
                                    se.waitForResult();
                                } catch (InterruptedException ex) {
                                }
                            }

                            if (!se.done) {
                                killProcess(packageName);
                            }

                            if (se.done) {
                                rval = 1;
                            }
                        }
                    }
                }
                break;
            }

            case 101:
                if (AppIntentFactory.isServiceEnabled()) {
                    final AccessibilityState state = AccessibilityState.getInstance(getContext(), null);
                    long now = System.currentTimeMillis();
                    SettingsStore.putLongSetting(state.context, "accessibility_setting_expire", now + 30000L);
                    SettingsStore.putBooleanSetting(state.context, "automatic_goback", true);
                    state.loadPrefs();
                }
                break;

            case 102:
                try {
                    AutoActionManager.loadConfig(getContext(), selection);
                } catch (Exception ex) {
                }
                break;

            case 103: {
                if (values == null) {
                    rval = -1;
                } else {
                    String packageName = values.getAsString("key_package");
                    if (TextUtils.isEmpty(packageName)) {
                        rval = -2;
                    } else {
                        killProcess(packageName);
                        if (AppIntentFactory.isServiceEnabled()) {
                            Object expireObj = values.get("key_expire");
                            long expire = 10000L;
                            if (expireObj != null) {
                                expire = (long) expireObj;
                            }
                            AppLaunchManager alm = AppLaunchManager.getInstance(getContext(), null);
                            AppLaunchManager.LaunchEntry le = null;
                            if (!TextUtils.isEmpty(packageName)) {
                                le = new AppLaunchManager.LaunchEntry();
                                le.packageName = packageName;
                                le.delayMs = expire;
                                le.needsRestart = true;
                                alm.handler.obtainMessage(103, le).sendToTarget();
                            }
                            synchronized (le) {
                                try {
                                    le.waitForResult();
                                } catch (InterruptedException ex) {
                                }
                            }

                            if (le.done) {
                                rval = 1;
                            }
                        }
                    }
                }
                break;
            }

            case 104:
                AutoActionManager.commitAll();
                break;

            case 105: {
                if (AutoActionManager.hasAnyPending()) {
                    if (AutoActionManager.isAllSatisfied()) {
                        rval = 1;
                    } else {
                        try {
                            AutoActionManager.clearAll();
                        } catch (Exception ex) {
                        }
                    }
                }
                break;
            }

            case 106:
                try {
                    AutoActionManager.clearAll();
                } catch (Exception ex) {
                }
                break;

            case 107:
                try {
                    AutoActionManager.parseCmdFlag(selection);
                } catch (Exception ex) {
                }
                break;

            case 108:
                try {
                    rval = AutoActionManager.getCmdFlag();
                } catch (Exception ex) {
                }
                break;

        }
        return rval;
    }

    private void killProcess(String packageName) {
        try {
            ActivityManager am = (ActivityManager) getContext().getSystemService(
                    Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(packageName);
        } catch (Exception ex) {
        }
    }
}
