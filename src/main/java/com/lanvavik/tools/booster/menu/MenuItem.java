/*
 * One menu row's label and icon resource ids, plus the action id its click reports.
 */
package com.lanvavik.tools.booster.menu;

public final class MenuItem {
    int iconRes;
    int labelRes;
    int actionId;

    public MenuItem(int labelRes, int iconRes, int actionId) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.actionId = actionId;
    }
}
