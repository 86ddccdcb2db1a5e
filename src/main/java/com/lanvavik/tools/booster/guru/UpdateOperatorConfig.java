/*
 * Builder for the upgrade client's configuration. The constructor supplies the application
 * context, CoreService as the service class and the cache path. build fills in the string and
 * drawable resources for the upgrade dialog and notifications, then delegates to the base build.
 */
package com.lanvavik.tools.booster.guru;

import android.content.Context;

import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.service.CoreService;

import org.ralvitix.upgrade.client.data.UpgradeConfig;

public final class UpdateOperatorConfig extends UpgradeConfig.Builder {
    public UpdateOperatorConfig(Context context) {
        // The path is the same "/powerd/booster/cache" string that CleanerGuruConfig sets as
        // extraInfo.
        super(context.getApplicationContext(), CoreService.class, "/powerd/booster/cache");
    }

    @Override
    public final UpgradeConfig build() {
        // The title and download-button resources are the same update_dialog_title and
        // update_dialog_download that UpdateDialogManager uses for its own dialog.
        dialogTitleResId = R.string.update_dialog_title;
        notificationTickerResId = R.string.update_notification_ticker;
        downloadButtonResId = R.string.update_dialog_download;
        startDownloadResId = R.string.update_start_download_apk;
        notifyTitleResId = R.string.regular_show_upgrade_notify_title;
        notifyMessageResId = R.string.regular_show_upgrade_notify_msg;
        noUpdateResId = R.string.update_check_no_update;
        updateStartResId = R.string.update_start;
        networkErrorResId = R.string.update_network_err;
        notifyIconResId = R.drawable.ic_launcher_notify;
        appIconResId = R.drawable.ic_launcher;
        return super.build();
    }
}
