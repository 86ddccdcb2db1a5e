/*
 * Common base for the card holders here; it adds nothing beyond BaseViewHolder2's constructor.
 */
package com.lanvavik.tools.booster.viewholder;

import android.view.View;

import com.taldario.fw.recycler.BaseViewHolder2;

public class CardViewHolder extends BaseViewHolder2 {
    public CardViewHolder(View itemView) {
        super(itemView);
    }
}
