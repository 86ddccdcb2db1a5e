/*
 * Custom-drawn icon view in which the view context supplies the size, drawables and text origin,
 * and the view model supplies the text layout. Callers set a view context before a view model,
 * because setViewModel attaches the context's icon drawable as this view's drawable callback
 * target. Drawing, touch filtering and press pivots all read the bound context, and optional hooks
 * adjust draw state, pressed state and long clicks.
 */
package com.taldario.component.icon;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taldario.common.view.DrawEventHooker;
import com.taldario.common.view.PressableView;
import com.taldario.common.view.ViewStateChanger;

public abstract class IconView<
        TViewModel extends IconViewModel,
        TViewContext extends IconViewContext<TViewModel>>
        extends FrameLayout
        implements PressableView {
    protected Delegate<TViewModel, TViewContext, Object> delegate;

    protected float attention;
    /**
     * The drawable this view registered itself as callback for; it is cleared and detached before
     * each rebind.
     */
    private Drawable currentDrawable;

    private DrawEventHooker drawEventHooker;
    public void setDrawEventHooker(DrawEventHooker hooker) {
        drawEventHooker = hooker;
    }

    private ViewStateChanger viewStateChanger;
    public void setViewStateChanger(ViewStateChanger changer) {
        viewStateChanger = changer;
    }

    protected TViewModel viewModel;
    /**
     * The previous drawable is hidden and unhooked first, so it no longer invalidates this view.
     * The model is stored even when the missing-context check below throws.
     */
    public void setViewModel(TViewModel viewModel) {
        if (currentDrawable != null) {
            currentDrawable.setVisible(false, false);
            currentDrawable.setCallback(null);
            currentDrawable = null;
        }

        this.viewModel = viewModel;

        if (viewContext == null) {
            throw new IllegalStateException("Buggy! You can't call setViewModel() without a view context!");
        }

        getContext();
        currentDrawable = viewContext == null ? null : viewContext.getIconDrawable();

        if (currentDrawable != null) {
            currentDrawable.setCallback(this);
            currentDrawable.setVisible(true, false);
            currentDrawable.invalidateSelf();
        }

        invalidate();
    }

    public TViewModel getViewModel() {
        return viewModel;
    }

    protected TViewContext viewContext;
    public void setViewContext(TViewContext viewContext) {
        this.viewContext = viewContext;
    }

    public TViewContext getViewContext() {
        return viewContext;
    }

    protected IconView() {
        super(null);
    }

    /**
     * Lets invalidateSelf() from the bound icon drawable trigger a redraw of this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return currentDrawable == who || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured only if present, but the final size always comes from the view
        // context, or 10 x 10 px when none is set.
        if (getChildCount() > 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        if (viewContext == null) {
            setMeasuredDimension(10, 10);
        } else {
            setMeasuredDimension(viewContext.getViewWidth(), viewContext.getViewHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() > 0) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onDraw(Canvas canvas) {
        if (viewContext == null) {
            return;
        }

        // -1 marks that no draw state was saved, so nothing is restored.
        int restoreCount = -1;

        if (viewStateChanger != null) {
            restoreCount = viewStateChanger.saveDrawState(this, canvas);
        }

        final Drawable icon = viewContext.getIconDrawable();
        if (icon != null) {
            icon.draw(canvas);
        }

        final Drawable attentionDrawable = viewContext.getOverlayDrawable();
        if (attentionDrawable != null) {
            attentionDrawable.draw(canvas);
        }

        // Only the icon and overlay fall under the saved draw state; the text below is drawn after
        // the restore, at its own offset.
        if (restoreCount >= 0) {
            canvas.restoreToCount(restoreCount);
        }

        final Layout textLayout = viewModel.getTextLayout();
        if (textLayout != null) {
            canvas.save();
            // Moves the origin to the context's text position, so the layout draws in its own
            // coordinates.
            canvas.translate(viewContext.getTextLeft(), viewContext.getTextTop());
            textLayout.draw(canvas, null, null, 0);
            canvas.restore();
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    @Keep
    public boolean resolveRtlPropertiesIfNeeded() {
        // Reports RTL properties as resolved without doing any resolution work.
        return true;
    }

    @Override
    @Keep
    public void resetRtlProperties() {
    }

    public float getAttention() {
        return attention;
    }

    public void setAttention(float attention) {
        this.attention = attention;
        invalidate();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Telling the framework that content does not overlap lets alpha be applied while drawing,
        // without an offscreen layer.
        return false;
    }

    public View getSelf() {
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        final int count = getChildCount();
        // Touches are ignored when the view draws nothing and has no children,
        // or when a down event on a childless view falls right of or below the icon bounds.
        final boolean interested = (!willNotDraw() || count > 0)
                && (count > 0
                || e.getActionMasked() != MotionEvent.ACTION_DOWN
                || viewContext == null
                || viewModel == null
                || !(e.getX() > viewContext.getIconLeft() + viewContext.getIconWidth())
                && !(e.getY() > viewContext.getIconTop() + viewContext.getIconHeight()));
        // Example for a childless view: with iconLeft 10 and iconWidth 100, a down event at x =
        // 120 is rejected and the touch is not dispatched.
        return interested && super.dispatchTouchEvent(e);
    }

    protected float pressAttention;

    @Override
    public float getPressAttention() {
        return pressAttention;
    }

    @Override
    public void setPressAttention(float pressAttention) {
        this.pressAttention = pressAttention;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Forwards pressed and other state changes, for example to animate pressAttention.
        if (this.viewStateChanger != null) {
            this.viewStateChanger.onDrawableStateChanged(this);
        }
    }

    @Override
    public boolean performLongClick() {
        if (this.viewStateChanger != null) {
            this.viewStateChanger.onLongClick(this);
        }

        return super.performLongClick();
    }

    @Override
    public float getPressPivotX() {
        // With no bound context or model, the press pivot falls back to the view's origin.
        if (this.viewContext == null || this.viewModel == null) {
            return 0.0F;
        }

        return this.viewContext.getPressPivotX();
    }

    @Override
    public float getPressPivotY() {
        if (this.viewContext == null || this.viewModel == null) {
            return 0.0F;
        }

        return this.viewContext.getPressPivotY();
    }
}
