/*
 * On a manual check, reads the SDK's current upgrade info. If an update is available it starts the
 * download. Otherwise it shows the stored message and starts at most one background check task per
 * UpgradeManager. Nothing happens while no upgrade info has been loaded.
 */
package com.lanvavik.tools.booster.guru;

import org.ralvitix.GuruSdk;
import org.ralvitix.core.UpgradeManager;
import org.ralvitix.utils.ToastUtils;
import org.ralvitix.utils.UpgradeHelper;
import org.interlaken.common.thread.ThreadPool;

/**
 * Update Checker Class
 *
 */
public final class UpdateChecker {
    /**
     * Check update info
     */
    public static void checkUpdate() {
        UpgradeManager core = GuruSdk.getInstance().operator.updateManager;
        if (core.upgradeInfo == null) {
            return;
        }
        if (core.upgradeInfo.hasUpdate()) {
            UpgradeHelper.startDownload(core.context, core.upgradeInfo);
        } else {
            ToastUtils.show(core.context, core.context.getString(core.upgradeInfo.messageResId));
            // start the background task only once
            if (!core.taskStarted) {
                // The flag is set before the task is posted, so any later call sees it set and
                // does not queue a second task.
                core.taskStarted = true;
                final UpgradeManager object = core;
                ThreadPool.getInstance().execute(new UpgradeManager.CheckTask(object));
            }
        }
    }
}
