package com.pelvabex.cleaner.monitor.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.pelvabex.cleaner.monitor.AccessibilityNodeFinder;
import com.pelvabex.cleaner.monitor.AppIntentFactory;
import com.pelvabex.cleaner.ui.BoosterLauncher;

import java.util.List;

/**
 * The accessibility service: tells the boost screen it is on (BROADCAST_ACCESSIBILITY_ENABLED),
 * and clicks "Force stop" / "OK" in the settings screens ForceStopManager and AppLaunchManager open.
 */
public class BoostAccessibilityService extends AccessibilityService {
    private static final String[] FORCE_STOP_TEXTS = {"force_stop", "finish_application"};
    private static final String[] OK_IDS = {"android:id/button1",
            "com.android.packageinstaller:id/ok_button", "com.google.android.packageinstaller:id/ok_button"};
    private boolean stopClicked;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AppIntentFactory.setServiceConnected(true);
        Intent intent = new Intent("BROADCAST_ACCESSIBILITY_ENABLED");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        AccessibilityState state = AccessibilityState.getInstance(this, null);
        state.loadPrefs();
        if (state.shouldGoBack()) {
            BoosterLauncher.openBoostMain(this, 1);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null || event == null || event.getPackageName() == null) {
            return;
        }
        String pkg = event.getPackageName().toString();
        ForceStopManager fsm = ForceStopManager.getInstance(this, null);
        if (fsm.getCurrent() != null && "com.android.settings".equals(pkg)) {
            if (!stopClicked) {
                List<AccessibilityNodeInfo> nodes = AccessibilityNodeFinder.findByTextOrSettings(this, root,
                        FORCE_STOP_TEXTS, null);
                if (nodes != null) {
                    AccessibilityNodeInfo button = nodes.get(0);
                    if (!button.isEnabled()) {
                        // Already stopped.
                        fsm.finishCurrent(true);
                    } else if (click(button)) {
                        stopClicked = true;
                    }
                }
            } else if (click(AccessibilityNodeFinder.findByViewId(root, OK_IDS))) {
                stopClicked = false;
                fsm.finishCurrent(true);
            }
            return;
        }
        AppLaunchManager alm = AppLaunchManager.getInstance(this, null);
        if (alm.getCurrent() != null && pkg.contains("packageinstaller")
                && click(AccessibilityNodeFinder.findByViewId(root, OK_IDS))) {
            alm.finishCurrent(true);
        }
    }

    private static boolean click(List<AccessibilityNodeInfo> nodes) {
        return nodes != null && click(nodes.get(0));
    }

    private static boolean click(AccessibilityNodeInfo node) {
        while (node != null && !node.isClickable()) {
            node = node.getParent();
        }
        return node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        AppIntentFactory.setServiceConnected(false);
        super.onDestroy();
    }
}
