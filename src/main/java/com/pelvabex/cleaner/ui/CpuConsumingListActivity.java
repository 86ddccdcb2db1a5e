/*
 * Lists the packages queued in PendingStringList, all preselected, and lets the user toggle them.
 * The action button then opens each checked package's launch intent and closes the screen.
 * queryItems builds the rows and sets selectedCount, and onItemClick keeps that count in step with
 * the checked flags. onItemClick ignores clicks while the inherited busy flag is set, sets the
 * flag itself, then calls scheduleUnlock.
 */
package com.pelvabex.cleaner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.launcher.config.PendingStringList;
import com.lanvavik.launcher.stats.StatCounter;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.monitor.AppIntentFactory;
import com.pelvabex.cleaner.whitelist.AbsWhiteListActivity;
import com.pelvabex.cleaner.whitelist.WhiteListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * CPU消耗列表
 */
public class CpuConsumingListActivity extends AbsWhiteListActivity {
    /**
     * Count of checked rows. It starts at the list size because every queried row begins checked,
     * and each toggle moves it by exactly one.
     */
    private int selectedCount;
    private ArrayList<String> selectedPackages = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enabled from the start, to match the all-checked rows that queryItems builds.
        setPerformEnabled(true);
    }

    @Override
    public final void setupTitle(TextView textView) {
        textView.setText(getString(R.string.t2a_boost_cpuguard_ui_powerapp_appname));
    }

    @Override
    public final void setupPerformButton(TextView textView) {
        textView.setText(getString(R.string.t2a_boost_cpuguard_ui_flow_pauseapp_actionname));
    }

    @Override
    public final void setupEmptyView(TextView textView) {
        textView.setText(getString(R.string.t2a_boost_cpuguard_ui_powerapp_freecpu));
    }

    @Override
    public final void setupSummary(TextView textView) {
        textView.setText(getString(R.string.t2a_boost_cpuguard_ui_powerapp_onlysuggestonce));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (busy) {
            return;
        }

        busy = true;
        WhiteListItem item = items.get(position);
        if (item != null) {
            if (item.checked) {
                --selectedCount;
                item.checked = false;
            } else {
                ++selectedCount;
                item.checked = true;
            }
            adapter.notifyDataSetChanged();
        }

        // With no row checked, the perform button is disabled and the right button shown. Any
        // checked row hides the right button with INVISIBLE, which keeps its layout space.
        setPerformEnabled(selectedCount > 0);
        if (selectedCount > 0) {
            setRightButtonVisibility(View.INVISIBLE);
        } else {
            setRightButtonVisibility(View.VISIBLE);
        }

        scheduleUnlock();
    }

    @Override
    public final void setupRightImage(ImageView rightImage) {
        rightImage.setVisibility(View.GONE);
        rightImage.setImageResource(R.drawable.cm_cleanmain_clean_bg_2);
    }

    @Override
    public final void onRightAction() {

    }

    @Override
    public final void onBackAction() {
        finish();
    }

    @Override
    public final void onPerformAction() {
        // items holds WhiteListItem objects built in queryItems, so clearing the pending list
        // first does not empty this loop.
        PendingStringList.clearCurrentItems();

        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; ++i) {
                WhiteListItem item = items.get(i);
                if (item.checked) {
                    selectedPackages.add(item.packageName);
                    Intent intent = AppIntentFactory.createLaunchIntent(item.packageName);
                    // Besides NEW_TASK, these flags keep the launch out of history, recents and
                    // animations. NO_USER_ACTION suppresses onUserLeaveHint on the activity being
                    // left.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                            | Intent.FLAG_ACTIVITY_NO_USER_ACTION
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // The counter is bumped before each attempt. A failed start, such as
                    // ActivityNotFoundException, is swallowed so the loop goes on to the remaining
                    // packages.
                    try {
                        StatCounter.add(getApplicationContext(), 10146, 1);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        }

        PendingStringList.clearCurrentItems();
        finish();
    }

    @Override
    protected final List<WhiteListItem> queryItems() {
        List<WhiteListItem> result = new ArrayList<WhiteListItem>();

        List<String> list = PendingStringList.getCurrentItems();
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; ++i) {
                WhiteListItem item = new WhiteListItem();
                item.packageName = list.get(i);
                item.checked = true;
                result.add(item);
            }
        }

        // Every row starts checked, so the count equals the row count; a null or empty pending
        // list gives 0.
        selectedCount = result.size();
        return result;
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void setRightButtonVisibility(int visibility) {
        View view = findViewById(R.id.right_btn);
        view.setVisibility(visibility);
    }
}
