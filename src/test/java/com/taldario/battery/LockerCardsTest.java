package com.taldario.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvatia.taskmanager.util.MemoryInfo;
import com.taldario.battery.openapi.OpenApiConfig;
import com.taldario.battery.openapi.WeatherProvider2;
import com.taldario.battery.openapi.view.UsageType;
import com.taldario.battery.viewholder.FunctionCardViewHolder;
import com.taldario.locker.R;
import com.taldario.util.TorchController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockerCardsTest {

    private LockerActivity activity;
    private RecyclerView cards;

    @Before
    public void setUp() throws Exception {
        LockerTestState.reset();
        LockerTestState.setBattery(40, true);
        LockerActivityTest.startChargingService();
        activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        cards = activity.findViewById(R.id.rv_card_list);
    }

    private View childOfType(int type) {
        LockerItemAdapter adapter = (LockerItemAdapter) cards.getAdapter();
        for (int i = 0; i < cards.getChildCount(); i++) {
            int pos = cards.getChildAdapterPosition(cards.getChildAt(i));
            if (pos >= 0 && adapter.getItemViewType(pos) == type) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }

    private void touch(View target, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
        target.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void swipingTheChargingCardRemovesIt() {
        View card = childOfType(0);
        assertNotNull(card);
        float y = card.getTop() + card.getHeight() / 2f;
        float x = card.getLeft() + card.getWidth() / 4f;
        touch(cards, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(cards, MotionEvent.ACTION_MOVE, x + i * card.getWidth() / 15f, y);
        }
        touch(cards, MotionEvent.ACTION_UP, x + card.getWidth() * 2 / 3f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(((LockerItemAdapter) cards.getAdapter()).containsChargingCard());
    }

    private View functionCard(int index) {
        View group = childOfType(9);
        assertNotNull("function cards shown on the first lock screen", group);
        RecyclerView grid = group.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(index);
        assertNotNull(holder);
        return holder.itemView;
    }

    @Test
    public void functionCardsOpenTheirScreens() {
        String[] targets = {"com.pelvabex.cleaner.ui.CpuConsumingListActivity",
                "com.pelvabex.cleaner.ui.BoostMainActivity",
                "com.selritec.cache.scanner.base.RubbishScanningActivity"};
        for (int i = 0; i < targets.length; i++) {
            functionCard(i).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(targets[i], started.getComponent().getClassName());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachFunctionCardShowsTheHostsRatioOfItsOwnUsage() {
        OpenApiConfig.provider = new WeatherProvider2() {
            @Override
            public float getPriority(int usageType) {
                return usageType == UsageType.TYPE_STORAGE ? 0.42f : 0f;
            }
        };
        RecyclerView grid = childOfType(9).findViewById(R.id.recyclerView);
        String[] titles = new String[3];
        for (int i = 0; i < titles.length; i++) {
            FunctionCardViewHolder holder = (FunctionCardViewHolder) grid.findViewHolderForAdapterPosition(i);
            holder.refresh();
            titles[i] = ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString();
        }
        int memory = (int) (MemoryInfo.getUsedRatio(MemoryInfo.getAvailableMemory(), MemoryInfo.getTotalMemory()) * 100);
        assertEquals("Battery 40%", titles[0]);
        assertEquals("Memory " + memory + "%", titles[1]);
        assertEquals("Storage 42%", titles[2]);
    }

    @Test
    public void newPhotosCardOpensTheGallery() {
        functionCard(4).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flashlightCardSwitchesTheTorchAndKeepsTheLocker() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        final TorchController torch = TorchController.getInstance(activity);
        functionCard(3).performClick();
        // isTorchActive() already holds while the camera is still opening on the pool thread, and
        // a switch-off then is ignored: wait until the torch is lit
        final java.lang.reflect.Field lit = TorchController.class.getDeclaredField("torchOn");
        lit.setAccessible(true);
        LockerTestState.waitFor(() -> lit.getBoolean(torch));
        assertFalse(activity.isFinishing());
        // switched off again by an alarm five minutes later
        android.app.AlarmManager alarms = (android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        long inMinutes = Math.round((alarm.getTriggerAtMs() - SystemClock.elapsedRealtime()) / 60000.0);
        assertEquals(5, inMinutes);
        assertEquals("com.taldario.util.TorchUtils$CloseCameraFlashReceiver",
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        functionCard(3).performClick();
        assertFalse(torch.isTorchActive());
    }

    @Test
    public void flashlightWithoutFlashSaysSoAndLeavesTheTorchOff() {
        functionCard(3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(TorchController.getInstance(activity).isTorchActive());
        View toast = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        assertEquals("This phone has no flashlight",
                ((android.widget.TextView) toast.findViewById(R.id.toast_text)).getText().toString());
    }
}
