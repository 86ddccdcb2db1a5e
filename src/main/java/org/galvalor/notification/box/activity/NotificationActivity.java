package org.galvalor.notification.box.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.notification.box.R;
import org.galvalor.notification.box.b.NotificationCache;
import org.galvalor.notification.box.g.BitmapUtils;
import org.galvalor.notification.box.g.NotificationHelper;
import org.galvalor.notification.box.g.TimeUtils;
import org.galvalor.notification.box.view.recycleview.bean.HookNotification;

/**
 * The notification box: lists the notifications the box caught, opens one's app on tap, and
 * clears them all.
 */
public class NotificationActivity extends Activity {
    private final List<HookNotification> items = new ArrayList<>();
    private ListAdapter adapter;
    private TextView emptyView;
    private View cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_box_activity);
        ListView listView = (ListView) findViewById(R.id.notification_box_list);
        emptyView = (TextView) findViewById(R.id.notification_box_empty);
        cleanButton = findViewById(R.id.notification_box_clean);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(items.get(position));
            }
        });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationCache.getInstance(NotificationActivity.this).clear();
                NotificationHelper.cancelNotificationSafe(NotificationActivity.this);
                refresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    void refresh() {
        items.clear();
        items.addAll(NotificationCache.getInstance(this).list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        cleanButton.setEnabled(!items.isEmpty());
    }

    /** Opens the app of the notification and takes the notification out of the box. */
    void open(HookNotification notification) {
        NotificationCache.getInstance(this).delete(notification);
        NotificationHelper.showNotification(this);
        try {
            Intent intent = Intent.parseUri(notification.innerIntent, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ignored) {
        }
        refresh();
    }

    private final class ListAdapter extends BaseAdapter {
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
            Context context = parent.getContext();
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.notification_box_list_item, parent, false);
            HookNotification n = items.get(position);
            ((TextView) view.findViewById(R.id.notification_box_item_title)).setText(n.title);
            ((TextView) view.findViewById(R.id.notification_box_item_text)).setText(n.text);
            ((TextView) view.findViewById(R.id.notification_box_item_time)).setText(TimeUtils.format(n.timestamp));
            ImageView icon = (ImageView) view.findViewById(R.id.notification_box_item_icon);
            Bitmap image = n.image == null ? null : BitmapUtils.base64ToBitmap(n.image);
            if (image != null) {
                icon.setImageBitmap(image);
            } else {
                Drawable appIcon = n.icon != null ? n.icon : BitmapUtils.getAppIcon(context, n.packageName);
                icon.setImageDrawable(appIcon);
            }
            return view;
        }
    }
}
