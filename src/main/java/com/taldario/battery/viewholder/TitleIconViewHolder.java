/*
 * Generic card that shows a TextItem's title, subtitle and icon, and hides the label layout once
 * at creation. Taps pass the tapped view to CardClickUtils.onCardClick; only itemView is
 * registered.
 */
package com.taldario.battery.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.battery.events.CardItem;
import com.taldario.battery.events.TextItem;
import com.taldario.locker.R;
import com.taldario.util.CardClickUtils;

/**
 * General title-icon view holder
 */
public final class TitleIconViewHolder extends BaseViewHolder implements View.OnClickListener {

    protected final TextView titleView;

    protected final TextView descriptionView;

    protected final ImageView iconView;

    public TitleIconViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        titleView = (TextView) itemView.findViewById(R.id.title);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        // hide label layout view
        itemView.findViewById(R.id.lable_layout).setVisibility(View.GONE);
    }

    @Override
    public void bind(CardItem cardItem) {
        super.bind(cardItem);
        if (cardItem instanceof TextItem) {
            TextItem item = (TextItem) cardItem;
            titleView.setText(item.title);
            descriptionView.setText(item.subtitle);
            // sortOrder is used as a drawable resource id, so it must name a real drawable.
            iconView.setImageResource(item.sortOrder);
        }
    }

    @Override
    public void onClick(View view) {
        CardClickUtils.onCardClick(view);
    }
}
