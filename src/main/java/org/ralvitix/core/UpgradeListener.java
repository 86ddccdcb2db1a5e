package org.ralvitix.core;

import org.ralvitix.upgrade.client.data.UpgradeInfo;

/**
 * Hears the upgrade check's results, on the main thread.
 */
public interface UpgradeListener {

    /** Every check that got an answer ends here, with or without an update. */
    void onUpgradeStateChanged(UpgradeInfo info);

    /** An update that the server wants shown as a dialog. */
    void onShowUpgradeDialog(UpgradeInfo info);
}
