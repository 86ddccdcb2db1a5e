/*
 * Frame layout for a headline area, with its loader, layout arguments and controller supplied
 * through setters. Clipping is turned off so children can draw past its bounds. bind and dispose
 * perform the same reset: they clear the background and, when the held ad view is a ChainModule,
 * detach it and drop the reference. Leaving the window removes everything queued on its Handler.
 */
package atlas.moses.view.flow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import atlas.moses.chain.ChainModule;
import atlas.moses.core.CoreHost;
import atlas.moses.view.AtlasLayoutArgs;

import com.taldario.common.view.NonOverlappingFrameLayout;
import com.taldario.fw.image.BitmapLoader;
import com.taldario.fw.core.Bindable;
import com.taldario.fw.core.Disposable;

@SuppressLint("ViewConstructor")
public class AtlasHeadlineContainerView extends NonOverlappingFrameLayout implements
        View.OnClickListener, Disposable, Bindable {

    private View adView;

    private BitmapLoader loader;
    private Context context;
    private AtlasLayoutArgs layoutArgs;
    private CoreHost controller;
    private Handler handler = new Handler();

    public AtlasHeadlineContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With both clips off, children and their shadows or animations may extend past this view
        // and its padding.
        setClipChildren(false);
        setClipToPadding(false);
        this.context = getContext();
    }

    public AtlasHeadlineContainerView(Context context) {
        this(context, null);
    }

    public void setControllerProxy(CoreHost proxy) {
        this.controller = proxy;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public final void dispose() {
        // Disposing runs the same reset as binding.
        bind();
    }

    @Override
    public final void bind() {
        setBackgroundDrawable(null);
        // instanceof is false for null, so with no ad view only the background is cleared; a view
        // that is not a ChainModule stays attached.
        if (adView instanceof ChainModule) {
            ViewParent parent = adView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(adView);
            }
            adView = null;
        }
    }

    public void setLoader(BitmapLoader loader) {
        this.loader = loader;
    }

    public void setLayoutArgs(AtlasLayoutArgs layoutArgs) {
        this.layoutArgs = layoutArgs;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every callback and message queued on this handler, so none of them
        // runs after the view is detached.
        handler.removeCallbacksAndMessages(null);
    }
}
