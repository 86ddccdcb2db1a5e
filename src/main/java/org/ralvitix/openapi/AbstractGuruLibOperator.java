package org.ralvitix.openapi;

import android.content.Context;

import org.ralvitix.core.GuruLibOperator;
import org.ralvitix.upgrade.client.data.UpgradeConfig;

/**
 * Base of the app's operator: made after GuruSdk.init, it becomes GuruSdk.operator and runs
 * {@link #onInit()}; {@link #start()} then runs {@link #onStart()}.
 */
public abstract class AbstractGuruLibOperator extends GuruLibOperator {

    public AbstractGuruLibOperator(Context context, AbstractFileUpdateListener fileListener,
            UpgradeConfig.Builder upgradeConfig) {
        super(context, fileListener, upgradeConfig.build());
        onInit();
    }
}
