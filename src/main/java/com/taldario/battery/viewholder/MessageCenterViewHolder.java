/*
 * Sets the card title to a formatted string with IndexItem.value when that count is positive, or
 * to the default title otherwise.
 */
package com.taldario.battery.viewholder;

import android.view.View;
import android.widget.TextView;

import com.taldario.battery.events.CardItem;
import com.taldario.battery.events.IndexItem;
import com.taldario.locker.R;

public final class MessageCenterViewHolder extends BaseViewHolder {

    public MessageCenterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CardItem cardItem) {
        TextView textView = (TextView) itemView.findViewById(R.id.title);
        if (cardItem instanceof IndexItem) {
            int count = ((IndexItem) cardItem).value;
            // Zero or a negative count gets the default title.
            if (count > 0) {
                textView.setText(itemView.getResources().getString(
                                R.string.locker_msg_center_title, count));
            } else {
                textView.setText(itemView.getResources().getString(
                                R.string.locker_msg_center_title_default));
            }
        }
    }
}
