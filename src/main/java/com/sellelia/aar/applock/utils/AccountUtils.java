package com.sellelia.aar.applock.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.share.SharedPrefs;
import com.sellelia.aar.applock.widget.AccountSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * The Google account that proves the owner of the phone: choosing one of the phone's Google
 * accounts passes the lock and keeps that account as the recovery e-mail.
 */
public final class AccountUtils {
    public interface AccountSelectListener {
        void onAccountSelected();
    }

    public static String getSavedAccount(Context context) {
        return SharedPrefs.getString(context, "g_r_e");
    }

    public static void chooseAccount(final Activity activity, final AccountSelectListener listener) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        if (accounts.length == 0) {
            Toast.makeText(activity, activity.getString(R.string.applock_gp_no_accounts), Toast.LENGTH_SHORT).show();
            return;
        }
        final List<CharSequence> names = new ArrayList<>();
        for (Account account : accounts) {
            names.add(account.name);
        }
        AccountSpinner spinner = new AccountSpinner(activity, names, new AccountSpinner.SelectListener() {
            @Override
            public void onItemSelected(int position) {
                SharedPrefs.putString(activity, "g_r_e", names.get(position).toString());
                if (listener != null) {
                    listener.onAccountSelected();
                }
            }
        });
        spinner.show(activity.getWindow().getDecorView());
    }
}
