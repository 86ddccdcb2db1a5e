package com.pelvabex.cleaner.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pelvabex.cleaner.taskmanager.OptimizerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The white-list screens' layouts are hidden in the code, so they are built without onCreate and
 * their list and actions are driven directly.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteListScreensTest {

    private static void install(Context context, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static List<String> packages(List<WhiteListItem> items) {
        List<String> result = new ArrayList<>();
        for (WhiteListItem i : items) {
            result.add(i.packageName);
        }
        return result;
    }

    /** Job: apps added to the white list persist; checked ones are removed and reported back. */
    @Test
    public void addListsTheOtherAppsAndRemoveTakesCheckedOnesOffAndReportsThem() {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.example.a");
        install(context, "com.example.b");
        OptimizerConfig.addPackageEntry(context, "com.example.a");
        OptimizerConfig.replaceList(context, 4, Arrays.asList("com.example.grouped"));
        install(context, "com.example.grouped");

        AddUserWhiteListActivity add = Robolectric.buildActivity(AddUserWhiteListActivity.class).get();
        List<String> offered = packages(add.queryItems());
        assertTrue(offered.contains("com.example.b"));
        assertFalse(offered.contains("com.example.a"));
        assertFalse(offered.contains("com.example.grouped"));

        OptimizerConfig.addPackageEntry(context, "com.example.b");
        UserWhiteListActivity remove = Robolectric.buildActivity(UserWhiteListActivity.class).get();
        remove.items.addAll(remove.queryItems());
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), packages(remove.items));
        remove.items.get(0).checked = true;
        remove.onPerformAction();

        assertEquals(Arrays.asList("com.example.b"), OptimizerConfig.getPackageNames(context));
        ShadowActivity shadow = shadowOf((Activity) remove);
        assertTrue(remove.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(Arrays.asList("com.example.a"), result.getStringArrayListExtra("RecoverList"));
    }
}
