package com.sellelia.aar.applock.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

public final class ViewUtils {
    /** Shows the popup under the view its content is tagged with. */
    public static void showPopup(PopupWindow popup) {
        if (popup == null || popup.isShowing()) {
            return;
        }
        View anchor = (View) popup.getContentView().getTag();
        try {
            popup.showAsDropDown(anchor);
        } catch (Exception ignored) {
        }
    }

    public static void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            try {
                popup.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception ignored) {
            }
        }
    }
}
