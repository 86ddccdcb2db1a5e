package com.sellelia.aar.applock.widget.menu;

public interface ForgotPassMenuListener {
    void onItemSelected(int type);
}
