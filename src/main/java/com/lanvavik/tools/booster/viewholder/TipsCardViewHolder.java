/*
 * Binds an ImageCard as a tip with a title, text, logo and an optional action button. The
 * container takes primaryClick. The button is shown, labelled and given secondaryClick only when
 * actionText is non-empty. The logo is resolved as image URL first, then a non-zero resource id.
 */
package com.lanvavik.tools.booster.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.ImageCard;
import com.pelvabex.cleaner.widget.CustomizedNetworkImageView;

import org.galvalor.ship.R;

public final class TipsCardViewHolder extends CardViewHolder implements Bindable {
    private View containerView = null;
    private TextView titleView = null;
    private TextView summaryView = null;
    private CustomizedNetworkImageView tipsLogoView = null;
    private TextView actionView = null;

    public TipsCardViewHolder(View setItemView) {
        super(setItemView);
        containerView = setItemView.findViewById(R.id.container);
        titleView = (TextView) setItemView.findViewById(R.id.title);
        summaryView = (TextView) setItemView.findViewById(R.id.summary);
        tipsLogoView = (CustomizedNetworkImageView) setItemView.findViewById(com.pelvabex.cleaner.R.id.tips_logo);
        actionView = (TextView) setItemView.findViewById(com.pelvabex.cleaner.R.id.action);
    }

    @Override
    public final void bind(Card data) {
        if (data == null) {
            return;
        }

        ImageCard tipsCard = (ImageCard) data;
        containerView.setOnClickListener(tipsCard.primaryClick);

        if (tipsCard.title != null) {
            titleView.setText(tipsCard.title);
        }
        // The card's text field is shown in the summary view.
        if (tipsCard.text != null) {
            summaryView.setText(tipsCard.text);
        }

        // When imageUrl is empty, a non-zero flags value is applied as a background drawable
        // resource; with both unset the logo keeps its current image.
        if (!TextUtils.isEmpty(tipsCard.imageUrl)) {
            tipsLogoView.setImageUrl(tipsCard.imageUrl, null);
        } else if (tipsCard.flags != 0) {
            tipsLogoView.setBackgroundResource(tipsCard.flags);
        }

        // There is no else branch: with empty actionText, the button's visibility, text and
        // listener are left as the layout or an earlier bind set them.
        if (!TextUtils.isEmpty(tipsCard.actionText)) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(tipsCard.actionText);
            actionView.setOnClickListener(tipsCard.secondaryClick);
        }
    }
}
