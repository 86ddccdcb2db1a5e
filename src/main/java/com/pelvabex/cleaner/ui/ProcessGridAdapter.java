package com.pelvabex.cleaner.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvabex.cleaner.R;
import com.pribetix.taskmanager.processclear.ProcessRunningInfo;

import java.util.List;

/** Cells of the running-app list: icon, label and, if showMemory, the memory used; white-listed apps are dimmed. */
public final class ProcessGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<ProcessRunningInfo> items;
    public boolean showMemory = true;

    public ProcessGridAdapter(Context context, List<ProcessRunningInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_process_grid_boost, parent, false);
        }
        ProcessRunningInfo info = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView label = (TextView) convertView.findViewById(R.id.title);
        TextView memory = (TextView) convertView.findViewById(R.id.use_memory);
        Drawable d = null;
        try {
            d = context.getPackageManager().getApplicationIcon(info.packageName);
        } catch (Exception e) {
        }
        if (d == null) {
            icon.setImageResource(android.R.drawable.sym_def_app_icon);
        } else {
            icon.setImageDrawable(d);
        }
        label.setText(info.appLabel != null ? info.appLabel : info.packageName);
        memory.setVisibility(showMemory ? View.VISIBLE : View.GONE);
        memory.setText(Formatter.formatShortFileSize(context, info.useMemory * 1024L));
        convertView.setAlpha(info.whiteLevel == 103 ? 0.4f : 1f);
        return convertView;
    }
}
