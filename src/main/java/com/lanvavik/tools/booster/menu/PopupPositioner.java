/*
 * Builds a MenuDialog and places its window at the top, lined up under the anchor view's right
 * edge, using the menu's unconstrained measured width.
 */
package com.lanvavik.tools.booster.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelvabex.cleaner.R;

public final class PopupPositioner {
    public MenuDialog dialog;

    public PopupPositioner(Context context, View anchor, MenuCallback listener) {
        this.dialog = new MenuDialog(context, listener);

        View menu_root = (View) this.dialog.findViewById(R.id.menu_root);
        Window window = this.dialog.getWindow();
        window.setGravity(Gravity.TOP);

        //获取Dialog的宽度
        menu_root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int dialogWidth = menu_root.getMeasuredWidth();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchor_x = location[0];

        int anchorWdith = anchor.getWidth();
        int anchorHeight = anchor.getHeight();

        // Right edges line up: an anchor at x=600 with width 100 and a menu 300 wide gives x=400.
        int x = anchor_x + anchorWdith - dialogWidth;
        // Only the anchor's height is used, not its screen y, so the offset counts from the
        // window's top.
        int y = anchorHeight;

        int[] location2 = new int[2];
        location2[0] = x;
        location2[1] = y;
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = location2[0];
        params.y = location2[1];

    }
}
