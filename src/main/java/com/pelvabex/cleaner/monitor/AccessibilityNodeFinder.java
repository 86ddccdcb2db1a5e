package com.pelvabex.cleaner.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

public final class AccessibilityNodeFinder {

    public static List<AccessibilityNodeInfo> findByText(Context context,
                                                         AccessibilityNodeInfo rootNode, String[] realText, String packageName) {
        List<AccessibilityNodeInfo> targetNodes = null;
        for (int i = 0; i < realText.length; i++) {
            String text = AppIntentFactory.getPackageString(context, realText[i], packageName);
            if (text != null) {
                targetNodes = rootNode.findAccessibilityNodeInfosByText(text);
                if (targetNodes != null && targetNodes.size() > 0) {
                    return targetNodes;
                }
            }
        }
        return null;
    }

    public static List<AccessibilityNodeInfo> findByTextOrSettings(Context context,
                                                                   AccessibilityNodeInfo rootNode, String[] realText, String packageName) {
        List<AccessibilityNodeInfo> targetNodes = null;
        for (int i = 0; i < realText.length; i++) {
            String text;
            if (packageName == null) {
                text = AppIntentFactory.getPackageString(context, realText[i], "com.android.settings");
            } else {
                text = AppIntentFactory.getPackageString(context, realText[i], packageName);
            }
            if (text != null) {
                targetNodes = rootNode.findAccessibilityNodeInfosByText(text);
                if (targetNodes != null && targetNodes.size() > 0) {
                    return targetNodes;
                }
            }
        }
        return null;
    }

    @SuppressLint("NewApi")
    public static List<AccessibilityNodeInfo> findByViewId(
            AccessibilityNodeInfo rootNode, String[] ids) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            List<AccessibilityNodeInfo> targetNodes = null;
            for (int i = 0; i < ids.length; i++) {
                targetNodes = rootNode.findAccessibilityNodeInfosByViewId(ids[i]);
                if (targetNodes != null && targetNodes.size() > 0) {
                    return targetNodes;
                }
            }
        }
        return null;
    }
}
