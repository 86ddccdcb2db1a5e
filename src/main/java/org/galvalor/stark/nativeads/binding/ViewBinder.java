/*
 * Contract for a binder of one native ad type. supports selects the binder for an ad, createView
 * builds its layout, createHolder caches child lookups, and bindView fills them.
 */
package org.galvalor.stark.nativeads.binding;

import android.content.Context;
import android.view.View;

import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.NativeViewBinder;

public interface ViewBinder<T extends BaseNativeAd> {

    View createView(Context context);

    NativeViewBinder createHolder(View rootView);

    void bindView(View rootView, T nativeAd);

    boolean supports(BaseNativeAd baseNativeAd);
}
