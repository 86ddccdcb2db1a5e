/*
 * Holds the context and container a native ad was bound into, so it can be released later.
 */
package com.valtaza.ads.notifyclean;

import android.content.Context;
import android.view.ViewGroup;

public final class CleanCardHolder {
    Context context;
    ViewGroup container;
}
