/*
 * Animates two arrow images by swapping which one is dim every 300 ms, driven by a Handler that
 * re-posts message 101 to itself. show and hide start and stop the loop through the animating
 * flag. Attaching and detaching remove pending messages, and attaching restarts the loop when it
 * should still run.
 */
package com.pelvabex.cleaner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvabex.cleaner.R;

public class SwipeUpGuideView extends FrameLayout {
    private ImageView[] arrows = new ImageView[2];
    private int dimAlpha = 0x80;
    private int brightAlpha = 0xfe;
    private int currentArrow = 0;

    public boolean animating = false;

    public SwipeUpGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.swipe_up_guide, this);
        arrows[0] = (ImageView) findViewById(R.id.arrow_first);
        arrows[1] = (ImageView) findViewById(R.id.arrow_second);
        // Arrow 0 starts bright and arrow 1 dim.
        arrows[1].setImageAlpha(dimAlpha);
    }

    public Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The first message brightens arrow 0 and dims arrow 1, the next brightens 1 and dims
            // 0, and so on. If the view is not VISIBLE the chain stops, and show or reattachment
            // restarts it. Removing 101 first keeps a single message pending.
            if (animating && getVisibility() == VISIBLE) {
                arrows[currentArrow].setImageAlpha(brightAlpha);
                currentArrow++;
                currentArrow %= arrows.length;
                arrows[currentArrow].setImageAlpha(dimAlpha);
                removeMessages(101);
                sendEmptyMessageDelayed(101, 300);
            }
        }
    };

    public void show() {
        animating = true;
        animationHandler.removeMessages(101);
        animationHandler.sendEmptyMessage(101);
    }

    public void hide() {
        animating = false;
        animationHandler.removeMessages(101);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animating) {
            animationHandler.removeMessages(101);
            animationHandler.sendEmptyMessage(101);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // animating is left unchanged, so a view detached while showing resumes on reattach.
        animationHandler.removeMessages(101);
        super.onDetachedFromWindow();
    }
}
