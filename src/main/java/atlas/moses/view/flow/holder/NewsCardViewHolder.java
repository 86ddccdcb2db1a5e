package atlas.moses.view.flow.holder;

import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;
import atlas.moses.view.flow.AtlasCardViewHolder;

/**
 * News card with a wide image and a source line, bound entirely by the base holder.
 */
public final class NewsCardViewHolder extends AtlasCardViewHolder {
    public NewsCardViewHolder(ViewGroup parent, CoreHost coreHost) {
        super(parent, R.layout.atlas_ext_card_news, coreHost);
        setPosition(0);
    }
}
