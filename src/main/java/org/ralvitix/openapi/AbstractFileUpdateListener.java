package org.ralvitix.openapi;

import android.content.Context;

import org.ralvitix.ad.AdConfigCache;
import org.ralvitix.ad.AdPosition;
import org.ralvitix.ad.AdPushCache;

/**
 * Hears the cloud files the SDK has just downloaded into the app's files folder. The SDK's own ad
 * files are loaded here (ad positions parsed as the given AdPosition class); every other file goes
 * to the app's {@link #onFileUpdated(String)}.
 */
public abstract class AbstractFileUpdateListener {
    private final Class<? extends AdPosition> positionClass;

    public AbstractFileUpdateListener(Class<? extends AdPosition> positionClass) {
        this.positionClass = positionClass;
    }

    protected abstract void onFileUpdated(String filename);

    public final void fileUpdated(Context context, String filename) {
        if (AdConfigCache.isCacheFile(filename)) {
            AdConfigCache.getInstance(context, positionClass).load();
        } else if (AdPushCache.isCacheFile(filename)) {
            AdPushCache.reset(context);
        } else {
            onFileUpdated(filename);
        }
    }
}
