/*
 * News card holder that inflates the single-image news layout and inherits the card-id binding
 * from NewsCardHolder.
 */
package atlas.moses.view.flow.holder;

import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;

public final class SingleImgNewsHolder extends NewsCardHolder {
    public SingleImgNewsHolder(ViewGroup parent, CoreHost coreHost) {
        super(parent, R.layout.atlas_ext_card_news_single_img_view, coreHost);
    }
}
