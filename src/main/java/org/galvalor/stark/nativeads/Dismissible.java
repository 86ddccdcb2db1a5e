package org.galvalor.stark.nativeads;

public interface Dismissible {

    /**
     * Takes nothing and returns nothing. What closing means is left to the implementor.
     */
    public abstract void dismiss();
}
