/*
 * Abstract base for news cards that calls setPosition(0). Before the base bind runs, it overwrites
 * the item's packageName with the card id that the flow factory computes from that item.
 */
package atlas.moses.view.flow.holder;

import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.view.flow.AtlasCardViewHolder;

import com.taldario.common.content.ContentResource;

abstract class NewsCardHolder extends AtlasCardViewHolder {
    NewsCardHolder(ViewGroup parent, int layoutId, CoreHost coreHost) {
        super(parent, layoutId, coreHost);
        setPosition(0);
    }

    @Override
    public void bind(ContentResource<?> data) {
        data.packageName = config.flowFactory.getCardId(data);
        super.bind(data);
    }
}
