/*
 * Sets the installed_app flag that ActivateChecker.shouldProtect reads in modes 2 to 4, on any
 * broadcast with a non-null intent.
 */
package org.welberia.callshow.activate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.welberia.callshow.module.CallShowPrefs;

/**
 * 收到广播时，若尚未记录，则保存 installed_app 标记
 */
public class CallShowProtectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            boolean installedAlready = CallShowPrefs.getBoolean(context, "installed_app", false);
            if (!installedAlready) {
                // Writes directly to call_show_shared_prefs with a synchronous commit; once the
                // flag reads true, later broadcasts skip the write.
                SharedPreferences sp = context.getSharedPreferences("call_show_shared_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("installed_app", true);
                editor.commit();
            }
        }
    }
}
