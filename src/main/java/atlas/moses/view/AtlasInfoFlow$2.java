package atlas.moses.view;

import android.view.View;

public final class AtlasInfoFlow$2 extends com.taldario.fw.view.ViewClickHandler {
    final AtlasInfoFlow flow;

    public AtlasInfoFlow$2(final AtlasInfoFlow flow) {
        super((byte) 0);
        this.flow = flow;
    }

    /**
     * Retries after a failed page. It only acts when the footer isn't already loading, so repeated
     * taps don't stack loads.
     */
    @Override
    public final void onClick(final View view) {
        if (!flow.loadingFooter.loading) {
            flow.loadingFooter.setLoading(true);
            if (flow.loader != null) {
                flow.loader.requestLoad();
            }
        }
    }
}
