/*
 * Ad card holder that inflates the native ad style 3 layout and calls setPosition(0) when
 * constructed.
 */
package atlas.moses.view.flow.holder;

import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;

public final class AdStyle3Holder extends AdCardHolder {
    public AdStyle3Holder(ViewGroup parent, CoreHost coreHost) {
        super(parent, R.layout.atlas_ext_card_native_ad_style_3, coreHost);
        setPosition(0);
    }
}
