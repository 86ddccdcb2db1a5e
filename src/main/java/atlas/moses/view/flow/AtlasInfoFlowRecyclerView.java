package atlas.moses.view.flow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The flow's card list.
 */
public class AtlasInfoFlowRecyclerView extends RecyclerView {

    public AtlasInfoFlowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
