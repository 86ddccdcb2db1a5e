package com.taldario.common.view;

/**
 * A view whose press is shown by a {@link PressAttentionHandler}.
 */
public interface PressableView extends PressAttentionView {
}
