/*
 * Links upgrade-state callbacks to the static update dialog. A show request goes to
 * UpdateDialogManager, and any state change other than a pending dialog-mode update dismisses the
 * current dialog and clears the reference to it.
 */
package com.lanvavik.tools.booster.guru;

import android.content.Context;

import com.lanvavik.tools.booster.d.CardActions;

import org.ralvitix.core.UpgradeListener;
import org.ralvitix.upgrade.client.data.UpgradeInfo;

public final class UpdateCallbackListener implements UpgradeListener {

    private Context appContext;

    public UpdateCallbackListener(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public final void onUpgradeStateChanged(UpgradeInfo config) {
        // The dialog stays only while an update is pending in dialog mode
        if (config.hasUpdate()) {
            if (config.showType == UpgradeInfo.ShowType.DIALOG) {
                return;
            }

        }
        if (UpdateDialogManager.dialog != null) {
            CardActions.dismissDialog(UpdateDialogManager.dialog);
            // Clearing the static reference after dismissing means the next showUpdateDialog will
            // not dismiss this dialog again.
            UpdateDialogManager.dialog = null;
        }
    }

    @Override
    public final void onShowUpgradeDialog(UpgradeInfo config) {
        UpdateDialogManager.showUpdateDialog(appContext, config);
    }
}
