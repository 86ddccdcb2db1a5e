package atlas.moses.view.flow.holder;

import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;
import atlas.moses.view.flow.AtlasCardViewHolder;

/**
 * Featured card with a banner, an icon and an action button, bound entirely by the base holder.
 */
public final class SpecialCardViewHolder extends AtlasCardViewHolder {
    public SpecialCardViewHolder(ViewGroup parent, CoreHost coreHost) {
        super(parent, R.layout.atlas_ext_card_special, coreHost);
        setPosition(0);
    }
}
