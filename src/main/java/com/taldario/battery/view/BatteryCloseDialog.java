/*
 * A confirmation dialog over an Activity that asks whether to switch off the setting held by
 * LockerSettings. The left button turns that setting off, reports an event and finishes the host
 * activity. The right button only reports an event, and pressing back reports a third. Every
 * button click first dismisses the dialog, then branches on which button was pressed.
 */
package com.taldario.battery.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taldario.battery.LockerSettings;
import com.taldario.lockerdialog.LockerDialog;
import com.taldario.locker.R;
import com.taldario.stats.EventReporter;

public final class BatteryCloseDialog extends LockerDialog implements View.OnClickListener {
    private Activity activity;

    /**
     * The constructor hides the title, sets the message and both button labels, and registers this
     * dialog as the click listener of both buttons so that onClick handles each one.
     */
    public BatteryCloseDialog(Activity activity) {
        super(activity);
        this.activity = activity;

        titleView.setVisibility(View.GONE);
        setMessage(R.string.battery_dialog_close_message);

        int leftId = R.string.battery_dialog_btn_close;
        leftButton.setText(leftId);
        leftButton.setOnClickListener(this);

        int rightId = R.string.battery_dialog_btn_cancel;
        rightButton.setText(rightId);
        rightButton.setOnClickListener(this);

        int blueColor = this.activity.getResources().getColor(R.color.purple);
        rightButton.setTextColor(blueColor);

        int gColor = this.activity.getResources().getColor(R.color.custom_dialog_button_default_color);
        leftButton.setTextColor(gColor);
    }

    @Override
    public final void onClick(View view) {
        // The application context is taken up front and is used for every event report in this
        // method.
        Context context = getContext().getApplicationContext();
        // dismiss safely, skipping it while the hosting activity is finishing
        if (this != null) {
            try {
                Context dialogContext = getContext();
                // Dismissal happens only while the dialog is showing and its context is not a
                // finishing Activity, and any Throwable it raises is swallowed so the button
                // handling below still runs.
                if ((dialogContext == null || !(dialogContext instanceof Activity) || !((Activity) dialogContext).isFinishing())
                        && this != null && isShowing()) {
                    dismiss();
                }
            } catch (Throwable e) {
            }
        }
        if (view == leftButton) {
            // The setting is turned off before the host activity is finished.
            LockerSettings.getInstance(getContext()).setEnabled(getContext(), false);
            EventReporter.reportEvent(context, 2285);

            // The activity is finished only if it is not already finishing.
            if (null != activity && !activity.isFinishing()) {
                activity.finish();
            }
        } else if (view == rightButton) {
            EventReporter.reportEvent(context, 2286);
        }
    }

    @Override
    public final void onBackPressed() {
        // The default back handling runs first, then the back event is reported.
        super.onBackPressed();
        EventReporter.reportEvent(getContext().getApplicationContext(), 2287);
    }
}
