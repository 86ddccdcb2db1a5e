/*
 * CoordinatorLayout that can turn off all touch input and clip the drawing of selected children to
 * rectangles supplied from outside.
 */
package atlas.moses.view.flow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AtlasInfoFlowCoordinatorLayout extends CoordinatorLayout {

    private Rect[] clipRects;
    private boolean touchEnabled = true;

    public AtlasInfoFlowCoordinatorLayout(Context context) {
        super(context);
    }

    public AtlasInfoFlowCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewClipRect(Rect[] rects) {
        clipRects = rects;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, neither this layout nor its children see the event, and false reports the
        // gesture as not handled.
        return touchEnabled ? super.dispatchTouchEvent(ev) : false;
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // -1 marks that no canvas state was saved for this child.
        int restoreNum = -1;
        if (clipRects != null) {
            // Child i (from the second one on) is clipped to the rect at i - 1.
            for (int i = 1, n = clipRects.length; i < n; i++) {
                // Example: with three rects, children 1 and 2 are clipped to rects 0 and 1, and
                // every other child draws unclipped.
                if (i > 0 && getChildAt(i) == child) {
                    restoreNum = canvas.save();
                    canvas.clipRect(clipRects[i - 1]);
                    break;
                }
            }
        }

        boolean result = super.drawChild(canvas, child, drawingTime);

        // Restoring to the saved count removes the clip, so later children are not affected.
        if (restoreNum >= 0) {
            canvas.restoreToCount(restoreNum);
        }

        return result;
    }
}
