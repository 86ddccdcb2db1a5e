/*
 * Routes toast requests from the SDK's toast callback to CardActions.showToast, passing the
 * context and message through unchanged.
 */
package com.lanvavik.tools.booster.guru;

import android.content.Context;

import com.lanvavik.tools.booster.d.CardActions;

import org.ralvitix.openapi.AbstractToastCallback;

public class MessageDisplayer extends AbstractToastCallback {
    @Override
    public final void showToast(Context context, String message) {
        CardActions.showToast(context, message);
    }
}
