/*
 * Base RecyclerView holder that subscribes itself to the default EventBus when created and
 * unsubscribes on event id 3000033. bind() resets the translation and alpha on the item and on an
 * optional android.R.id.custom child, so a reused card shows normally.
 */
package com.taldario.battery.viewholder;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taldario.battery.events.CardItem;
import com.taldario.fw.event.ApusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private static String TAG = "BaseViewHolder";

    private static boolean debugEnabled = false;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // EventBus rejects a second registration of the same subscriber, so the check keeps
        // construction from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * update card view UI.
     *
     * @param cardItem card data
     */
    public void bind(CardItem cardItem) {
        itemView.setTranslationX(0f);
        itemView.setAlpha(1f);
        View customView = itemView.findViewById(android.R.id.custom);
        if (customView != null) {
            customView.setTranslationX(0f);
            customView.setAlpha(1f);
        }
    }

    public void recycle() {
        return;
    }

    /**
     * default event handler
     *
     * @param event locker event
     */
    @Subscribe
    @Keep
    public void onEvent(ApusEvent event) {
        if (event.eventId == 3000033) {
            EventBus.getDefault().unregister(this);
        }
    }
}
