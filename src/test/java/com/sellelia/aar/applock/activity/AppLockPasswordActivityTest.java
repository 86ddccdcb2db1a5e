package com.sellelia.aar.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sellelia.aar.applock.AppLockTestSupport;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.lockview.LockViewHelper;
import com.sellelia.aar.applock.share.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app lock from the main menu: the first time it sets the password, later it checks it, and
 * wrong entries lead to the lock-out countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockPasswordActivityTest {
    private Activity menu;

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.reset();
        menu = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void enter(Activity activity, String password) {
        ((EditText) activity.findViewById(R.id.applock_password_input)).setText(password);
        activity.findViewById(R.id.applock_password_ok).performClick();
    }

    private Intent next() {
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void passwordIsSetThenCheckedBeforeTheAppList() {
        AppLockPasswordActivity.start(menu);
        Intent init = next();
        assertEquals(AppLockPasswordInitActivity.class.getName(), init.getComponent().getClassName());
        AppLockPasswordInitActivity setup = Robolectric.buildActivity(AppLockPasswordInitActivity.class, init).setup().get();
        enter(setup, "1234");
        enter(setup, "1234");
        // With no recovery e-mail yet, the set-up goes on to it.
        assertEquals(AppLockGpResetActivity.class.getName(),
                shadowOf(setup).getNextStartedActivityForResult().intent.getComponent().getClassName());

        AppLockPasswordActivity.start(menu);
        Intent lock = next();
        assertEquals(AppLockPasswordActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(menu.getPackageName(), lock.getStringExtra("extra_data"));
        AppLockPasswordActivity screen = Robolectric.buildActivity(AppLockPasswordActivity.class, lock).setup().get();
        enter(screen, "1234");
        assertTrue(screen.isFinishing());
        assertEquals(AppLockAppsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setUpRefusesShortOrDifferingPasswords() {
        AppLockPasswordInitActivity setup = Robolectric.buildActivity(AppLockPasswordInitActivity.class).setup().get();
        enter(setup, "12");
        enter(setup, "1234");
        enter(setup, "4321");
        assertFalse(com.sellelia.aar.applock.security.SecurityConfig.getInstance(setup).hasPassword());
        enter(setup, "5678");
        enter(setup, "5678");
        assertTrue(com.sellelia.aar.applock.security.SecurityConfig.getInstance(setup).checkPassword("5678"));
    }

    @Test
    public void wrongPasswordsAreRefusedAndStartTheLockOut() {
        com.sellelia.aar.applock.security.SecurityConfig.getInstance(menu).setPassword("1234");
        AppLockPasswordActivity.start(menu);
        AppLockPasswordActivity screen = Robolectric.buildActivity(AppLockPasswordActivity.class, next()).setup().get();
        View time = screen.findViewById(R.id.m_text_time);
        for (int i = 0; i < LockViewHelper.MAX_ERRORS - 1; i++) {
            enter(screen, "0000");
        }
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, time.getVisibility());

        enter(screen, "0000");
        assertEquals(View.VISIBLE, time.getVisibility());
        assertFalse(screen.findViewById(R.id.m_relative_touch).isEnabled());
        // During the lock-out even the right password is refused.
        enter(screen, "1234");
        assertFalse(screen.isFinishing());

        // A lock screen opened later goes on with the countdown until it ends.
        AppLockPasswordActivity.start(menu);
        AppLockPasswordActivity again = Robolectric.buildActivity(AppLockPasswordActivity.class, next()).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.m_text_time).getVisibility());
        SharedPrefs.get(again).edit().putLong("lockout_end", System.currentTimeMillis() - 1).apply();
        AppLockPasswordActivity.start(menu);
        AppLockPasswordActivity later = Robolectric.buildActivity(AppLockPasswordActivity.class, next()).setup().get();
        enter(later, "1234");
        assertTrue(later.isFinishing());
    }
}
