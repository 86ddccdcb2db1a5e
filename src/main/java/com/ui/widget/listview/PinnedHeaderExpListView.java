/*
 * ExpandableListView that keeps a separate header view showing the group of the first visible row.
 * On every scroll and layout it rebinds the header through JunkExpandableListAdapter.bindGroupView
 * and places it with setY. The header normally sits at 0 and is pushed up when the first visible
 * row is the one just before the next group's row. setAdapter casts to JunkExpandableListAdapter,
 * so no other adapter type can be used. This class never adds the header as a child or draws it;
 * it only binds, moves and wires clicks on it.
 */
package com.ui.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PinnedHeaderExpListView extends ExpandableListView {
    private View pinnedHeader;
    private boolean headerVisible;
    private JunkExpandableListAdapter junkAdapter;
    /**
     * Registered once in the constructors; a later setOnScrollListener call replaces it and header
     * updates stop.
     */
    private AbsListView.OnScrollListener scrollListener = null;
    private int headerOffset = 0;

    public PinnedHeaderExpListView(Context context) {
        super(context);
        initScrollListener();
    }

    public PinnedHeaderExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public PinnedHeaderExpListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    private void initScrollListener() {
        if (scrollListener == null) {
            scrollListener = new AbsListView.OnScrollListener() {
                @Override
                public final void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public final void onScroll(AbsListView view, int firstVisibleItem,
                                           int visibleItemCount, int totalItemCount) {
                    try {
                        // Any Throwable from the update is swallowed, so a failure leaves the
                        // header as it was instead of escaping the scroll callback.
                        updatePinnedHeader(firstVisibleItem);
                    } catch (Throwable e) {
                    }
                }
            };
            PinnedHeaderExpListView.this.setOnScrollListener(scrollListener);
        }
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        if (pinnedHeader != null) {
            // A pinned header turns off the fading edge.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type throws ClassCastException here, after the base class has already
        // accepted it.
        junkAdapter = (JunkExpandableListAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pinnedHeader != null) {
            // Layout moves rows, so the header is resynced to the current first position.
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    public final void updatePinnedHeader(final int firstVisibleItem) {
        // Finds the group that owns the first visible flat position, whether that row is a group
        // or a child.
        final int group = getPackedPositionGroup(getExpandableListPosition(firstVisibleItem));
        if (pinnedHeader != null) {
            // A new listener is set on each update so a tap toggles the group currently shown.
            pinnedHeader.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (!expandGroup(group)) {
                        collapseGroup(group);
                    }
                }
            });
            // The flat position of the next group's row; -1 is treated as no next group.
            long nextPackedPosition = getPackedPositionForGroup(group + 1);
            int nextFlatPosition = getFlatListPosition(nextPackedPosition);
            // 0: hidden, 1: pinned at the top, 2: pushed up by the next group
            int state = 0;
            if (junkAdapter != null && junkAdapter.getGroupCount() != 0) {
                if (firstVisibleItem >= 0) {
                    // State 2 applies only when the first visible row sits just before the next
                    // group. For example, with the next group at flat position 10 and first
                    // visible row 9, the header is pushed up.
                    if ((nextFlatPosition == -1) || (firstVisibleItem != nextFlatPosition - 1)) {
                        state = 1;
                    } else {
                        state = 2;
                    }
                }
            }
            switch (state) {
                case 1:
                    junkAdapter.bindGroupView(pinnedHeader, group);
                    headerOffset = 0;
                    headerVisible = true;
                    break;
                case 2:
                    int desiredTop = 0;
                    // With header height 60 and the first row's bottom at 40, desiredTop is -20,
                    // so the header slides up by 20 pixels.
                    View firstVisibleItemView = getChildAt(0);
                    // With no child view to measure, the header stays at 0 and is not rebound.
                    if (firstVisibleItemView == null) {
                        desiredTop = 0;
                        headerOffset = desiredTop;
                        headerVisible = true;
                        break;
                    }
                    int bottom = firstVisibleItemView.getBottom();
                    int itemHeight = firstVisibleItemView.getHeight();
                    int headerHeight = pinnedHeader.getHeight();
                    if (bottom < headerHeight) {
                        desiredTop = (bottom - headerHeight);
                    }

                    junkAdapter.bindGroupView(pinnedHeader, group);
                    // headerOffset changes only when the header is not already at desiredTop;
                    // otherwise it keeps its previous value.
                    if (pinnedHeader.getY() != desiredTop) {
                        headerOffset = desiredTop;
                    }
                    headerVisible = true;
                    break;
                default:
                    // Hidden only in the sense that position updates stop; the header's own
                    // visibility is never changed here.
                    headerVisible = false;
                    break;
            }
            if (headerVisible) {
                pinnedHeader.setY(headerOffset);
                pinnedHeader.invalidate();
            }

        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

}
