package org.galvalor.stark.nativeads;

public interface ClickHandler {

    /**
     * Takes nothing and returns nothing. What a click does is left to the implementor.
     */
    public abstract void onClicked();
}
