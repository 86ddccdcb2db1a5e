/*
 * Renders each WhiteListItem as a row with the app's label and icon, looked up by package name,
 * and a checkbox image that follows item.checked. It reads the list it was constructed with
 * directly, so the owning activity changes that list and calls notifyDataSetChanged to refresh.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.pelvabex.cleaner.whitelist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvabex.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public final class WhiteListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument, so the adapter works on the caller's own list, not
     * this empty one.
     */
    List<WhiteListItem> items = new ArrayList<WhiteListItem>();
    private Context context;

    public WhiteListAdapter(Context ctx, List<WhiteListItem> data) {
        this.context = ctx.getApplicationContext();
        this.items = data;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position, not the WhiteListItem; the activities index items by
        // position instead.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public static final class ViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public TextView memoryView;
        public ImageView checkBox;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and its child views looked up once; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(-1480399176,
                    parent,
                    false);

            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.memoryView = (TextView) convertView.findViewById(R.id.use_memory);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WhiteListItem item = items.get(position);

        if (item != null) {
            String packageName = item.packageName;

            // Null or empty package names skip the label and icon, and lookup failures are
            // swallowed.
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    holder.titleView.setText(getAppLabel(packageName));

                    Drawable icon = getAppIcon(packageName);
                    // Falls back to a bundled drawable when no icon could be loaded.
                    if (icon == null) {
                        icon = context.getResources().getDrawable(-1582874901);
                    }
                    holder.iconView.setImageDrawable(icon);
                } catch (Exception e) {}
            }

            // The checkbox image is set on every bind, so a recycled row shows this item's state.
            if (item.checked) {
                holder.checkBox.setImageResource(-1714493721);
            } else {
                holder.checkBox.setImageResource(-2026827937);
            }
        }

        return convertView;
    }

    /**
     * Returns the label of a given application
     *
     * @param packageName   package name of the given application or process
     * @return              apps' label
     */
    private String getAppLabel(String packageName) {
        String label = null;

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            label = applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            label = null;
        }

        // An unknown package or a null label shows the raw package name instead.
        return (label == null) ? packageName : label;
    }

    /**
     * Returns the icon of given application
     *
     * @param packageName    package name of a given application or process
     * @return               apps' icon
     */
    private Drawable getAppIcon(String packageName) {
        Drawable icon = null;

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Any failure leaves icon null, which getView replaces with the default drawable.
            icon = applicationInfo.loadIcon(context.getPackageManager());
        } catch (Exception e) {}

        return icon;
    }
}
