package com.pelvabex.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.lanvavik.launcher.config.PendingStringList;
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
}
