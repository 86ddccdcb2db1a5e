/*
 * Picker for adding packages to the whitelist. queryItems builds the candidate list in the
 * background, and onItemClick toggles checks and keeps the selection count. Perform writes the
 * checked packages through OptimizerConfig.addPackageEntry and returns them to the caller as the
 * "AddedList" extra. Candidates leave out packages already whitelisted, packages in the config's
 * "group" list, and system or updated system apps whose running process carries more than one
 * package. User apps are listed before system apps.
 */
package com.pelvabex.cleaner.whitelist;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.tools.booster.d.CardActions;
import com.lanvavik.tools.booster.util.PackageUtils;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.taskmanager.OptimizerConfig;

import org.interlaken.common.utils.SystemServiceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddUserWhiteListActivity extends AbsWhiteListActivity {

    /**
     * Packages added on this screen, handed back to the caller in the result intent.
     */
    private ArrayList<String> addedPackages = new ArrayList<String>();
    /**
     * Number of checked rows, changed by onItemClick together with item.checked; the perform
     * button and the summary follow it.
     */
    private int selectedCount;
    private ActivityManager activityManager;

    // listener on back button action
    @Override
    public final void onBackAction() {
        finish();
    }

    @Override
    public final void onRightAction() {

    }

    @Override
    public final void onPerformAction() {
        // Each checked item is stored one by one; e.g. two checked rows give two addPackageEntry
        // calls, a toast showing 2, and an AddedList of two names.
        int added = 0;

        if (items != null && items.size() > 0) {
            for (int i = 0, size = items.size(); i < size; i++) {
                WhiteListItem item = items.get(i);

                if (item.checked) {
                    addedPackages.add(item.packageName);
                    added++;

                    OptimizerConfig.addPackageEntry(getApplicationContext(), item.packageName);
                }
            }
        }

        if (added > 0) {
            CardActions.showToast(getApplicationContext(), (CharSequence) String.format(Locale.US, getString(-1347763746), String.valueOf(added)));
        }

        // The result is RESULT_OK even when nothing was added; the extra is then left out.
        Intent intent = new Intent();
        if (addedPackages != null && addedPackages.size() > 0) {
            intent.putStringArrayListExtra("AddedList", addedPackages);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void setupPerformButton(TextView perform) {
        perform.setText(getString(-1866608698));
    }

    @Override
    public final void setupEmptyView(TextView emptyView) {
        emptyView.setText(getString(-1347763745));
    }

    @Override
    public final void setupTitle(TextView titleView) {
        titleView.setText(getString(-1990835172));
    }

    @Override
    public final void setupSummary(TextView summaryView) {
        summaryView.setText(getString(-1928197198));
    }

    @Override
    public final void setupRightImage(ImageView rightImage) {
        // This screen has no right-button action, so the button is hidden and the image is left
        // untouched.
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WhiteListItem item = items.get(position);

        // Each tap flips one row and moves selectedCount by one in the same direction, so the
        // count tracks the checked rows.
        if (item != null) {
            if (item.checked) {
                selectedCount -= 1;
                item.checked = false;
            } else {
                selectedCount += 1;
                item.checked = true;
            }

            adapter.notifyDataSetChanged();
        }

        setPerformEnabled(selectedCount > 0);

        // With a selection the summary shows the count through the format string; with none it
        // returns to the text set in setupSummary.
        if (selectedCount > 0) {
            summaryView.setText(String.format(Locale.US, getString(-1880379063), String.valueOf(selectedCount)));
        } else {
            summaryView.setText(getString(-1928197198));
        }
    }

    private static boolean inList(List<String> list, String value) {
        for (int i = 0, size = list.size(); i < size; i++) {
            if (value.equals(list.get(i))) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected final List<WhiteListItem> queryItems() {
        List<WhiteListItem> systemApps = new ArrayList<WhiteListItem>();
        List<WhiteListItem> userApps = new ArrayList<WhiteListItem>();

        List<PackageInfo> list = PackageUtils.getInstalledPackages(getApplicationContext());
        List<String> whiteList = OptimizerConfig.getPackageNames(getApplicationContext());
        // super.onCreate starts the load before onCreate below assigns activityManager, so this
        // background call may find it null and fetch the service itself.
        if (null == activityManager) {
            activityManager = (ActivityManager) SystemServiceUtils.getSystemService(getApplicationContext(), android.content.Context.ACTIVITY_SERVICE);
        }
        List<ActivityManager.RunningAppProcessInfo> processRunningList = activityManager.getRunningAppProcesses();
        // The config entry under "group" is used as a list of package names to exclude; it may be
        // null, which listContainsNullable treats as an empty list.
        List<String> black = (List<String>) OptimizerConfig.loadConfig(getApplicationContext()).get("group");

        if (list != null && list.size() > 0) {
            for (int i = 0, size = list.size(); i < size; i++) {
                PackageInfo pi = list.get(i);
                // A system or updated system app is skipped when this reports more than 1, e.g.
                // its process carries 3 packages; a package that is not running reports 1 and
                // stays.
                int processRunningCount = getProcessCountByPackage(processRunningList, pi.packageName);

                //多进程系统应用，排除
                if ((isSystemApp(pi) || isUpdatedSystemApp(pi)) && processRunningCount > 1) {
                    continue;
                }

                if (inList(whiteList, pi.packageName)) {
                    continue;
                }

                if (listContainsNullable(black, pi.packageName)) {
                    continue;
                }

                WhiteListItem item = new WhiteListItem();
                item.packageName = pi.packageName;
                item.checked = false;
                if (isSystemApp(pi) || isUpdatedSystemApp(pi)) {
                    systemApps.add(item);
                } else {
                    userApps.add(item);
                }
            }
        }

        // User apps come first, then system apps; within each group the installed-package order is
        // kept.
        List<WhiteListItem> result = new ArrayList<WhiteListItem>();
        result.addAll(userApps);
        result.addAll(systemApps);
        return result;
    }

    /**
     * Returns the pkgList length of the first running process that lists pkgName, i.e. how many
     * packages share that process, not how many processes the package has; null entries are
     * skipped and a package found nowhere yields 1. E.g. pkgList {a, b} with pkgName b gives 2.
     */
    private static int getProcessCountByPackage(List<ActivityManager.RunningAppProcessInfo> list, String pkgName) {
        for (int i = 0, size = list.size(); i < size; i++) {
            ActivityManager.RunningAppProcessInfo info = list.get(i);
            if (info == null) {
                continue;
            }
            String[] stringArray = info.pkgList;
            int length = stringArray.length;
            for (String pn : stringArray) {
                if (pn.equals(pkgName)) {
                    return length;
                }
            }
        }
        return 1;
    }

    private static boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    private static boolean isUpdatedSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    /**
     * Same as inList but accepts a null list and returns false for it.
     */
    private static boolean listContainsNullable(List<String> list, String element) {
        if (list != null) {
            for (int i = 0, size = list.size(); i < size; i++) {
                if (element.equals(list.get(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityManager = (ActivityManager) SystemServiceUtils.getSystemService(getApplicationContext(), android.content.Context.ACTIVITY_SERVICE);
    }
}
