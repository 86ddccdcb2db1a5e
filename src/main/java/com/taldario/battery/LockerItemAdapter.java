package com.taldario.battery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.battery.events.AdCardItem;
import com.taldario.battery.events.CardItem;
import com.taldario.battery.viewholder.BaseViewHolder;
import com.taldario.battery.viewholder.ChargingViewHolder;
import com.taldario.battery.viewholder.CustomViewHolder;
import com.taldario.battery.viewholder.FunctionCardListViewHolder;
import com.taldario.battery.viewholder.GuideCardViewHolder;
import com.taldario.battery.viewholder.InnerBatteryViewHolder;
import com.taldario.battery.viewholder.MessageCenterViewHolder;
import com.taldario.battery.viewholder.NativeAdViewHolder;
import com.taldario.battery.viewholder.TitleIconViewHolder;
import com.taldario.locker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The locker's card list. View types are the items' types: 0 charging card, 1 ad, 5 guide,
 * 7 title-icon card, 9 function cards, 10 the placeholder, 11 message centre, 10000 and above a
 * registered custom view. New cards go on top; the placeholder stays last.
 */
public final class LockerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /** Ad cards added since the list was built. */
    public int adShowCount;
    public StatusLayoutParams statusLayoutParams;
    /** Tags this adapter's posted updates, so they can be dropped together. */
    public final Object updateToken = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<CardItem> items = new ArrayList<CardItem>();

    public LockerItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public CardItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                return new ChargingViewHolder(inflater.inflate(R.layout.sl_battery_locker_item_container_charging_card, parent, false));
            case 1:
                return new NativeAdViewHolder(inflater.inflate(R.layout.sl_battery_locker_item_container_ad, parent, false), statusLayoutParams);
            case 5:
                return new GuideCardViewHolder(inflater.inflate(R.layout.sl_battery_guide_layout, parent, false));
            case 7:
                return new TitleIconViewHolder(inflater.inflate(R.layout.sl_battery_message_layout, parent, false));
            case 9:
                return new FunctionCardListViewHolder(inflater.inflate(R.layout.sl_functions_view_group, parent, false));
            case 10:
                return new InnerBatteryViewHolder(inflater.inflate(R.layout.sl_battery_locker_place_holder, parent, false), statusLayoutParams);
            case 11:
                return new MessageCenterViewHolder(inflater.inflate(R.layout.sl_battery_msg_center_layout, parent, false));
            default:
                return new CustomViewHolder((ViewGroup) inflater.inflate(R.layout.sl_battery_locker_item_container_custom, parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(items.get(position));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) holder).recycle();
    }

    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        CardItem item = items.remove(position);
        notifyItemRemoved(position);
        releaseItem(item);
    }

    public boolean containsChargingCard() {
        return indexOfType(0) >= 0;
    }

    /** The position of the first item of the type, or -1. */
    int indexOfType(int type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An item already listed is rebound in place; the charging card and the placeholder are each
     * listed once. A new item goes on top, the placeholder at the end.
     */
    public void addOrReplace(CardItem item, boolean expanded) {
        int index = items.indexOf(item);
        if (index < 0 && (item.getType() == 0 || item.getType() == 10)) {
            index = indexOfType(item.getType());
        }
        if (index >= 0) {
            items.set(index, item);
            notifyItemChanged(index);
            return;
        }
        if (item.getType() == 10) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
            return;
        }
        items.add(0, item);
        notifyItemInserted(0);
        if (item instanceof AdCardItem) {
            adShowCount++;
        }
    }

    /** A removed ad no longer counts as shown on the lock screen. */
    public void releaseItem(CardItem item) {
        if (item instanceof AdCardItem) {
            ChargingController.getInstance(context).removeAd((AdCardItem) item);
        }
    }

    /**
     * Posted when the charger is disconnected: the charging card leaves the list.
     */
    static final class ChargingCardRemover implements Runnable {
        final LockerItemAdapter adapter;

        ChargingCardRemover(LockerItemAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void run() {
            int index = adapter.indexOfType(0);
            if (index >= 0) {
                adapter.removeItem(index);
            }
        }
    }
}
