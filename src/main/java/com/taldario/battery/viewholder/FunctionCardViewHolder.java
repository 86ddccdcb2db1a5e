/*
 * Abstract base for function cards whose item view is itself a FunctionCardView. bind() copies the
 * optional fields of an AppCardItem onto the card and keeps its cardInfo for clicks. A click
 * proceeds only inside LockerActivity and when ClickGuard doesn't intercept; then the subclass's
 * handleClick decides whether to finish the activity. Event 3000028 triggers refresh(), and event
 * 3000033 unregisters through the base before onDetach().
 */
package com.taldario.battery.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taldario.battery.LockerActivity;
import com.taldario.battery.card.BatteryCard;
import com.taldario.battery.card.ClickGuard;
import com.taldario.battery.events.AppCardItem;
import com.taldario.battery.events.CardItem;
import com.taldario.battery.view.FunctionCardView;
import com.taldario.fw.event.ApusEvent;

public abstract class FunctionCardViewHolder extends BaseViewHolder implements
        View.OnClickListener, FunctionCardView.OnScreenOnListener {

    protected FunctionCardView card;

    protected static int defaultSpacing = 20;

    protected static int highBatteryLevel = 90;

    protected static int fullBatteryLevel = 85;

    protected Context appContext;

    private BatteryCard cardAction;

    public FunctionCardViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        // The item view itself must be a FunctionCardView, or this cast throws.
        card = (FunctionCardView) itemView;
        card.setOnScreenOnListener(this);
        appContext = itemView.getContext().getApplicationContext();
    }

    @Override
    public void bind(CardItem cardItem) {
        super.bind(cardItem);
        // Each field is applied only when non-empty or non-zero. A missing value leaves whatever
        // the card showed before, which may come from an earlier item.
        if (cardItem instanceof AppCardItem) {
            AppCardItem appCardItem = (AppCardItem) cardItem;
            // Stays null until an AppCardItem is bound; clicks are ignored until then.
            cardAction = appCardItem.cardInfo;
            if (!TextUtils.isEmpty(appCardItem.title)) {
                card.setTitle(appCardItem.title);
            }
            if (!TextUtils.isEmpty(appCardItem.summary)) {
                card.setDesc(appCardItem.summary);
            }
            if (appCardItem.iconRes != 0) {
                card.setIconViewBackgroundColor(appCardItem.iconRes);
            }
            if (appCardItem.icon != null) {
                card.setIconViewDrawable(appCardItem.icon);
            }
            if (appCardItem.widthPx != 0) {
                card.setIconViewForegroundColor(appCardItem.widthPx);
            }
            if (appCardItem.heightPx != 0) {
                card.setTitleColor(appCardItem.heightPx);
            }
            if (appCardItem.colorIndex != 0) {
                card.setDescColor(appCardItem.colorIndex);
            }
        }
    }

    public abstract void refresh();

    @Override
    public final void onClick(View v) {
        // The view's context is cast to Activity, and only a LockerActivity goes on to the click
        // handling.
        Activity activity = (Activity) v.getContext();
        if (!(activity instanceof LockerActivity)) {
            return;
        }
        // ClickGuard.intercept returning true consumes the click before handleClick.
        if (cardAction == null || ClickGuard.intercept(activity, v, cardAction)) {
            return;
        }
        // function card click hook
        if (handleClick(v)) {
            activity.finish();
        }
    }

    /**
     * handle card click action
     *
     * @param view clicked view
     * @return TRUE if the activity should be finished
     */
    protected abstract boolean handleClick(View view);

    @Override
    public void onEvent(ApusEvent event) {
        // The base runs first, so for 3000033 the holder is unregistered before onDetach.
        super.onEvent(event);
        if (event.eventId == 3000028) {
            refresh();
        } else if (event.eventId == 3000033) {
            onDetach();
        }
    }

    protected void onDetach() {
        return;
    }
}
