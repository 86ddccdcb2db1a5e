package com.sellelia.aar.applock.widget.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The "forgot password" drop-down of the lock screen: one row per item, under the anchor view.
 */
public final class ForgotPassMenu {
    public final PopupWindow popupWindow;

    public ForgotPassMenu(Activity activity, View anchor, List<ForgotPassMenuItem> items, final ForgotPassMenuListener listener) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setTag(anchor);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (final ForgotPassMenuItem item : items) {
            TextView row = new TextView(activity);
            row.setText(item.strRes);
            row.setTextColor(Color.DKGRAY);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onItemSelected(item.type);
                    }
                }
            });
            content.addView(row);
        }
    }
}
