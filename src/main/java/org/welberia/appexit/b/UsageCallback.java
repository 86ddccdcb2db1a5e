/*
 * Receives a context and a numeric code; AdClickReporter sends ad-click codes through it.
 */
package org.welberia.appexit.b;

import android.content.Context;

public interface UsageCallback {
    void onResult(Context ctx, int code);
}
