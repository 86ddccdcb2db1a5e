package com.pelvabex.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GobackBridgeActivityTest {

    /** Job: the go-back trampoline reopens the main screen with the caller's extras and closes. */
    @Test
    public void bridgeReopensTheMainScreenWithTheCallersExtras() {
        BoosterLauncher.openGobackBridge(RuntimeEnvironment.getApplication());
        Intent bridgeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GobackBridgeActivity.class.getName(), bridgeIntent.getComponent().getClassName());
        bridgeIntent.putExtra("extra_from", 1);

        Activity bridge = Robolectric.buildActivity(GobackBridgeActivity.class, bridgeIntent).create().get();
        Intent main = shadowOf(bridge).getNextStartedActivity();
        assertEquals(BoostMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("extra_from", 0));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME;
        assertEquals(flags, main.getFlags() & flags);
        assertTrue(bridge.isFinishing());
    }
}
