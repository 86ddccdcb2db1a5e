/*
 * Builds the grid of function cards and hands it to CardAdapter. The constructor collects an
 * AppCardItem for each card in CardManager whose type BatteryCard reports as supported, then
 * appends a ViewItem for each registered extra view class that has a matching card. The adapter
 * creates one of five fixed holders for the built-in card types and a CustomViewHolder for every
 * other view type, then binds each position to its item. An empty list hides the whole section.
 */
package com.taldario.battery.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taldario.battery.card.BatteryCard;
import com.taldario.battery.card.CardManager;
import com.taldario.battery.card.ExtraCardRegistry;
import com.taldario.battery.events.AppCardItem;
import com.taldario.battery.events.CardItem;
import com.taldario.battery.events.ViewItem;
import com.taldario.fw.view.GridSpacingDecoration;
import com.taldario.locker.R;

import java.util.ArrayList;
import java.util.List;

public final class FunctionCardListViewHolder extends BaseViewHolder {

  /**
   * The adapter keeps the list it is given and never changes it, so the item count is fixed once
   * the adapter is built.
   */
  static final class CardAdapter extends RecyclerView.Adapter {

    private List<CardItem> items;

    public CardAdapter(List<CardItem> items) {
      this.items = items;
    }

    @Override
    public final int getItemViewType(int position) {
      // The item's own type is the view type that onCreateViewHolder uses to choose the holder
      // class.
      return items.get(position).getType();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int itemType) {
      final Context context = parent.getContext();
      BaseViewHolder baseViewHolder;
      // The five built-in types all inflate the same card layout; each holder's bind then ignores
      // items of any other type.
      if (BatteryCard.TYPE_BATTERY == itemType ) {
        baseViewHolder = new BatteryPercentViewHolder(View.inflate(parent.getContext(), R.layout.sl_function_card_layout , null));
      } else if (BatteryCard.TYPE_MEMORY == itemType) {
        baseViewHolder = new MemoryViewHolder(View.inflate(context, R.layout.sl_function_card_layout, null));
      } else if (BatteryCard.TYPE_STORAGE == itemType) {
        baseViewHolder = new StorageViewHolder(View.inflate(context, R.layout.sl_function_card_layout, null));
      } else if (BatteryCard.TYPE_FLASHLIGHT == itemType) {
        baseViewHolder = new FlashlightViewHolder(View.inflate(context, R.layout.sl_function_card_layout, null));
      }
      else if (BatteryCard.TYPE_PHOTO == itemType) {
        baseViewHolder = new PhotoViewHolder(View.inflate(context, R.layout.sl_function_card_layout, null));
      } else {
        // Any other type is treated as an extra card, wrapped in a new FrameLayout that hosts the
        // reflected view.
        baseViewHolder = new CustomViewHolder(new FrameLayout(context), itemType);
      }
      return baseViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      ((BaseViewHolder)viewHolder).bind(items.get(position));
    }

    @Override
    public final int getItemCount() {
      return items.size();
    }

  }

  public FunctionCardListViewHolder(View view) {
    super(view);
      RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
      List<CardItem> items = new ArrayList<CardItem>();


      CardManager cardManager = CardManager.getInstance(view.getContext());
      // The loop runs over a copy, so later changes to the manager's list do not affect it.
      List<BatteryCard> cardList  = new ArrayList<BatteryCard>(cardManager.cards);

      for (BatteryCard card : cardList) {
        if (BatteryCard.isSupportedType(card.type)) {
          items.add(new AppCardItem(card));
        }
      }

      // show extra cards
      items.addAll(getExtraCards());

      final int size = items.size();
      if (size <= 0) {
        view.setVisibility(View.GONE);
      } else {
        // One item gets a single column and anything more gets two; for example, 3 items give two
        // columns and two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), size <= 1 ? 1 : 2));

        // Spacing decoration is added only for more than two items, which is when the grid has a
        // second row.
        if (size > 2) {
          recyclerView.addItemDecoration(new GridSpacingDecoration(view.getContext()));
        }
        recyclerView.setAdapter(new CardAdapter(items));
      }
  }



    private List<CardItem> getExtraCards() {
      // SparseArray keys are visited in ascending order, so extra cards follow the built-in ones
      // sorted by key.
      SparseArray extraMap = ExtraCardRegistry.getInstance().viewClasses;
      final List<CardItem> list = new ArrayList<CardItem>();
      for (int i = 0; i < extraMap.size(); i ++) {
        int key = extraMap.keyAt(i);
        BatteryCard cardInfo = CardManager.getInstance(itemView.getContext()).findCard(key);
        // Registered classes without a matching card in CardManager are skipped.
        if (cardInfo != null) {
          ViewItem item = new ViewItem((Class) extraMap.get(key), key);
          item.cardInfo = cardInfo;
          list.add(item);
        }
      }
      return list;
    }
  }
