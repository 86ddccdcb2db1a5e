package org.galvalor.stark.nativeads.tracking;

/**
 * An ad that ImpressionTracker watches: it is impressed once its view has stayed visible for
 * getPriority() ms, and is then marked destroyed so it is not impressed again.
 */
public interface ImpressionListener2 {
    int getPriority();

    void onImpression();

    boolean isDestroyed();

    void markDestroyed();
}
