package org.welberia.callshow.calllog;

import android.graphics.drawable.Drawable;

/**
 * What the post-call card shows. type: 1 missed call, 2 call with a contact, 3 call with an
 * unknown number, 4 short call with an unknown number (maybe unwanted).
 */
public final class CallShowContent {
    public String title;
    public String name;
    public String summary;
    public String leftAction;
    public String rightAction;
    public String contactId;
    public String number;
    public int type;
    public Drawable icon;
    public boolean hasAd;
    public byte[] avatar;
}
