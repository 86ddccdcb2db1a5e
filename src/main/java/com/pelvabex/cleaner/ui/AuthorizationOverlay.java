package com.pelvabex.cleaner.ui;

import android.app.Activity;
import android.widget.Toast;

import com.pelvabex.cleaner.R;

/** The hint shown over the system accessibility settings: which entry to switch on. */
public final class AuthorizationOverlay {
    private final Activity activity;
    private Toast toast;

    public AuthorizationOverlay(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        hide();
        toast = Toast.makeText(activity.getApplicationContext(),
                activity.getString(R.string.accessibility_guide_boost, activity.getString(R.string.app_name)),
                Toast.LENGTH_LONG);
        toast.show();
    }

    public void hide() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
