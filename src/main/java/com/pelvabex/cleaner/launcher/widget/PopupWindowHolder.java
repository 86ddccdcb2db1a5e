package com.pelvabex.cleaner.launcher.widget;

import android.widget.PopupWindow;

public final class PopupWindowHolder {

    PopupWindow popupWindow;

}
