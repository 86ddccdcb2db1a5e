/*
 * Binds a ChargeCard to a summary line, an icon and an action button. The container takes
 * secondaryClick and the action button takes primaryClick. When the card's visible flag is false,
 * the button keeps its place in the layout but is made invisible.
 */
package com.lanvavik.tools.booster.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.ChargeCard;
import com.pelvabex.cleaner.widget.CustomizedNetworkImageView;

import org.galvalor.ship.R;

public final class IconCardViewHolder extends CardViewHolder implements Bindable {
    private View containerView = null;
    private TextView summaryView = null;
    private CustomizedNetworkImageView iconView = null;

    private TextView actionView = null;

    public IconCardViewHolder(View setItemView) {
        super(setItemView);
        containerView = setItemView.findViewById(R.id.container);
        summaryView = (TextView) setItemView.findViewById(R.id.summary);
        iconView = (CustomizedNetworkImageView) setItemView.findViewById(R.id.icon);
        actionView = (TextView) setItemView.findViewById(com.pelvabex.cleaner.R.id.action);
    }

    @Override
    public final void bind(Card data) {
        if (data == null) {
            return;
        }

        ChargeCard chargeCard = (ChargeCard) data;
        containerView.setOnClickListener(chargeCard.secondaryClick);
        // The card's title is shown in the summary view; a null title leaves the current text.
        if (chargeCard.title != null) {
            summaryView.setText(chargeCard.title);
        }

        // The card's summary field is used as the icon's image URL. When it is empty, a non-zero
        // imageRes is applied as the background; otherwise the icon is untouched.
        if (!TextUtils.isEmpty(chargeCard.summary)) {
            iconView.setImageUrl(chargeCard.summary, null);
        } else if (chargeCard.imageRes != 0) {
            iconView.setBackgroundResource(chargeCard.imageRes);
        }

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift. The
        // listener below is attached in both cases.
        if (chargeCard.visible) {
            actionView.setVisibility(View.VISIBLE);
        } else {
            actionView.setVisibility(View.INVISIBLE);
        }
        actionView.setOnClickListener(chargeCard.primaryClick);
    }
}
