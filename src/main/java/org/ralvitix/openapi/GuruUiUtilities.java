package org.ralvitix.openapi;

import android.content.Context;

/**
 * The app's way of showing the SDK's messages (GuruConfig.uiClass).
 */
public abstract class GuruUiUtilities {

    public abstract void showToast(Context context, String message);
}
