package com.pelvabex.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvavik.launcher.config.PendingStringList;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.whitelist.AbsWhiteListActivity;
import com.pelvabex.cleaner.whitelist.WhiteListAdapter;
import com.pelvabex.cleaner.whitelist.WhiteListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** The screen's layout is hidden in the code: it is built without onCreate and driven directly. */
@RunWith(RobolectricTestRunner.class)
public class CpuConsumingListActivityTest {

    /** Job: the pending CPU-hog apps are listed checked; Perform opens the checked ones' stop screen and clears the list. */
    @Test
    public void performOpensTheStopScreenOfCheckedAppsAndClearsTheList() {
        PendingStringList.setCurrentItems(Arrays.asList("com.example.hot", "com.example.warm"));
        CpuConsumingListActivity activity = Robolectric.buildActivity(CpuConsumingListActivity.class).get();
        List<WhiteListItem> items = activity.queryItems();
        assertEquals(2, items.size());
        assertTrue(items.get(0).checked && items.get(1).checked);
        items.get(1).checked = false;
        activity.items.addAll(items);

        activity.onPerformAction();

        ShadowActivity shadow = shadowOf(activity);
        Intent first = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, first.getAction());
        assertEquals("package:com.example.hot", first.getDataString());
        assertTrue((first.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shadow.getNextStartedActivity());
        assertTrue(PendingStringList.getCurrentItems() == null || PendingStringList.getCurrentItems().isEmpty());
        assertTrue(activity.isFinishing());
    }

    /** Job: unchecking one of two loaded rows leaves Perform enabled for the other one. */
    @Test
    public void uncheckingOneOfTwoRowsKeepsPerformEnabled() throws Exception {
        PendingStringList.setCurrentItems(Arrays.asList("com.example.hot", "com.example.warm"));
        CpuConsumingListActivity activity = Robolectric.buildActivity(CpuConsumingListActivity.class).get();
        // Stand-ins for the hidden layout's right button and (protected) perform button.
        FrameLayout root = new FrameLayout(activity);
        View rightButton = new View(activity);
        rightButton.setId(R.id.right_btn);
        root.addView(rightButton);
        activity.setContentView(root);
        TextView perform = new TextView(activity);
        java.lang.reflect.Field f = AbsWhiteListActivity.class.getDeclaredField("performButton");
        f.setAccessible(true);
        f.set(activity, perform);
        activity.items.addAll(activity.queryItems());
        activity.adapter = new WhiteListAdapter(activity, activity.items);

        activity.onItemClick(null, null, 0, 0);

        assertFalse(activity.items.get(0).checked);
        assertTrue(perform.isEnabled());
        assertEquals(View.INVISIBLE, rightButton.getVisibility());
    }
}
