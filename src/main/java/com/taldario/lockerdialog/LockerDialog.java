/*
 * Generic cancelable dialog built from a layout with a title, a message and left and right
 * buttons, which are exposed as fields for callers to label and wire. The public constructor
 * passes the fixed layout to the private one, which looks up the views. setTitle and setMessage
 * then write into those views rather than the window.
 */
package com.taldario.lockerdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taldario.locker.R;

public class LockerDialog extends Dialog {
    protected View layout;
    public TextView rightButton;
    public TextView leftButton = null;
    public TextView titleView;
    protected TextView messageView;

    public LockerDialog(Context context) {
        this(context, R.layout.sl_custom_dialog);
    }

    private LockerDialog(Context context, int resId) {
        super(context, R.style.dialog);
        setContentView(resId);
        layout = findViewById(R.id.dialog_layout);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        rightButton = (TextView) findViewById(R.id.btn_right);
        leftButton = (TextView) findViewById(R.id.btn_left);

        // Cancelable, so the back key closes the dialog, unlike the update dialog.
        setCancelable(true);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void setMessage(int resId) {
        messageView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        // Only this overload checks for a missing title view. The CharSequence overload and
        // setMessage write to their views directly.
        if (titleView != null) {
            titleView.setText(titleId);
        }
    }
}
