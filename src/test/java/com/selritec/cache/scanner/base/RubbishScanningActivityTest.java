package com.selritec.cache.scanner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvavik.rubbish.junk.JunkCategory;
import com.selritec.cache.scanner.CacheScanner;
import com.selritec.cleaner.api.RubbishApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RubbishScanningActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void cleanedAt(long time) {
        RubbishApi.getBridge().getCacheStore().putLongValue(app, "rubbish_last_clean_time", time);
    }

    @Test
    public void aCleanIsDueOnceTheCooldownHasPassedOrTheClockWentBack() {
        long cooldown = RubbishApi.getBridge().getCleanCooldown();
        long now = System.currentTimeMillis();
        assertTrue(CleanTimeUtil.isCleanDue(app));               // never cleaned
        cleanedAt(now - cooldown / 2);
        assertFalse(CleanTimeUtil.isCleanDue(app));
        cleanedAt(now - cooldown - 1000);
        assertTrue(CleanTimeUtil.isCleanDue(app));
        cleanedAt(now + 60000);                                  // clock set back since
        assertTrue(CleanTimeUtil.isCleanDue(app));
    }

    @Test
    public void withNoCleanDueTheScreenSkipsTheScanAndOpensTheResultWithNothingCleaned() {
        cleanedAt(System.currentTimeMillis());
        RubbishScanningActivity activity = Robolectric.buildActivity(RubbishScanningActivity.class).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RubbishCleanProgressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0L, next.getLongExtra("junk_size", -1));
        assertTrue(activity.isFinishing());
        assertEquals(null, activity.expandableList);
    }

    @Test
    public void whenEveryCategoryComesBackEmptyTheResultOpensWithNothingCleaned() {
        RubbishScanningActivity activity = Robolectric.buildActivity(RubbishScanningActivity.class).create().get();
        for (JunkCategory category : new ArrayList<>(activity.junkGroups)) {
            CacheScanner.CategoryStats stats = new CacheScanner.CategoryStats();   // no items found
            stats.type = category.categoryId;
            new ResultApplier(activity, stats).run();
        }
        assertTrue(activity.junkGroups.isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RubbishCleanProgressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0L, next.getLongExtra("junk_size", -1));
        assertTrue(activity.isFinishing());
    }
}
