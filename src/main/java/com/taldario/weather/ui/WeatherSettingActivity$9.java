/*
 * Runs when the crossfade into the search panel ends. It clears the activity's animating flag,
 * hides the settings panel (GONE) and shows the search panel (VISIBLE), then focuses the search
 * field. It opens the soft keyboard unless the activity's layout listener already reports it as
 * up.
 */
package com.taldario.weather.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.inputmethod.InputMethodManager;

import org.interlaken.common.utils.SystemServiceUtils;

final class WeatherSettingActivity$9 extends AnimatorListenerAdapter {
    private final WeatherSettingActivity activity;

    WeatherSettingActivity$9(WeatherSettingActivity weatherSettingActivity) {
        this.activity = weatherSettingActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.activity.animating = false;
        this.activity.querySettingLayout.setVisibility(8);
        this.activity.queryLayout.setVisibility(0);
        this.activity.searchEdit.requestFocus();
        if (!this.activity.inputActive) {
            if (this.activity.inputMethodManager == null) {
                // The input method manager is fetched once and cached on the activity, so later
                // show and hide calls reuse it.
                this.activity.inputMethodManager = (InputMethodManager) SystemServiceUtils.getSystemService(this.activity, "input_method");
            }
            this.activity.inputMethodManager.showSoftInput(this.activity.searchEdit, 0);
        }
    }
}
