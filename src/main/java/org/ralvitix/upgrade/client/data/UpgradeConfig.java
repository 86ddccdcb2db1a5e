package org.ralvitix.upgrade.client.data;

import android.content.Context;

/**
 * What the upgrade part of the SDK needs from the app: the service it talks to, its cache folder
 * (under external storage) and the texts and icons it shows.
 */
public final class UpgradeConfig {
    public final Context context;
    public final Class<?> serviceClass;
    public final String cacheDir;
    public final int dialogTitleResId;
    public final int notificationTickerResId;
    public final int downloadButtonResId;
    public final int startDownloadResId;
    public final int notifyTitleResId;
    public final int notifyMessageResId;
    public final int noUpdateResId;
    public final int updateStartResId;
    public final int networkErrorResId;
    public final int notifyIconResId;
    public final int appIconResId;

    private UpgradeConfig(Builder builder) {
        context = builder.context;
        serviceClass = builder.serviceClass;
        cacheDir = builder.cacheDir;
        dialogTitleResId = builder.dialogTitleResId;
        notificationTickerResId = builder.notificationTickerResId;
        downloadButtonResId = builder.downloadButtonResId;
        startDownloadResId = builder.startDownloadResId;
        notifyTitleResId = builder.notifyTitleResId;
        notifyMessageResId = builder.notifyMessageResId;
        noUpdateResId = builder.noUpdateResId;
        updateStartResId = builder.updateStartResId;
        networkErrorResId = builder.networkErrorResId;
        notifyIconResId = builder.notifyIconResId;
        appIconResId = builder.appIconResId;
    }

    public static class Builder {
        final Context context;
        final Class<?> serviceClass;
        final String cacheDir;
        public int dialogTitleResId;
        public int notificationTickerResId;
        public int downloadButtonResId;
        public int startDownloadResId;
        public int notifyTitleResId;
        public int notifyMessageResId;
        public int noUpdateResId;
        public int updateStartResId;
        public int networkErrorResId;
        public int notifyIconResId;
        public int appIconResId;

        public Builder(Context context, Class<?> serviceClass, String cacheDir) {
            this.context = context;
            this.serviceClass = serviceClass;
            this.cacheDir = cacheDir;
        }

        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }
    }
}
