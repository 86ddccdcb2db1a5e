package com.taldario.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.romainpiel.shimmer.ShimmerTextView;
import com.taldario.battery.view.BatteryView;
import com.taldario.locker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockerActivityTest {

    @Before
    public void setUp() throws Exception {
        LockerTestState.reset();
    }

    private static TextView findText(View root, int id) {
        View v = root.findViewById(id);
        return v instanceof TextView ? (TextView) v : null;
    }

    /** The charging service runs before the locker shows, as on the phone. */
    static void startChargingService() {
        android.content.Intent start = new android.content.Intent("com.battery.c.model.ACTION_CHARGING")
                .putExtra("extra_t", com.taldario.util.TokenUtils.encode(LockerSettings.key));
        Robolectric.buildService(ChargingCoreService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void lockScreenShowsChargingPageAndUnlocksBySwipe() {
        LockerTestState.setBattery(40, true);
        startChargingService();
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        BatteryView battery = activity.findViewById(R.id.battery_view);
        assertEquals(40, battery.getLevel());
        assertTrue(battery.isCharging());

        ShimmerTextView unlock = activity.findViewById(R.id.unlock_shimmer_layout);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        assertEquals("Slide to unlock", unlock.getText().toString());
        assertTrue(unlock.isSetUp());
        assertNotNull(activity.findViewById(R.id.weather_view));

        // the charging card: level and the time to full of the fallback model (AC: 120 min per
        // 100 %, so 60 % take 72 min)
        RecyclerView cards = activity.findViewById(R.id.rv_card_list);
        TextView title = null;
        TextView summary = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            View child = cards.getChildAt(i);
            if (findText(child, R.id.charging_title) != null) {
                title = findText(child, R.id.charging_title);
                summary = findText(child, R.id.charging_summary);
            }
        }
        assertNotNull("charging card shown", title);
        assertEquals("Charging: 40%", title.getText().toString());
        assertEquals("1 h 12 min until full", summary.getText().toString());

        pager.setCurrentItem(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notChargingShowsNoChargingCard() {
        LockerTestState.setBattery(80, false);
        startChargingService();
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LockerItemAdapter adapter = (LockerItemAdapter) ((RecyclerView) activity.findViewById(R.id.rv_card_list)).getAdapter();
        assertFalse(adapter.containsChargingCard());
        assertFalse(((BatteryView) activity.findViewById(R.id.battery_view)).isCharging());
    }
}
