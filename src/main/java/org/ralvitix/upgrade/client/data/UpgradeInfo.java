package org.ralvitix.upgrade.client.data;

/**
 * The upgrade server's answer for this app: whether a newer version is offered, how to present it
 * and where to get it. messageResId is the text to show for the answer (no update / network error).
 */
public final class UpgradeInfo {

    public enum ShowType {
        NONE, DIALOG, NOTIFICATION
    }

    public boolean update;
    public int versionCode;
    public String versionName;
    public String title;
    public String message;
    public String url;
    public String md5;
    public String imagePath;
    public ShowType showType = ShowType.NONE;
    public int messageResId;

    public boolean hasUpdate() {
        return update;
    }
}
