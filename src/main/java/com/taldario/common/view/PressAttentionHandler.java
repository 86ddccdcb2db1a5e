package com.taldario.common.view;

import android.graphics.Canvas;

/**
 * Shows the press of a {@link PressAttentionView}.
 */
public interface PressAttentionHandler {
    void onPress(PressAttentionView target);

    void onRelease(PressAttentionView target);

    /** Scales the canvas for the press; the save count to restore after drawing, or -1. */
    int drawPressAttention(PressAttentionView target, Canvas canvas);
}
