/*
 * Builder that fills in the SDK configuration for this app: the package name and version in the
 * constructor, then the cache path, test mode, callback classes and update interval just before
 * delegating to the base build.
 */
package com.lanvavik.tools.booster.guru;

import android.content.Context;

import com.pelvabex.cleaner.app.AppInfo;

import org.ralvitix.GuruConfig;

public final class CleanerGuruConfig extends GuruConfig.GuruConfigBuilder {
    public CleanerGuruConfig(Context context) {
        super(context, "com.pelvabex.tools.cleaner", AppInfo.appVersion);
    }

    @Override
    public final GuruConfig build() {
        extraInfo = "/powerd/booster/cache";
        testMode = true;
        // ActionCodeMapper receives the SDK's stat callbacks, and MessageDisplayer receives its
        // toast requests.
        openApiClass = ActionCodeMapper.class;
        uiClass = MessageDisplayer.class;
        updateInterval = -1;
        return super.build();
    }
}
