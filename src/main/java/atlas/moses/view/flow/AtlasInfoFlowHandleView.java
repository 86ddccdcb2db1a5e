/*
 * Handle bar with a container, a divider and an arrow icon. Once setControllerProxy registers it,
 * it receives event 100000007 through the controller, and the event's Integer item picks a state.
 * States set the icon's rotation and tint; state 16 also fades out both backgrounds, and state 32
 * plays a short bounce. setLayoutArgs turns the configured offset range into an alpha-per-offset
 * ratio that other code can read.
 */
package atlas.moses.view.flow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import atlas.moses.R;
import atlas.moses.core.CoreHost;
import atlas.moses.view.AtlasLayoutArgs;

import com.taldario.fw.event.ApusEvent;
import com.taldario.fw.core.Disposable;
import com.taldario.fw.util.CommonUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AtlasInfoFlowHandleView extends LinearLayout implements Disposable {

    private final ImageView icon;
    /**
     * Holds the current tint, so setColorFilter is called only when the tint changes.
     */
    private int iconColor;
    private int normalIconColor;
    public final View divider;
    /**
     * Both backgrounds start fully transparent; they are public so other code can change their
     * alpha.
     */
    public ColorDrawable lightDrawable, dividerDrawable;
    private CoreHost controller;

    public View container;
    private float alphaRatio;
    ObjectAnimator animator;

    public AtlasInfoFlowHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.atlas_info_flow_handle_view, this);

        divider = findViewById(R.id.atlas_handle_divider);
        lightDrawable = new ColorDrawable(0xffffffff);
        dividerDrawable = new ColorDrawable(getResources().getColor(R.color.atlas_divider));
        lightDrawable.setAlpha(0);
        dividerDrawable.setAlpha(0);

        container = findViewById(R.id.atlas_handle_container);
        if (container != null) {
            container.setBackgroundDrawable(lightDrawable);
        }
        divider.setBackgroundDrawable(dividerDrawable);

        icon = (ImageView) findViewById(R.id.atlas_handle_icon);
        normalIconColor = getResources().getColor(R.color.atlas_handle_icon);
        iconColor = normalIconColor;
        // ImageView.setColorFilter(int) applies SRC_ATOP, the same mode the event handler uses
        // later.
        icon.setColorFilter(iconColor);
    }

    /**
     * The event bus delivers this on the main thread, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApusEvent event) {
        if (100000007 == event.eventId) {
            // Ending a running bounce fires its end listener, which resets the translation before
            // the new state is applied.
            if (animator != null && animator.isStarted()) {
                animator.end();
            }
            // event.item must be an Integer holding one of the handled states; any other value
            // leaves the view unchanged.
            switch ((Integer) event.item) {
                // State 1 flips the icon to 180 degrees with the normal tint; state 2 sets it back
                // to 0.
                case 1:
                    icon.setRotation(180);
                    if (iconColor != normalIconColor) {
                        iconColor = normalIconColor;
                        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
                case 2:
                    icon.setRotation(0);
                    if (iconColor != normalIconColor) {
                        iconColor = normalIconColor;
                        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
                // States 4 and 8 restore only the tint and leave the rotation unchanged.
                case 4:
                case 8:
                    if (iconColor != normalIconColor) {
                        iconColor = normalIconColor;
                        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
                // State 16 makes both backgrounds transparent, flips the icon and tints it white.
                case 16:
                    if (container != null) {
                        lightDrawable.setAlpha(0);
                    }
                    dividerDrawable.setAlpha(0);
                    icon.setRotation(180);
                    if (iconColor != 0xffffffff) {
                        iconColor = 0xffffffff;
                        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
                case 32:
                    final int translationY = CommonUtils.dpToPx(getContext(), 12.0f);
                    // A 0.5-cycle interpolator traces half a sine wave, so each run moves the
                    // container from 0 up to -12dp and back to 0. Repeat count 2 gives three runs
                    // of 800 ms each.
                    CycleInterpolator interpolator = new CycleInterpolator(0.5f);
                    if (container != null) {
                        animator = ObjectAnimator.ofFloat(container, "translationY",
                                0, -translationY);
                        animator.setInterpolator(interpolator);
                        animator.setRepeatCount(2);
                        animator.setDuration(800);
                        animator.start();
                        // The listener is added after start() but still gets the end callback,
                        // which arrives later on this thread.
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                 // The translation is cleared and the field nulled, so a later
                                 // event does not try to end a finished animator.
                                 container.setTranslationY(0);
                                 animator = null;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                    }
                    if (iconColor != 0xffffffff) {
                        iconColor = 0xffffffff;
                        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public float getAlphaRatio() {
        return alphaRatio;
    }

    public void setLayoutArgs(AtlasLayoutArgs layoutArgs) {
        // Alpha units per unit of offset, e.g. maxOffset 300 and minOffset 45 give 255 / 255 =
        // 1.0.
        this.alphaRatio = 255.0f / (layoutArgs.maxOffset - layoutArgs.minOffset);
    }

    public void setControllerProxy(CoreHost controller) {
        this.controller = controller;
        // Registers at once, so the proxy must not be null; dispose relies on this call having
        // run.
        this.controller.registerSubscriber(this);
    }

    @Override
    public final void dispose() {
        // Called without an earlier setControllerProxy, controller is still null here.
        controller.unregisterSubscriber(this);
    }
}
