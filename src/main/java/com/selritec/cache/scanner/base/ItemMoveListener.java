package com.selritec.cache.scanner.base;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

/**
 * One-shot pre-draw listener. After a removal it animates each chosen-list row from its recorded
 * top toward its new layout position.
 */
final class ItemMoveListener implements ViewTreeObserver.OnPreDrawListener {
    final RubbishScanningActivity activity;
    final ViewTreeObserver observer;
    final ListView list;

    ItemMoveListener(RubbishScanningActivity activity, ViewTreeObserver observer, ListView list) {
        this.activity = activity;
        this.observer = observer;
        this.list = list;
    }

    private Runnable itemAnimEndRunnable() {
        return new Runnable() {

            @Override
            public void run() {
                activity.chosenList.setEnabled(true);

                activity.itemAnimating = false;

                activity.listHandler.sendEmptyMessageDelayed(1001, 50);
            }
        };
    }

    @Override
    public final boolean onPreDraw() {
        // Removed first so it runs for a single frame.
        observer.removeOnPreDrawListener(this);
        final int first = list.getFirstVisiblePosition();
        boolean wait = true;
        for (int i = 0; i < list.getChildCount(); i++) {
            final View child = list.getChildAt(i);
            final long itemId = activity.chosenAdapter.getItemId(first + i);
            Integer startTop = activity.itemTops.get(itemId);
            int top = child.getTop();
            if (startTop != null) {
                // Translation starts at the recorded top minus the new top and eases to 0 over 150
                // ms. For example, recorded 200 and new 100 start at +100.
                if (startTop != top) {
                    int delta = startTop - top;
                    child.setTranslationY(delta);
                    child.animate().setDuration(150).translationY(0);

                    // Only the first moving row gets the end action, so the next 1001 is scheduled
                    // once per removal.
                    if (wait) {
                        child.animate().withEndAction(itemAnimEndRunnable());
                        wait = false;
                    }
                }
            } else {
                // For a row with no recorded top, rows after the first start one row height plus
                // divider down and the first row starts that far up. For example, height 100 and
                // divider 2 give +102 or -102.
                int childHeight = child.getHeight() + list.getDividerHeight();
                startTop = top + (i > 0 ? childHeight : -childHeight);
                int delta = startTop - top;
                child.setTranslationY(delta);
                child.animate().setDuration(150).translationY(0);
                if (wait) {
                    child.animate().withEndAction(itemAnimEndRunnable());
                    wait = false;
                }
            }
        }

        // No row moved, so no end action will fire. The flag is cleared and the chain continues
        // here.
        if (wait) {
            activity.itemAnimating = false;
            activity.listHandler.sendEmptyMessageDelayed(1001, 0);
        }
        activity.itemTops.clear();
        // Returning true lets this frame draw with the new translations.
        return true;
    }
}
