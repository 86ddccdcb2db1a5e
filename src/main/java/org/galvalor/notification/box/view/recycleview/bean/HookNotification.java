package org.galvalor.notification.box.view.recycleview.bean;

import android.graphics.drawable.Drawable;

/**
 * One notification of another app, as the listener service caught it and the store keeps it.
 * image is the Base64 PNG of the notification's large icon; icon is only held in memory.
 */
public class HookNotification {
    public String packageName;
    public String title;
    public String text;
    public String content;
    public String innerIntent;
    public String image;
    public long timestamp;
    public int notificationId;
    public String tag;
    public int status;
    public Drawable icon;
}
