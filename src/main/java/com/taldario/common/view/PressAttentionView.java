package com.taldario.common.view;

/**
 * A view that grows or shrinks around a pivot while pressed; the pressAttention scale is 1 at rest.
 */
public interface PressAttentionView {
    boolean isPressed();

    float getPressAttention();

    void setPressAttention(float pressAttention);

    float getPressPivotX();

    float getPressPivotY();
}
