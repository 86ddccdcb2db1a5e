package com.pelvabex.cleaner.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptimizerConfigTest {

    @Test
    public void whiteListEntriesAreKeptOnceAndRemovedThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        OptimizerConfig.addPackageEntry(context, "com.example.a");
        OptimizerConfig.addPackageEntry(context, "com.example.a");
        OptimizerConfig.addPackageEntry(context, "com.example.b");
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), OptimizerConfig.getPackageNames(context));
        OptimizerConfig.deletePackageEntry(context, "com.example.a");
        assertEquals(Arrays.asList("com.example.b"), OptimizerConfig.getPackageNames(context));
    }

    @Test
    public void builtInListsAreAlwaysPresentAndImportedRowsJoinThem() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, List<String>> config = OptimizerConfig.loadConfig(context);
        for (String name : new String[]{"criticalPackage", "im", "alarm", "group", "nonCriticalPackage"}) {
            assertNotNull(name, config.get(name));
        }
        OptimizerConfig.replaceList(context, 4, Arrays.asList("com.example.group"));
        assertTrue(OptimizerConfig.loadConfig(context).get("group").contains("com.example.group"));
        // The imported list does not touch the user's white list.
        assertTrue(OptimizerConfig.getPackageNames(context).isEmpty());
    }
}
