package atlas.moses.view.flow.holder;

import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;
import atlas.moses.view.flow.AtlasCardViewHolder;

/**
 * Card with the icon beside the text and an action button, bound entirely by the base holder.
 */
public final class SplitCardViewHolder extends AtlasCardViewHolder {
    public SplitCardViewHolder(ViewGroup parent, CoreHost coreHost) {
        super(parent, R.layout.atlas_ext_card_split, coreHost);
        setPosition(0);
    }
}
