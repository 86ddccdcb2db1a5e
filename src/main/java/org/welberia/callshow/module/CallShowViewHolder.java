/*
 * Holds the context, root view, popup window and child views of a call-show card. The fields are
 * package-private and stay null until code in this package assigns them.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * ViewHolder
 */

public final class CallShowViewHolder {
    Context context;
    View rootView;
    PopupWindow popupWindow;

    View contentView;
    View footerView;
    ImageView coverImage;
    ImageView avatarImage;
    ImageView iconImage;
    TextView titleText;
    TextView subtitleText;
    TextView summaryText;
    View divider;
    TextView leftActionText;
    TextView rightActionText;
    LinearLayout leftActionLayout;
    LinearLayout rightActionLayout;
    LinearLayout bottomLayout;
    CardView cardView;
    TextView timeText;
    FrameLayout adContainer;

    public CallShowViewHolder(Context context) {
        this.context = context;
    }

    /**
     * Returns contentView as it stands, so the result is null until the field has been assigned.
     */
    public final View getContentView() {
        return contentView == null ? null : contentView;
    }
}
