/*
 * Lets a layout dismiss pop-up children: on each touch-down it hides every listed visible view
 * that the touch falls outside and takes the event, so the children below do not get that touch.
 * Other touches go through the normal RelativeLayout interception.
 */
package com.taldario.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.taldario.util.ViewUtils;

import java.util.List;

public class InterceptRelativeLayout extends RelativeLayout {

    /**
     * Set from outside; a null list or null entries are skipped.
     */
    public List<View> interceptViews;

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (interceptViews != null) {
            for (View view : interceptViews) {
                if(view != null && view.getVisibility() == VISIBLE) {
                    if(ev.getAction() == MotionEvent.ACTION_DOWN) {
                        // hide visible views when a touch starts outside them
                        if (!ViewUtils.isTouchInside(ev, view)) {
                            handled = true;
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        if (handled) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
