package org.ralvitix.openapi;

import android.content.Context;

/**
 * Base of the app's stat callback (GuruConfig.openApiClass): hears each SDK action id.
 */
public abstract class AbstractStatCallback extends GuruOpenApi {

    @Override
    protected abstract void onStat(Context context, int actionId);
}
