package atlas.moses.view.flow.holder;

import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;
import atlas.moses.view.flow.AtlasCardViewHolder;

/**
 * Card with a full-width banner, bound entirely by the base holder.
 */
public final class WideCardViewHolder extends AtlasCardViewHolder {
    public WideCardViewHolder(ViewGroup parent, CoreHost coreHost) {
        super(parent, R.layout.atlas_ext_card_wide, coreHost);
        setPosition(0);
    }
}
