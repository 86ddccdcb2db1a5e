package org.welberia.appexit.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.galvalor.ship.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Usage access: the request opens the usage-access settings with the guide over them; the check
 * reports the app-op state.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageUtilsTest {

    @Test
    public void requestOpensTheSettingsWithTheGuide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageUtils.requestUsageAccess(activity, 7);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.getAction());
        assertEquals(7, request.requestCode);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView guide = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.guide_text);
        assertEquals(activity.getString(R.string.usage_access_guide), guide.getText().toString());
    }

    @Test
    public void accessFollowsTheAppOp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        int uid = activity.getApplicationInfo().uid;
        shadowOf(appOps).setMode("android:get_usage_stats", uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(PackageUtils.hasUsageAccess(activity));
        shadowOf(appOps).setMode("android:get_usage_stats", uid, activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(PackageUtils.hasUsageAccess(activity));
    }
}
