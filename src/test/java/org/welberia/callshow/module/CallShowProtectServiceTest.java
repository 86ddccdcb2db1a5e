package org.welberia.callshow.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.ship.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.welberia.callshow.FakeTelephonyProviders;
import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.lookup.ImageUtils;

import java.util.List;

/**
 * The post-call card: the call-state trigger follows a call through the phone's call state and
 * the card then shows the caller, the call and two actions; the ringing preloads an ad within the
 * call_show.prop limits.
 */
@RunWith(RobolectricTestRunner.class)
public class CallShowProtectServiceTest {
    private static final String NUMBER = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();
    private TelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{AdManager.class, CallShowConfig.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        FakeTelephonyProviders.install();
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Robolectric.setupService(CallShowProtectService.class);
    }

    private View card() {
        List<View> views = ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private void call(String number, boolean answered) {
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        if (answered) {
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
        }
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callWithAContactShowsTheCallerAndTwoActions() {
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        FakeTelephonyProviders.addContact("5", "Alice", NUMBER, ImageUtils.bitmapToBytes(photo));
        FakeTelephonyProviders.addCall(NUMBER, System.currentTimeMillis() - 60000, 30, 1);
        FakeTelephonyProviders.addCall(NUMBER, System.currentTimeMillis(), 20, 2);

        call(NUMBER, true);
        View card = card();
        assertNotNull(card);
        assertEquals("Alice", text(card, R.id.call_show_phonenum));
        // Under a minute counts as 1; two calls in the log and this one make 3.
        assertEquals(app.getString(R.string.call_show_summary_contactd, 1, "Alice", "3"), text(card, R.id.call_show_summary));
        assertEquals(app.getString(R.string.call_show_action_left_contactd), text(card, R.id.call_show_left_action));
        assertEquals(app.getString(R.string.call_show_action_right_contactd), text(card, R.id.call_show_right_action));
        Bitmap shown = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.call_show_icon)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(1, 1));

        card.findViewById(R.id.call_show_left_action).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + NUMBER, dial.getDataString());
        assertEquals(null, card());
    }

    @Test
    public void missedAndShortUnknownCallsGetTheirOwnCards() {
        call("10086", false);
        View card = card();
        assertTrue(text(card, R.id.call_show_summary).startsWith("10086"));
        assertEquals("10086", text(card, R.id.call_show_phonenum));

        call("10010", true);
        card = card();
        assertEquals(app.getString(R.string.call_show_harass), text(card, R.id.call_show_summary));
        card.findViewById(R.id.call_show_right_action).performClick();
        assertEquals(android.provider.CallLog.Calls.CONTENT_URI, shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void ringingPreloadsTheAdOnlyOncePerInterval() {
        call("10086", false);
        long first = CallShowPrefs.getLong(app, "ap_key_last_load_ad_time");
        assertTrue(first > 0);
        call("10086", false);
        assertEquals(first, CallShowPrefs.getLong(app, "ap_key_last_load_ad_time"));
    }
}
