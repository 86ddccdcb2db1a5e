/*
 * Provides one shared click listener that does nothing, for cards that need a non-null handler.
 */
package com.lanvavik.tools.booster.e.a;

import android.view.View;

/**
 * 这是一个空的点击监听器
 */
public final class EmptyClickHolder {
    public static View.OnClickListener NO_OP_LISTENER = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // NO_OP
        }
    };
}
