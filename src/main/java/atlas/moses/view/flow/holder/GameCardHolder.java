/*
 * Card holder that inflates the default game card layout and calls setPosition(0), with no other
 * behaviour of its own.
 */
package atlas.moses.view.flow.holder;

import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;
import atlas.moses.view.flow.AtlasCardViewHolder;

public final class GameCardHolder extends AtlasCardViewHolder {
    public GameCardHolder(ViewGroup parent, CoreHost coreHost) {
        super(parent, R.layout.atlas_ext_card_game_default, coreHost);
        setPosition(0);
    }
}
