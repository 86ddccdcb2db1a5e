package com.sellelia.aar.applock.widget.menu;

public final class ForgotPassMenuItem {
    public final int strRes;
    public final int type;

    public ForgotPassMenuItem(int strRes, int type) {
        this.strRes = strRes;
        this.type = type;
    }
}
