package com.taldario.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fade-in listener of the quick-settings panel: the panel becomes visible, with fresh switch
 * states, when the fade starts.
 */
final class ShortcutLayout$1 extends AnimatorListenerAdapter {
    final /* synthetic */ ShortcutLayout this$0;

    ShortcutLayout$1(ShortcutLayout this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this$0.setVisibility(View.VISIBLE);
        try {
            this$0.refreshSwitchers();
        } catch (Exception ignored) {
        }
    }
}
