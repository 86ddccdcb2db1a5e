package com.swipe.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-dismiss for RecyclerView items. The callback says per position which directions may
 * be swiped; an item dragged sideways past a third of its width slides out and is reported, a
 * shorter drag slides back.
 */
public class SwipeTouchListener implements RecyclerView.OnItemTouchListener {

    /** Allowed directions of getSwipeAction and the action of a swiped item. */
    public static final class SwipeDirection {
        public static final int NONE = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int BOTH = 3;

        private SwipeDirection() {
        }
    }

    public interface SwipeCallback {
        int getSwipeAction(int position);

        void onItemsSwiped(List<SwipedItem> items);
    }

    public static final class SwipedItem {
        public final int position;
        /** SwipeDirection.LEFT or RIGHT. */
        public final int action;
        public final View view;

        public SwipedItem(int position, int action, View view) {
            this.position = position;
            this.action = action;
            this.view = view;
        }
    }

    private final RecyclerView recyclerView;
    private final SwipeCallback callback;
    private final int touchSlop;
    private float downX;
    private float downY;
    private View downView;
    private int downPosition = RecyclerView.NO_POSITION;
    private int allowed;
    private boolean swiping;

    public SwipeTouchListener(RecyclerView recyclerView, SwipeCallback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
    }

    private static boolean allows(int allowed, int direction) {
        return allowed == SwipeDirection.BOTH || allowed == direction;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                downX = e.getX();
                downY = e.getY();
                downView = rv.findChildViewUnder(e.getX(), e.getY());
                downPosition = downView == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(downView);
                allowed = downPosition == RecyclerView.NO_POSITION ? SwipeDirection.NONE
                        : callback.getSwipeAction(downPosition);
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (downView == null || allowed == SwipeDirection.NONE) {
                    return false;
                }
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                int direction = dx < 0 ? SwipeDirection.LEFT : SwipeDirection.RIGHT;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && allows(allowed, direction)) {
                    swiping = true;
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return swiping;
            }
            default:
                return swiping;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!swiping || downView == null) {
            return;
        }
        final View view = downView;
        float dx = e.getX() - downX;
        int direction = dx < 0 ? SwipeDirection.LEFT : SwipeDirection.RIGHT;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (allows(allowed, direction)) {
                    view.setTranslationX(dx);
                    view.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, view.getWidth())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                swiping = false;
                downView = null;
                boolean dismiss = e.getActionMasked() == MotionEvent.ACTION_UP && allows(allowed, direction)
                        && Math.abs(dx) > view.getWidth() / 3f;
                if (dismiss) {
                    final List<SwipedItem> swiped = new ArrayList<SwipedItem>();
                    swiped.add(new SwipedItem(downPosition, direction, view));
                    view.animate().translationX(dx < 0 ? -view.getWidth() : view.getWidth()).alpha(0f)
                            .setDuration(150L).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onItemsSwiped(swiped);
                                }
                            }).start();
                } else {
                    view.animate().translationX(0f).alpha(1f).setDuration(150L).start();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
