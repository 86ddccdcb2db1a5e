/*
 * Lists the whitelisted packages stored in OptimizerConfig and works in two modes held in mode.
 * Mode 100 (add) applies when the list is empty, and perform then opens AddUserWhiteListActivity.
 * Mode 101 (recover) applies otherwise, and perform deletes the checked packages from the
 * whitelist and finishes. onItemCountChanged switches the mode after each load, and
 * onActivityResult reloads and merges the picker's AddedList. finish returns RESULT_OK with the
 * recovered and added lists as extras.
 */
package com.pelvabex.cleaner.whitelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.taskmanager.OptimizerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserWhiteListActivity extends AbsWhiteListActivity {

    private ArrayList<String> recoveredPackages = new ArrayList<String>();
    private ArrayList<String> addedPackages = new ArrayList<String>();
    /**
     * Starts as recover; each completed load sets it again from the item count.
     */
    private int mode = 101;

    private int selectedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the base has disabled the button; the first load's onItemCountChanged decides
        // its state again.
        setPerformEnabled(true);
    }

    @Override
    public final void setupPerformButton(TextView perform) {
        perform.setText(getString(-2055992030));
    }

    @Override
    public final void setupEmptyView(TextView emptyView) {
        emptyView.setText(getString(-1928197200));
    }

    @Override
    public final void setupTitle(TextView titleView) {
        titleView.setText(getString(-1990835180));
    }

    @Override
    public final void setupSummary(TextView summaryView) {
        summaryView.setText(getString(-1827824073));
    }

    @Override
    public final void setupRightImage(ImageView rightImage) {
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(-1624078826);
    }

    @Override
    public final void onRightAction() {
        startActivityForResult(new Intent(getApplicationContext(), AddUserWhiteListActivity.class), 1);
    }

    @Override
    public final void onBackAction() {
        finish();
    }

    @Override
    public final void onPerformAction() {
        switch (mode) {
            // Add mode behaves like the right button.
            case 100:   // Add
                onRightAction();
                break;
            case 101:   // Recover
                if (items != null && items.size() > 0) {
                    for (int i = 0, size = items.size(); i < size; i++) {
                        WhiteListItem item = items.get(i);

                        // Checked packages are removed from the store and remembered, and finish
                        // then reports them as RecoverList.
                        if (item.checked) {
                            recoveredPackages.add(item.packageName);
                            OptimizerConfig.deletePackageEntry(getApplicationContext(), item.packageName);
                        }
                    }
                }

                finish();

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shares the busy lock with the buttons, so taps within 400 ms of a previous tap or action
        // are ignored.
        if (!busy) {
            busy = true;

            WhiteListItem item = items.get(position);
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
            updateSummary(selectedCount);

            // The right (add) button is hidden while any row is checked and shown again when the
            // selection is empty.
            if (selectedCount > 0) {
                setRightButtonVisible(View.INVISIBLE);
            } else {
                setRightButtonVisible(View.VISIBLE);
            }

            scheduleUnlock() ;
        }
    }

    @Override
    protected final List<WhiteListItem> queryItems() {
        List<WhiteListItem> result = new ArrayList<WhiteListItem>();
        List<String> data = OptimizerConfig.getPackageNames(getApplicationContext());

        // An empty store yields an empty list, which LoadTask treats as the empty case and
        // onItemCountChanged(0) turns into add mode.
        if (data.size() > 0) {
            for (int i = 0, size = data.size(); i < size; i++) {
                WhiteListItem item = new WhiteListItem();

                item.packageName = data.get(i);
                item.checked = false;

                result.add(item);
            }
        }

        return result;
    }

    /**
     * The back button and recover both end here, so the caller receives each list whenever it is
     * non-empty.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if (recoveredPackages != null && !recoveredPackages.isEmpty()) {
            intent.putStringArrayListExtra("RecoverList", recoveredPackages);
        }

        if (addedPackages != null && !addedPackages.isEmpty()) {
            intent.putStringArrayListExtra("AddedList", addedPackages);
        }

        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The reload runs in the background, so the mode and summary changes below happen
            // before it completes.
            reloadItems();

            if (data != null) {
                ArrayList<String> tempAddedPackages = data.getStringArrayListExtra("AddedList");

                if (tempAddedPackages != null && !tempAddedPackages.isEmpty()) {
                    addedPackages.addAll(tempAddedPackages);
                }
            }

            // setEditMode(false) also disables perform when nothing is selected.
            if (addedPackages.size() > 0) {
                setEditMode(false);
            }

            updateSummary(0);
        }
    }

    @Override
    public final void onItemCountChanged(int newCount) {
        if (newCount == 0) {
            setEditMode(true);
        } else {
            setEditMode(false);
        }
    }

    /**
     * true selects add mode (100) and false selects recover mode (101); the button text uses the
     * resource-id overload of setText.
     */
    private void setEditMode(boolean turn) {
        if (turn) {
            mode = 100;
            performButton.setText(-1866608698);
        } else {
            mode = 101;
            performButton.setText(-2055992030);

            if (selectedCount == 0) {
                setPerformEnabled(false);
            }
        }
    }

    private void setRightButtonVisible(int visible) {
        findViewById(R.id.right_btn).setVisibility(visible);
    }

    private void updateSummary(int count) {
        if (count > 0) {
            summaryView.setText(String.format(Locale.US, getString(-1880379063), String.valueOf(count)));
        } else {
            summaryView.setText(getString(-1827824073));
        }
    }
}
