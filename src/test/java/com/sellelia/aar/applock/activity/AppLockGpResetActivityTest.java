package com.sellelia.aar.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evlavio.global.utils.SharedPrefsAccess;
import com.lanvavik.launcher.stats.StatCounter;
import com.lanvavik.launcher.worker.ProcessWorker;
import com.sellelia.aar.applock.AppLockTestSupport;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.security.SecurityConfig;
import com.sellelia.aar.applock.share.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgot password: the recovery e-mail from the phone's Google accounts, checked by its pattern;
 * or "don't lock", which opens RemoveLockActivity. The menu's use is counted through StatCounter.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockGpResetActivityTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(AccountManager.get(host)).addAccount(new Account("owner@gmail.com", "com.google"));
    }

    @Test
    public void recoveryEmailFromTheAccountListIsCheckedAndSaved() {
        AppLockGpResetActivity.startForResult(host);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        AppLockGpResetActivity reset = Robolectric.buildActivity(AppLockGpResetActivity.class, intent).setup().get();
        EditText email = (EditText) reset.findViewById(R.id.et_text);
        assertEquals("owner@gmail.com", email.getText().toString());

        email.setText("not-an@address");
        reset.findViewById(R.id.tv_ok).performClick();
        assertFalse(reset.isFinishing());
        assertEquals(reset.getString(R.string.applock_gp_reset_email_error), ShadowToast.getTextOfLatestToast());

        email.setText("owner@gmail.com");
        reset.findViewById(R.id.tv_ok).performClick();
        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertEquals("owner@gmail.com", SharedPrefs.getString(reset, "g_r_e"));
        assertTrue(SecurityConfig.getInstance(reset).isForgotPassEnabled());
    }

    private PopupWindow forgotMenu(AppLockActivity screen) throws Exception {
        screen.findViewById(R.id.forgot_password).performClick();
        java.lang.reflect.Field f = AppLockBaseActivity.class.getDeclaredField("forgotPassMenu");
        f.setAccessible(true);
        Object menu = f.get(screen);
        return (PopupWindow) menu.getClass().getField("popupWindow").get(menu);
    }

    @Test
    public void dontLockOpensRemoveLockAndForgotPassIsCounted() throws Exception {
        SecurityConfig.getInstance(host).setPassword("1234");
        SecurityConfig.getInstance(host).setLocked("com.other.bank", true);
        SecurityConfig.getInstance(host).setForgotPassEnabled(true);
        Intent lock = new Intent(host, AppLockActivity.class).putExtra("extra_data", "com.other.bank");
        AppLockActivity screen = Robolectric.buildActivity(AppLockActivity.class, lock).setup().get();

        // "Forgot password" without a recovery e-mail offers the Google accounts; it is counted.
        ((ViewGroup) forgotMenu(screen).getContentView()).getChildAt(0).performClick();
        shadowOf(ProcessWorker.getWorkThread().getLooper()).idle();
        assertEquals(1, SharedPrefsAccess.getInt(host, "1016", StatCounter.STAT_PREF, 0));

        ((ViewGroup) forgotMenu(screen).getContentView()).getChildAt(1).performClick();
        Intent remove = shadowOf(screen).getNextStartedActivity();
        assertEquals(RemoveLockActivity.class.getName(), remove.getComponent().getClassName());
        assertEquals("com.other.bank", remove.getStringExtra("extra_package_name"));
        assertTrue(screen.isFinishing());

        RemoveLockActivity removeScreen = Robolectric.buildActivity(RemoveLockActivity.class, remove).setup().get();
        removeScreen.findViewById(R.id.applock_remove_ok).performClick();
        assertFalse(SecurityConfig.getInstance(host).isLocked("com.other.bank"));
        assertNull(shadowOf(removeScreen).getNextStartedActivity());
    }
}
