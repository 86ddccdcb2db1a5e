/*
 * News card holder that inflates the text-only news layout and inherits the card-id binding from
 * NewsCardHolder.
 */
package atlas.moses.view.flow.holder;

import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;

public final class TextNewsHolder extends NewsCardHolder {
    public TextNewsHolder(ViewGroup parent, CoreHost coreHost) {
        super(parent, R.layout.atlas_ext_card_news_text_view, coreHost);
    }
}
