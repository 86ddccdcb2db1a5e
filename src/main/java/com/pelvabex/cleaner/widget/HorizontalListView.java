/*
 * Scrolls adapter items horizontally, creating child views only for the items that fit in the
 * width and recycling those that leave it. Touch input goes through a GestureDetector whose
 * callbacks move scrollPosition or start the Scroller and then request layout. onLayout does all
 * the work: it shifts children by the gap between the offset last applied (displayOffset) and the
 * new target, moves off-screen children into a queue, fills gaps from the adapter and lays the
 * children out left to right. Scroll state is guarded by the view's own monitor, which onLayout,
 * reset, the gesture callbacks and the data observer share. An adapter change sets a flag, and the
 * next layout then rebuilds every child at the old offset.
 */
package com.pelvabex.cleaner.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter> {

    public boolean enabled = true;

    protected static final String TAG = HorizontalListView.class.getSimpleName();
    /**
     * When true, dispatchTouchEvent drops every touch, so neither scrolling nor taps reach the
     * list or its children.
     */
    private boolean fixed;
    /**
     * Adapter index of the item just before the first child; -1 means the first child is item 0.
     * Children hold items firstVisiblePosition + 1 through lastVisiblePosition - 1.
     */
    private int firstVisiblePosition = -1;
    /**
     * Adapter index of the next item to append on the right, one past the last child.
     */
    private int lastVisiblePosition = 0;
    /**
     * Scroll target set by setSelection, applied and cleared at the next layout; -1 means none.
     */
    private int pendingScrollPosition = -1;
    /**
     * Selection requested before any child existed; onLayout turns it into a pending scroll once a
     * child can supply an item width.
     */
    private int pendingSelection = -1;
    /**
     * Largest allowed scrollPosition, left unbounded until the last adapter item has been laid
     * out.
     */
    private int maxScrollPosition = Integer.MAX_VALUE;
    /**
     * Left x of the first child, moved by each layout's delta and by the widths of children
     * removed or added on the left.
     */
    private int leftEdge = 0;

    private GestureDetector gestureDetector;
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    protected Scroller scroller;
    protected ListAdapter adapter;
    /**
     * displayOffset is the scroll position already applied to the children, scrollPosition is the
     * requested one, and onLayout shifts the children by their difference.
     */
    protected int displayOffset;
    protected int scrollPosition;

    /**
     * Children removed during layout, handed back to the adapter as convert views in the order
     * they were removed.
     */
    private Queue<View> recycledViews = new LinkedList<View>();

    private boolean dataChanged = false;

    private boolean heightMeasureMode = true;

    /**
     * -1 means no override, so getSolidColor defers to the framework value.
     */
    private int solidColor = -1;

    public HorizontalListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    /**
     * Returns scroll and position state to the start of an empty list but leaves the children in
     * place, so callers remove them. A new Scroller and GestureDetector are built each time, which
     * also drops any running fling.
     */
    private synchronized void reset() {

        firstVisiblePosition = -1;
        lastVisiblePosition = 0;
        leftEdge = 0;
        displayOffset = 0;
        scrollPosition = 0;
        maxScrollPosition = Integer.MAX_VALUE;

        final Context context = getContext();
        if (context != null) {
            scroller = new Scroller(context);
            gestureDetector = new GestureDetector(context, gestureListener);
            setHorizontalFadingEdgeEnabled(true);
        }

    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        if (getChildCount() == 0) {
            return 0.0f;
        } else {
            final int hFadingEdge = getHorizontalFadingEdgeLength();
            if (displayOffset < hFadingEdge) {
                // Fades the left edge in proportion to how far the list has scrolled:
                // displayOffset 10 with a 40 px fading length gives 0.25, and from 40 on the
                // strength is full.
                return (float) displayOffset / hFadingEdge;
            } else {
                return 1.0f;
            }
        }
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        if (getChildCount() == 0) {
            return 0.0f;
        } else {
            // The strength drops below full only when lastVisiblePosition equals the last child
            // index; it is then the distance the last child's right edge, less displayOffset,
            // extends past the width, divided by the fading length.
            if (lastVisiblePosition == getChildCount() - 1) {
                final int hFadingEdge = getHorizontalFadingEdgeLength();
                final int width = getWidth();
                final int rightChildEdge =
                        getChildAt(getChildCount() - 1).getRight() - displayOffset;
                if (rightChildEdge - width < hFadingEdge) {
                    return ((float) rightChildEdge - width) / hFadingEdge;
                }
            }
            return 1.0f;
        }
    }

    public int getSolidColor() {
        // 设置获取的color
        return solidColor != -1 ? solidColor : super.getSolidColor();
    }

    public void setSolidColor(int color2) {
        this.solidColor = color2;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, then all children and scroll
        // state are discarded so the next layout starts at item 0.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        resetViews();
    }

    /**
     * true sizes the height to the tallest current child, false to the tallest item in the whole
     * adapter; the choice matters only when the height spec is not EXACTLY.
     */
    public void setHeightMeasureMode(boolean useDefaultMeasureMode) {
        if (heightMeasureMode != useDefaultMeasureMode) {
            heightMeasureMode = useDefaultMeasureMode;
            requestLayout();
        }
    }

    private synchronized void resetViews() {
        reset();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
        // Negative positions are ignored. With children present the target offset can be computed
        // now; otherwise the position waits until onLayout has a child to measure.
        if (position < 0) {
            return;
        }
        if (getChildCount() > 0) {
            pendingScrollPosition = offsetForPosition(position);
        } else {
            pendingSelection = position;
        }
        requestLayout();
    }

    /**
     * A viewPosition of -1 appends and 0 prepends. Children are measured AT_MOST this view's
     * current size, with WRAP_CONTENT params when they have none.
     */
    private void addAndMeasureView(final View child, final int viewPosition) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        addViewInLayout(child, viewPosition, params, true);
        child.measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec
                        .makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        } else {
            int height = 0;
            if (heightMeasureMode) {
                // height of the tallest child currently laid out
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = getChildAt(i);
                    // measure(0, 0) passes UNSPECIFIED specs, so each child reports its natural
                    // height.
                    child.measure(0, 0);
                    if (child.getMeasuredHeight() > height) {
                        height = child.getMeasuredHeight();
                    }
                }
            } else {
                // height of the tallest item of the whole adapter, reusing one view per view type
                Map<Integer, View> views = new HashMap<>();
                for (int i = 0; i < getAdapter().getCount(); i++) {
                    int type = adapter.getItemViewType(i);
                    // Passing the cached view of the same type as convertView lets the adapter
                    // rebind it instead of inflating one view per item.
                    View view = getAdapter().getView(i, views.get(type), this);
                    views.put(type, view);
                    view.measure(0, 0);
                    height = (view.getMeasuredHeight() > height) ? view.getMeasuredHeight() : height;
                }
            }

            // An AT_MOST spec caps the result, so a tallest height of 300 with a 250 limit gives
            // 250. The width stays as super measured it.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                int specSize = MeasureSpec.getSize(heightMeasureSpec);
                height = specSize < height ? specSize : height;
            }

            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected synchronized void onLayout(final boolean changed, final int left, final int top,
            final int right,
            final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        try {
            // After an adapter change every child is thrown away and rebuilt, but the previously
            // applied offset becomes the target so the list stays where it was.
            if (dataChanged) {
                int oldCurrentX = displayOffset;
                reset();
                removeAllViewsInLayout();
                scrollPosition = oldCurrentX;
                dataChanged = false;
            }

            // An item width is needed from an existing child; if there is none yet the selection
            // stays pending and the post at the end forces another pass.
            if (pendingSelection != -1 && getChildCount() > 0) {
                pendingScrollPosition = offsetForPosition(pendingSelection);
                pendingSelection = -1;
            }
            if (pendingScrollPosition != -1) {
                scrollPosition = pendingScrollPosition;
                pendingScrollPosition = -1;
            }

            // While a fling runs, its current x replaces the target; clamping at either bound also
            // stops the animation.
            if (scroller.computeScrollOffset()) {
                scrollPosition = scroller.getCurrX();
            }

            if (scrollPosition <= 0) {
                scrollPosition = 0;
                scroller.forceFinished(true);
            }
            if (scrollPosition >= maxScrollPosition) {
                scrollPosition = maxScrollPosition;
                scroller.forceFinished(true);
            }

            // Shift for this pass: displayOffset 100 and scrollPosition 130 give -30, moving every
            // child 30 px left. Child positions below still come from the previous layout, so
            // every edge test adds delta.
            int delta = displayOffset - scrollPosition;
            View child = getChildAt(0);
            // Children that would end at or left of 0 are removed, and leftEdge advances by their
            // widths so the remaining children keep their place.
            while (child != null && (child.getRight() + delta) <= 0) {
                leftEdge += child.getMeasuredWidth();
                recycledViews.offer(child);
                removeViewInLayout(child);
                firstVisiblePosition += 1;
                child = getChildAt(0);
            }

            // Children that would start at or past the right edge are removed.
            while ((child = getChildAt(getChildCount() - 1)) != null
                    && (child.getLeft() + delta) >= getWidth()) {
                recycledViews.offer(child);
                removeViewInLayout(child);
                lastVisiblePosition -= 1;
            }

            child = getChildAt(getChildCount() - 1);
            int rightEdge = child != null ? child.getRight() : 0;
            // Items are appended until the right edge reaches the width or the adapter runs out.
            while ((rightEdge + delta) < getWidth() && lastVisiblePosition < adapter.getCount()) {
                child = adapter.getView(lastVisiblePosition, recycledViews.poll(), this);
                addAndMeasureView(child, -1);
                rightEdge += child.getMeasuredWidth();

                // Adding the last item fixes the scroll limit: displayOffset 0, rightEdge 1500 and
                // width 1080 give 420, and a list narrower than the view gets 0.
                if (lastVisiblePosition == adapter.getCount() - 1) {
                    maxScrollPosition = displayOffset + rightEdge - getWidth();
                }

                if (maxScrollPosition < 0) {
                    maxScrollPosition = 0;
                }

                lastVisiblePosition += 1;
            }

            child = getChildAt(0);
            int leftEdge = child != null ? child.getLeft() : 0;
            // Items are prepended while a gap opens on the left; the local leftEdge tracks the
            // gap, and the field moves the first child's x by the same width.
            while ((leftEdge + delta) > 0 && firstVisiblePosition >= 0) {
                child = adapter.getView(firstVisiblePosition, recycledViews.poll(), this);
                addAndMeasureView(child, 0);
                leftEdge -= child.getMeasuredWidth();
                firstVisiblePosition -= 1;
                this.leftEdge -= child.getMeasuredWidth();
            }

            if (getChildCount() > 0) {
                // Children are placed edge to edge from the shifted leftEdge and aligned to the
                // bottom of this view.
                this.leftEdge += delta;
                int offset = this.leftEdge;
                for (int i = 0; i < getChildCount(); i++) {
                    child = getChildAt(i);
                    int w = child.getMeasuredWidth();
                    child.layout(offset, getMeasuredHeight() - child.getMeasuredHeight(),
                            offset + w, getMeasuredHeight());
                    offset += w;
                }
            }
            // Recording the applied offset makes the next delta relative to this layout.
            displayOffset = scrollPosition;

            // A running fling or a still-pending selection needs another pass, so layout is
            // requested again on a later turn of the message loop.
            if (!scroller.isFinished() || pendingSelection != -1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Assumes every item has the first child's width and returns the offset that centres the item:
     * position 5, width 200 and view width 1080 give 1000 - 440 = 560.
     */
    private int offsetForPosition(int position) {
        int offset = 0;

        if (getChildCount() > 0) {
            int w = getChildAt(0).getMeasuredWidth();
            offset = position * w - (getWidth() / 2 - w / 2);
        }

        return offset;
    }

    @Override
    public boolean dispatchTouchEvent (MotionEvent ev){
        if (fixed) {
            return false;
        } else {
            // The non-short-circuit | makes both the detector and the normal dispatch to children
            // see every event.
            return gestureDetector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
        }
    }

    protected final boolean fling(float velocityX) {
        synchronized (HorizontalListView.this) {
            // The velocity is negated because a rightward swipe (positive) must lower the scroll
            // position; the fling is bounded to 0..maxScrollPosition, and onLayout reads it step
            // by step.
            scroller.fling(scrollPosition, 0, (int) -velocityX, 0, 0, maxScrollPosition, 0, 0);
        }
        requestLayout();
        return true;
    }

    protected final boolean stopFling() {
        scroller.forceFinished(true);
        return true;
    }

    /**
     * onChanged only sets a flag, so the rebuild happens inside onLayout at the current offset;
     * onInvalidated resets to the start at once.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            synchronized (HorizontalListView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            resetViews();
            invalidate();
            requestLayout();
        }
    };

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        MotionEvent mDownEvent = null;
        private int posX = 0;

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any fling, clears the distance already applied and keeps the down
            // event for onScroll in case the detector passes a null first event.
            posX = 0;
            mDownEvent = e;
            return stopFling();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return fling(velocityX);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            synchronized (HorizontalListView.this) {

                if (e1 == null) {
                    if (mDownEvent != null) {
                        e1 = mDownEvent;
                    } else {
                        return false;
                    }
                }

                // Scrolls by the change in total drag distance since the down event: down at x 500
                // and a move to 470 give 30, so 30 is added; a move to 450 then gives 50 and adds
                // 20. posX is truncated to an int, so fractions are dropped.
                float totalDistance = e1.getX() - e2.getX();
                float scrollIncrement = totalDistance - posX;
                posX = (int) totalDistance;
                scrollPosition = (int) scrollIncrement + scrollPosition;
            }
            requestLayout();

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            Rect viewRect = new Rect();
            // Children are hit-tested by their laid-out bounds; child i shows adapter item
            // firstVisiblePosition + 1 + i, and the click and selected listeners both receive that
            // position.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int left = child.getLeft();
                int right = child.getRight();
                int top = child.getTop();
                int bottom = child.getBottom();
                viewRect.set(left, top, right, bottom);
                if (viewRect.contains((int) e.getX(), (int) e.getY())) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(HorizontalListView.this, child,
                                firstVisiblePosition + 1 + i,
                                adapter.getItemId(firstVisiblePosition + 1 + i));
                    }

                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(HorizontalListView.this, child,
                                firstVisiblePosition + 1 + i,
                                adapter.getItemId(firstVisiblePosition + 1 + i));
                    }
                    break;
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Uses the same hit test as a tap but reports only to the long-click listener.
            Rect viewRect = new Rect();
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int left = child.getLeft();
                int right = child.getRight();
                int top = child.getTop();
                int bottom = child.getBottom();
                viewRect.set(left, top, right, bottom);
                if (viewRect.contains((int) e.getX(), (int) e.getY())) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(HorizontalListView.this, child,
                                firstVisiblePosition + 1 + i,
                                adapter.getItemId(firstVisiblePosition + 1 + i));
                    }
                    break;
                }
            }
        }
    };

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
