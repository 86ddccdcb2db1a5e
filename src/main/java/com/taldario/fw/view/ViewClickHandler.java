package com.taldario.fw.view;

/**
 * Base of a load-more footer's click handler; subclasses give onClick.
 */
public abstract class ViewClickHandler implements LoadMoreListener {
    protected final byte mode;

    public ViewClickHandler(byte mode) {
        this.mode = mode;
    }
}
