/*
 * Holds cards whose content is a ready-made View. For type 38 it moves that view out of any
 * current parent into its own root, and on each rebind it first removes the view it attached last
 * time. Its position is fixed at 0.
 */
package atlas.moses.view.flow;

import android.view.View;
import android.view.ViewGroup;

import atlas.moses.R;
import atlas.moses.core.CoreHost;

import com.taldario.common.content.ContentResource;

public final class AtlasEmptyCardViewHolder extends AtlasCardViewHolder {

    private View mContentView;

    public AtlasEmptyCardViewHolder(ViewGroup parent,
            CoreHost controller) {
        super(parent, R.layout.atlas_card_frame_empty, controller);
        setPosition(0);
    }

    @Override
    public final void bindExtras(ContentResource<?> item) {
        super.bindExtras(item);
        if (mContentView != null) {
            // The view is removed only if it is still attached here, but the reference is cleared
            // either way.
            if (mContentView.getParent() == itemView) {
                ((ViewGroup) itemView).removeView(mContentView);
            }
            mContentView = null;
        }
        final int type = item != null ? item.type : 0;
        if (item != null && type == 38) {
            final View view = (View) item.content;
            if (view != null) {
                // A view can have only one parent, so it must leave its current one before
                // addView.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                ((ViewGroup) itemView).addView(view);
                mContentView = view;
            }
        }
    }
}
