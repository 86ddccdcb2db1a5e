/*
 * Ad card holder that inflates the native ad style 2 layout and calls setPosition(0) when
 * constructed.
 */
package atlas.moses.view.flow.holder;

import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;

public final class AdStyle2Holder extends AdCardHolder {
    public AdStyle2Holder(ViewGroup parent, CoreHost coreHost) {
        super(parent, R.layout.atlas_ext_card_native_ad_style_2, coreHost);
        setPosition(0);
    }
}
