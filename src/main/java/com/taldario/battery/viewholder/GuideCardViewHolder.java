/*
 * Guide card with a three-column grid of icon-and-title cells built from two parallel array
 * resources. The card, the grid and every cell share one listener. That listener passes the card's
 * itemView to CardClickUtils.onCardClick, so any tap counts as a tap on the whole card.
 */
package com.taldario.battery.viewholder;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.battery.events.CardItem;
import com.taldario.locker.R;
import com.taldario.util.CardClickUtils;

public final class GuideCardViewHolder extends BaseViewHolder implements View.OnClickListener {

    public GuideCardViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        Resources resources = itemView.getResources();
        String[] titles = resources.getStringArray(R.array.locker_card_guide_titles);
        // Each icon id is copied out before the TypedArray is recycled, since it can't be read
        // afterwards; an entry that isn't a resource yields 0.
        TypedArray typedArray = resources.obtainTypedArray(R.array.locker_card_guide_icon);
        int n = typedArray.length();
        int[] icons = new int[n];
        for (int i = 0; i < n; i++) {
            icons[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();// 回收
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        // The cell count comes from titles, so the icon array needs at least as many entries;
        // otherwise binding throws ArrayIndexOutOfBoundsException.
        GuideAdapter adapter = new GuideAdapter(titles, icons);
        adapter.clickListener = this;
        recyclerView.setAdapter(adapter);
        recyclerView.setOnClickListener(this);
    }

    @Override
    public void bind(CardItem item) {
        super.bind(item);
    }


    @Override
    public void onClick(View v) {
        CardClickUtils.onCardClick(this.itemView);
    }

    static final class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private String[] titles;
        private int[] icons;
        View.OnClickListener clickListener;

        public GuideAdapter(String[] titles, int[] icons) {
            this.titles = titles;
            this.icons = icons;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Anonymous subclass because RecyclerView.ViewHolder is abstract. Inflating with a
            // null root drops the cell layout's own layout_* attributes.
            return new RecyclerView.ViewHolder(View.inflate(parent.getContext(),
                    R.layout.sl_battery_guide_gridview_item, null)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            ImageView imageView = (ImageView) itemView.findViewById(R.id.icon);
            TextView textView = (TextView) itemView.findViewById(R.id.title);
            textView.setText(titles[position]);
            itemView.setOnClickListener(clickListener);
            imageView.setImageResource(icons[position]);
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }
    }

}
