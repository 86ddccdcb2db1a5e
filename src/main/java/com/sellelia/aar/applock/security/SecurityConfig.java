package com.sellelia.aar.applock.security;

import android.content.Context;
import android.text.TextUtils;

import com.sellelia.aar.applock.share.SharedPrefs;

import org.interlaken.common.utils.HashUtils;
import org.interlaken.common.utils.HexUtils;

import java.util.Set;

/**
 * The app lock's secrets and choices: the password (kept as its SHA-256), the recovery e-mail
 * ("g_r_e"), whether "forgot password" is offered, and the locked packages.
 */
public final class SecurityConfig {
    static final String KEY_PASSWORD = "pwd_hash";
    static final String KEY_EMAIL = "g_r_e";
    static final String KEY_FORGOT_PASS = "forgot_pass_enabled";
    static final String KEY_LOCKED = "locked_packages";

    private static SecurityConfig instance;
    private final Context context;

    private SecurityConfig(Context context) {
        this.context = context;
    }

    public static synchronized SecurityConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityConfig(context.getApplicationContext());
        }
        return instance;
    }

    public boolean hasPassword() {
        return !TextUtils.isEmpty(SharedPrefs.getString(context, KEY_PASSWORD));
    }

    public void setPassword(String password) {
        SharedPrefs.putString(context, KEY_PASSWORD, hash(password));
    }

    public boolean checkPassword(String password) {
        String saved = SharedPrefs.getString(context, KEY_PASSWORD);
        return saved != null && password != null && saved.equals(hash(password));
    }

    /** "Forgot password" is offered once the set-up reached its recovery step. */
    public boolean isForgotPassEnabled() {
        return SharedPrefs.getBoolean(context, KEY_FORGOT_PASS, false);
    }

    public void setForgotPassEnabled(boolean enabled) {
        SharedPrefs.putBoolean(context, KEY_FORGOT_PASS, enabled);
    }

    public boolean hasEmailBound() {
        return !TextUtils.isEmpty(SharedPrefs.getString(context, KEY_EMAIL));
    }

    public boolean isLocked(String packageName) {
        return SharedPrefs.getStringSet(context, KEY_LOCKED).contains(packageName);
    }

    public void setLocked(String packageName, boolean locked) {
        Set<String> set = SharedPrefs.getStringSet(context, KEY_LOCKED);
        if (locked) {
            set.add(packageName);
        } else {
            set.remove(packageName);
        }
        SharedPrefs.putStringSet(context, KEY_LOCKED, set);
    }

    static String hash(String password) {
        try {
            return HexUtils.encode(HashUtils.digest("SHA-256", password.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }
}
