package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.security.SecurityConfig;
import com.sellelia.aar.applock.service.AppLockService;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that can be locked (those with a launcher entry, this app aside); a tap locks or
 * unlocks one. The lock service runs while this list is used.
 */
public class AppLockAppsActivity extends Activity {
    private final List<ResolveInfo> apps = new ArrayList<>();
    private PackageManager pm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_activity_apps);
        startService(new Intent(this, AppLockService.class));
        pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            if (!getPackageName().equals(info.activityInfo.packageName)) {
                apps.add(info);
            }
        }
        ListView list = (ListView) findViewById(R.id.applock_app_list);
        final AppsAdapter adapter = new AppsAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pkg = apps.get(position).activityInfo.packageName;
                SecurityConfig config = SecurityConfig.getInstance(AppLockAppsActivity.this);
                config.setLocked(pkg, !config.isLocked(pkg));
                adapter.notifyDataSetChanged();
            }
        });
    }

    private final class AppsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.applock_app_item, parent, false);
            ResolveInfo info = apps.get(position);
            ((ImageView) view.findViewById(R.id.applock_app_icon)).setImageDrawable(info.loadIcon(pm));
            ((TextView) view.findViewById(R.id.applock_app_name)).setText(info.loadLabel(pm));
            ((CheckBox) view.findViewById(R.id.applock_app_locked)).setChecked(
                    SecurityConfig.getInstance(parent.getContext()).isLocked(info.activityInfo.packageName));
            return view;
        }
    }
}
