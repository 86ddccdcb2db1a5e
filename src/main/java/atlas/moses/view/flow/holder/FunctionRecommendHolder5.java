/*
 * Card holder that inflates function recommend layout 5 and calls setPosition(0), with no other
 * behaviour beyond AtlasCardViewHolder.
 */
package atlas.moses.view.flow.holder;

import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;
import atlas.moses.view.flow.AtlasCardViewHolder;

public final class FunctionRecommendHolder5 extends AtlasCardViewHolder {
    public FunctionRecommendHolder5(ViewGroup parent, CoreHost coreHost) {
        super(parent, R.layout.atlas_ext_card_function_recommend_5 , coreHost);
        setPosition(0);
    }
}
