/*
 * Ad card holder that inflates the native ad style 4 layout and calls setPosition(0) when
 * constructed.
 */
package atlas.moses.view.flow.holder;

import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;

public final class AdStyle4Holder extends AdCardHolder {
    public AdStyle4Holder(ViewGroup parent, CoreHost coreHost) {
        super(parent, R.layout.atlas_ext_card_native_ad_style_4, coreHost);
        setPosition(0);
    }
}
