/*
 * Shows a white speech-bubble tooltip next to an anchor view by adding it to a FrameLayout. show()
 * reads the anchor's window bounds and picks the side from GuideConfig.gravity. It then inflates
 * the popup layout, binds the icon and title, and sets margins that place the bubble against the
 * anchor. onDraw reads anchorRect, config, inset, arrowSize and radius, which show() fills in, and
 * paints a rounded rectangle plus a 45-degree square as the arrow. A click anywhere on the bubble
 * removes it through dismiss().
 */
package com.taldario.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.fw.util.CommonUtils;
import com.taldario.locker.R;

public final class ChargingGuideView extends LinearLayout implements View.OnClickListener {

    private TextView titleView;

    private ImageView iconView;

    /**
     * Half the side of the square drawn as the arrow, in px: 6dp for TOP/BOTTOM, or 4dp (twice the
     * 2dp corner radius) for LEFT/RIGHT.
     */
    private int arrowSize;

    private int radius;

    private Paint paint;

    /**
     * Anchor bounds in window coordinates, captured in show(); onDraw uses its centerX directly as
     * the arrow x in this view's own coordinates.
     */
    private Rect anchorRect;

    /**
     * Reused for both the bubble and the arrow on every onDraw, so drawing allocates nothing.
     */
    private RectF rect = new RectF();

    /**
     * Gap between the view bounds and the bubble, where the arrow's outer half is drawn: 16dp for
     * TOP/BOTTOM, 6dp for LEFT/RIGHT.
     */
    private int inset;

    private GuideConfig config;

    /**
     * Only show() creates instances, and it sets every field that onDraw reads; without them
     * onDraw would hit nulls.
     */
    private ChargingGuideView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // show() registers the view as its own listener, so tapping any part of the bubble removes
        // it.
        dismiss();
    }

    /**
     * titleRes is passed straight to setText(int), so it must be a real string resource. An
     * iconRes of 0 hides the icon. gravity is TOP, BOTTOM, LEFT or RIGHT; any other value gets the
     * TOP layout but no margins.
     */
    public static final class GuideConfig {
        public int titleRes;

        public int iconRes;

        public int gravity;
    }

    public static ChargingGuideView show(View anchor, FrameLayout parent, GuideConfig config) {
        int[] viewLocation = new int[2];
        // Uses measured sizes, so the anchor must already have been laid out; otherwise the rect
        // has zero width and height.
        anchor.getLocationInWindow(viewLocation);
        Context context = anchor.getContext();
        ChargingGuideView guideView = new ChargingGuideView(context);
        guideView.anchorRect = new Rect(viewLocation[0], viewLocation[1], viewLocation[0] + anchor.getMeasuredWidth(), viewLocation[1] + anchor.getMeasuredHeight());
        guideView.config = config;
        // parse gravity config
        int parentGravity, layoutWidth;
        boolean isHorizontal;
        // Gravity is inverted for the parent: a bubble above the anchor (TOP) is pinned to the
        // parent's bottom and lifted by bottomMargin. LEFT/RIGHT bubbles wrap their width, and
        // TOP/BOTTOM ones span the parent.
        switch (config.gravity) {
            case Gravity.TOP:
                parentGravity = Gravity.BOTTOM;
                isHorizontal = false;
                layoutWidth = LayoutParams.MATCH_PARENT;
                break;
            case Gravity.BOTTOM:
                parentGravity = Gravity.TOP;
                isHorizontal = false;
                layoutWidth = LayoutParams.MATCH_PARENT;
                break;
            case Gravity.LEFT:
                parentGravity = Gravity.RIGHT;
                isHorizontal = true;
                layoutWidth = LayoutParams.WRAP_CONTENT;
                break;
            case Gravity.RIGHT:
                parentGravity = Gravity.LEFT;
                isHorizontal = true;
                layoutWidth = LayoutParams.WRAP_CONTENT;
                break;
            default:
                parentGravity = Gravity.BOTTOM;
                isHorizontal = false;
                layoutWidth = LayoutParams.MATCH_PARENT;
                break;
        }
        guideView.setOnClickListener(guideView);
        guideView.setOrientation(HORIZONTAL);
        guideView.setWillNotDraw(false);
        // setup dimens
        int margin = CommonUtils.dpToPx(context, 16);
        int padding = margin * 2;
        int radius = CommonUtils.dpToPx(context, 2);
        int arrow = CommonUtils.dpToPx(context, 6);
        // Example: LEFT/RIGHT gets 14dp padding, inset 6dp and arrowSize 4dp; TOP/BOTTOM gets 32dp
        // padding, inset 16dp and arrowSize 6dp. Padding exceeds inset in both cases, so the
        // content stays inside the painted bubble.
        if (isHorizontal) {
            padding = CommonUtils.dpToPx(context, 14);
            guideView.setPadding(padding, padding, padding, padding);
            guideView.inset = arrow;
            guideView.arrowSize = radius * 2;
        } else {
            guideView.setPadding(padding, padding, padding, padding);
            guideView.inset = margin;
            guideView.arrowSize = arrow;
        }
        guideView.setClipToPadding(false);
        guideView.radius = radius;
        guideView.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guideView.paint.setColor(Color.WHITE);
        // add child views
        LayoutInflater.from(context).inflate(R.layout.charging_guide_popup, guideView, true);
        guideView.iconView = (ImageView) guideView.findViewById(R.id.charging_guide_icon);
        guideView.titleView = (TextView) guideView.findViewById(R.id.charging_guide_title);
        // bind view data
        if (guideView.config.iconRes != 0) {
            guideView.iconView.setImageResource(guideView.config.iconRes);
        } else {
            guideView.iconView.setVisibility(GONE);
        }
        guideView.titleView.setText(guideView.config.titleRes);

        // position guide view in parent
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layoutWidth, LayoutParams.WRAP_CONTENT, parentGravity);
        // Each margin puts the bubble's edge on the anchor's edge. Example for TOP: parent height
        // 1920, anchor top 1500 and bottom padding 0 give bottomMargin 420, so the bubble ends at
        // y 1500. For LEFT, rightMargin = parent width − anchor left.
        switch (config.gravity) {
            case Gravity.LEFT:
                layoutParams.topMargin = guideView.anchorRect.top - parent.getPaddingTop();
                layoutParams.rightMargin = parent.getMeasuredWidth() - guideView.anchorRect.left;
                break;
            case Gravity.RIGHT:
                layoutParams.topMargin = guideView.anchorRect.top + parent.getPaddingTop();
                layoutParams.leftMargin = guideView.anchorRect.right;
                break;
            case Gravity.TOP:
                layoutParams.bottomMargin = parent.getMeasuredHeight() - guideView.anchorRect.top - parent.getPaddingBottom();
                break;
            case Gravity.BOTTOM:
                layoutParams.topMargin = guideView.anchorRect.bottom + parent.getPaddingTop();
                break;
        }
        parent.addView(guideView, layoutParams);
        return guideView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw chat round rect
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The bubble is inset on all four sides, leaving room for the arrow outside it.
        int right = width - inset;
        int bottom = height  - inset;
        rect.set(inset, inset, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // calculate triangle position
        float triCenterX = anchorRect.centerX();
        if (triCenterX > (right - arrowSize)) {
            triCenterX = right - arrowSize;
        }
        // The default puts the arrow on the bottom edge (bubble above the anchor), and BOTTOM
        // moves it to the top edge. LEFT/RIGHT put it on the side facing the anchor, centered
        // vertically.
        float triCenterY = bottom;
        switch (config.gravity) {
            case Gravity.BOTTOM:
                triCenterY = inset;
                break;
            case Gravity.TOP:
                break;
            case Gravity.LEFT:
                triCenterX = rect.right;
                triCenterY = rect.centerY();
                break;
            case Gravity.RIGHT:
                triCenterX = rect.left;
                triCenterY = rect.centerY();
                break;
        }
        // draw triangle
        rect.set(triCenterX - arrowSize, triCenterY - arrowSize,
                triCenterX + arrowSize, triCenterY + arrowSize);
        // save/restore keeps the rotation from affecting anything drawn afterwards.
        canvas.save();
        canvas.rotate(45, rect.centerX(), rect.centerY());
        canvas.drawRect(rect, paint);
        canvas.restore();
    }

    /**
     * dismiss guide view from parent
     */
    public void dismiss() {
        // Returns early once the view is detached, so repeated calls are harmless.
        if (getParent() == null) {
            return;
        }
        try {
            ((ViewGroup) getParent()).removeView(this);
        } catch (Exception exc) {
            // ignored...
        }
    }
}
