/*
 * News card holder that inflates the multi-image news layout and inherits the card-id binding from
 * NewsCardHolder.
 */
package atlas.moses.view.flow.holder;

import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;

public final class MultiImgNewsHolder extends NewsCardHolder {
    public MultiImgNewsHolder(ViewGroup parent, CoreHost coreHost) {
        super(parent, R.layout.atlas_ext_card_news_multi_img_view, coreHost);
    }
}
