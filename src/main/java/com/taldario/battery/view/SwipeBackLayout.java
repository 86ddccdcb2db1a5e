package com.taldario.battery.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.taldario.util.CameraLauncher;

/**
 * The charging page's content. Dragging up from the target view (the camera hint) moves the page
 * with the finger; released past a third of the height, it opens the camera and the locker
 * finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    private View targetView;
    private final int touchSlop;
    private float downY;
    private boolean fromTarget;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTargetView(View view) {
        this.targetView = view;
    }

    private boolean isOnTarget(MotionEvent ev) {
        if (targetView == null || targetView.getVisibility() != VISIBLE) {
            return false;
        }
        int[] loc = new int[2];
        targetView.getLocationOnScreen(loc);
        return ev.getRawX() >= loc[0] && ev.getRawX() < loc[0] + targetView.getWidth()
                && ev.getRawY() >= loc[1] && ev.getRawY() < loc[1] + targetView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                fromTarget = isOnTarget(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (fromTarget && downY - ev.getRawY() > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getRawY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(Math.min(0f, dy));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && -dy > getHeight() / 3f
                        && CameraLauncher.launchCamera(getContext())) {
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                } else {
                    animate().translationY(0f).setDuration(200L).start();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
