/*
 * Shows a full-width, centered guide dialog and reports which of its three buttons was tapped. Its
 * description gains an extra paragraph when the battery config asks for one. Every tap goes
 * through onClick, which passes the view id to the optional ButtonClickListener and then dismisses
 * the dialog. onDismiss first clears the dialog's listeners through DialogUtils, then sends
 * dialog_close to the listener if it is still non-null. The listener field is public and read at
 * tap time, so it can be assigned any time before the user taps.
 */
package com.taldario.lockerdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taldario.prefs.BatteryPrefs;
import com.taldario.fw.util.DialogUtils;
import com.taldario.locker.R;
import com.selvatia.BuildConfig;

public final class BatteryGuideDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private static final boolean debug = BuildConfig.DEBUG;
    public ButtonClickListener listener;
    private boolean enabled = true;
    private TextView okButton;
    private TextView closeButton;

    public BatteryGuideDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.sl_enable_locker_dialog);

        Window window = getWindow();
        window.setWindowAnimations(R.style.popup_custom_dialog_anim);

        window.setGravity(Gravity.CENTER);

        // The dialog spans the full width with its height fitted to the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final View dialogClose = findViewById(R.id.dialog_close);
        okButton = (TextView) findViewById(R.id.btn_ok);
        closeButton = (TextView) findViewById(R.id.btn_close);
        dialogClose.setOnClickListener(this);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Any dismissal, whether from a button or the back key, runs onDismiss, so every close
        // path ends in a dialog_close callback when a listener is set.
        this.setOnDismissListener(this);

        // 设置描述内容
        TextView contentDescription = (TextView) findViewById(R.id.common_dialog_content);
        StringBuilder sb = new StringBuilder(getContext().getResources().getString(R.string.battery_dialog_guide_description));
        // The extension text is added only when "cg.saext" is positive. For example, a value of 1
        // gives the base text, a newline, then the ad text, while 0 or a missing key leaves just
        // the base text.
        boolean addAdExt = BatteryPrefs.getInstance(getContext()).getInt("cg.saext", 0) > 0;
        if (addAdExt) {
            sb.append('\n');
            sb.append(getContext().getResources().getString(R.string.battery_dialog_guide_description_ad_ext));
        }
        contentDescription.setText(sb.toString());

        // Touches outside the dialog are ignored, but the back key can still cancel it because
        // cancelable keeps its default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            if (listener != null) {
                listener.onButtonClick(v.getId());
            }
        } else if (v.getId() == R.id.btn_close) {
            if (listener != null) {
                listener.onButtonClick(v.getId());
            }
        } else if (v.getId() == R.id.dialog_close) {
            if (listener != null) {
                listener.onButtonClick(v.getId());
            }
        }
        // The dismiss runs for any view routed here, after the listener has been told the id. That
        // in turn triggers onDismiss.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogUtils.clearDialogListeners(this);
        if (listener != null) {
            listener.onButtonClick(R.id.dialog_close);
        }
    }

    /**
     * Receives the id of the tapped view: btn_ok, btn_close or dialog_close.
     */
    public interface ButtonClickListener {
        /**
         * 弹框按钮点击回调函数
         *
         * @param buttonId 点击的按钮ID
         */
        void onButtonClick(int buttonId);
    }
}
