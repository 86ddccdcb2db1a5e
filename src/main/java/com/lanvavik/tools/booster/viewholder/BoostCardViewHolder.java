/*
 * Shows a progress card with a boost animation and CPU temperature text. The constructor registers
 * this holder as the BoostView's callback and passes the view to BoostViewBinder. bind sets the
 * container height and starts the animation only once per holder. Text, visibility and click
 * targets are updated on every bind, and the item stays invisible until the card's fraction
 * reaches 1.
 */
package com.lanvavik.tools.booster.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.ProgressCard;
import com.pelvabex.cleaner.BoostViewBinder;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.widget.BoostView;

public final class BoostCardViewHolder extends CardViewHolder implements Bindable, BoostView.Callback {
    private BoostView boostView = null;
    private TextView cpuTempDescView = null;
    /**
     * Set after the first bind so the animation and the loading hide run once per holder rather
     * than on every rebind.
     */
    private boolean initialized = false;

    private TextView junkFilesView;

    private View containerView = null;
    private View rootView = null;
    /**
     * Once true, later cards with a different limit do not resize the container.
     */
    private boolean heightSet = false;

    public BoostCardViewHolder(View setItemView) {
        super(setItemView);

        rootView = setItemView;

        boostView = (BoostView) setItemView.findViewById(R.id.boost_view);
        junkFilesView = (TextView) setItemView.findViewById(R.id.junk_files);
        cpuTempDescView = (TextView) setItemView.findViewById(R.id.cpu_temp_desc);
        containerView = setItemView.findViewById(org.galvalor.ship.R.id.container);

        boostView.setCallback(this);
        BoostViewBinder.bind(boostView);
    }

    @Override
    public final void bind(Card data) {
        ProgressCard progressCard = (ProgressCard) data;

        // Set height
        if (containerView.getLayoutParams() != null && !heightSet) {
            // The cast assumes the container's parent gives MarginLayoutParams; limit is written
            // straight into the height, so it is read as a raw layout height.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
            params.height = progressCard.limit;
            containerView.setLayoutParams(params);
            heightSet = true;
        }


        if (!initialized) {
            boostView.showAndAnimate(1.0f, 1.0f);
            boostView.hideLoading();
            initialized = true;
        }

        if (cpuTempDescView != null) {
            cpuTempDescView.setText(progressCard.text);
        }

        // Example: a fraction of 0.5 hides the item but keeps its space, because INVISIBLE is used
        // rather than GONE; a fraction of 1.0 or more shows it.
        if (progressCard.fraction < 1.0f) {
            rootView.setVisibility(View.INVISIBLE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        // One listener serves both texts and both images, so tapping any of the four views does
        // the same thing; the two images are looked up on every bind.
        cpuTempDescView.setOnClickListener(progressCard.clickListener);
        junkFilesView.setOnClickListener(progressCard.clickListener);
        rootView.findViewById(R.id.junk_files_img).setOnClickListener(progressCard.clickListener);
        rootView.findViewById(R.id.cpu_temp_img).setOnClickListener(progressCard.clickListener);
    }

    /**
     * BoostView callback; completion triggers nothing here.
     */
    @Override
    public final void onComplete() {
    }
}
