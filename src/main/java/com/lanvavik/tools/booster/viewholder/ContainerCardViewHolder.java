/*
 * Binds the two click actions of a RateUsCard. The whole container takes secondaryClick with a
 * touch highlight, and the action view takes primaryClick. No text or image is set, so the
 * layout's own content is shown unchanged.
 */
package com.lanvavik.tools.booster.viewholder;

import android.view.View;

import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.RateUsCard;
import com.pelvabex.cleaner.widget.TouchHighlight;

import org.galvalor.ship.R;

public final class ContainerCardViewHolder extends CardViewHolder implements Bindable {
    private View containerView = null;
    private View actionView = null;

    public ContainerCardViewHolder(View setItemView) {
        super(setItemView);
        containerView = setItemView.findViewById(R.id.container);
        actionView = setItemView.findViewById(com.pelvabex.cleaner.R.id.action);
    }

    @Override
    public final void bind(Card data) {
        // There is no null check here, so a null or non-RateUsCard argument throws.
        RateUsCard rateUsCard = (RateUsCard) data;
        containerView.setOnClickListener(rateUsCard.secondaryClick); //二级按钮
        TouchHighlight.applyTouchHighlight(containerView);
        actionView.setOnClickListener(rateUsCard.primaryClick); //一级按钮
    }
}
