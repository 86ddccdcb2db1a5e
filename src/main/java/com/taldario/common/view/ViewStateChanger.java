package com.taldario.common.view;

import android.graphics.Canvas;
import android.view.View;

/**
 * Changes how a view draws with its state.
 */
public interface ViewStateChanger {
    /** Prepares the canvas; the save count to restore after drawing, or -1. */
    int saveDrawState(View view, Canvas canvas);

    void onDrawableStateChanged(View view);

    void onLongClick(View view);
}
