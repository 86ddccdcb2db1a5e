/*
 * Card holder base that, after the base extras binding, hides the share button while keeping its
 * space and shows the action button. It returns no badge text and uses a drawable resource as the
 * badge background. AdCardHolder extends it and overrides the badge methods.
 */
package atlas.moses.view.flow.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;
import atlas.moses.view.flow.AtlasCardViewHolder;

import com.taldario.common.content.ContentResource;

public class MarkedCardHolder extends AtlasCardViewHolder {
    public MarkedCardHolder(ViewGroup parent, int layoutId, CoreHost coreHost) {
        super(parent, layoutId, coreHost);
        setPosition(0);
    }

    @Override
    public void bindExtras(ContentResource<?> contentData) {
        super.bindExtras(contentData);
        // Either button may be absent from a given layout, so each is checked for null before use.
        if (shareButton != null) {
            shareButton.setVisibility(View.INVISIBLE);
        }

        if (actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getBadgeText() {
        return null;
    }

    @Override
    public Drawable createBadgeBackground(Context context) {
        return context.getResources().getDrawable(R.drawable.atlas_mark_bg);
    }
}
