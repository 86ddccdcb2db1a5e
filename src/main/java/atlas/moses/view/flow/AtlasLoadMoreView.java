/*
 * Footer for the card list that shows either a spinning refresh icon with a loading text or a
 * network timeout text. The adapter switches it to loading each time the footer is bound. A click
 * goes to the LoadMoreListener.
 */
package atlas.moses.view.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import atlas.moses.R;

import com.taldario.common.view.NonOverlappingFrameLayout;
import com.taldario.fw.view.LoadMoreListener;

public final class AtlasLoadMoreView extends NonOverlappingFrameLayout {

    /**
     * Mirrors the value passed to the last setLoading call.
     */
    public boolean loading = true;
    private final TextView titleView;
    private View refreshView;
    private RotateAnimation refreshAnimation;

    public AtlasLoadMoreView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.atlas_card_load_more, this);
        refreshView = findViewById(R.id.atlas_card_refresh);
        titleView = (TextView) findViewById(R.id.atlas_card_title);
        // One full turn about the view's own center every 500 ms, restarting until clearAnimation
        // stops it.
        refreshAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setDuration(500);
        refreshAnimation.setRepeatMode(Animation.RESTART);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            titleView.setText(R.string.loading);
            refreshView.startAnimation(refreshAnimation);
        } else {
            refreshView.clearAnimation();
            titleView.setText(R.string.app_plus__network_timeout);
        }
    }

    public final void setLoadMoreListener(LoadMoreListener listener) {
        // The listener is registered as the view's click listener, so a tap anywhere on the footer
        // reaches it.
        setOnClickListener(listener);
    }
}
