package com.ui.widget.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.rubbish.junk.JunkItem;
import com.selritec.cache.R;
import com.selritec.cache.image.ImageLoader2;
import com.selritec.util.StorageFormatter;

import java.util.List;

/**
 * Rows of the items being cleaned. Ids follow the item object, so they stay the same when a row
 * above is removed.
 */
public final class ChosenJunkAdapter extends ArrayAdapter<JunkItem> {
    private final ImageLoader2 iconLoader;

    public ChosenJunkAdapter(Context context, List<JunkItem> items) {
        super(context, 0, items);
        iconLoader = new ImageLoader2(context);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chosen_junk_item, parent, false);
        }
        JunkItem item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        Drawable drawable = item.getIcon();
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        } else {
            iconLoader.display(item, icon);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle(getContext()));
        ((TextView) convertView.findViewById(R.id.size)).setText(StorageFormatter.formatSize(item.size));
        return convertView;
    }
}
