package org.ralvitix.core;

/**
 * The upgrade check as a background task.
 */
public final class UpgradeManager$5 implements Runnable {
    final UpgradeManager manager;

    public UpgradeManager$5(UpgradeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.check();
    }
}
