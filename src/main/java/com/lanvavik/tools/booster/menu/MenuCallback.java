/*
 * Receives the action id of the menu row the user clicked.
 */
package com.lanvavik.tools.booster.menu;

public interface MenuCallback {
    void onItemSelected(int actionId);
}
