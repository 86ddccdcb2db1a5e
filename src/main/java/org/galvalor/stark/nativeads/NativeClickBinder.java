/*
 * Walks a view tree depth-first. setClickListener wraps the handler in a single OnClickListener
 * that every view in the tree shares, and clearClickListeners removes the listener and turns off
 * clickability on each view.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.support.Preconditions;

/**
 * Binds one click action to a whole view tree, and can strip click handling from a tree.
 */
public final class NativeClickBinder {

    /**
     * Only the application context is kept, so the binder holds no Activity.
     */
    private final Context appContext;

    public NativeClickBinder(Context context) {
        Preconditions.checkNotNull(context);
        this.appContext = context.getApplicationContext();
    }

    public final void setClickListener(final View mainView, final ClickHandler clickHandler) {
        // A null view or a null clickHandler leaves every view untouched.
        if (!Preconditions.Check.checkNotNull(mainView, "Cannot set click listener on a null view")
                || !Preconditions.Check.checkNotNull(clickHandler, "Cannot set click listener with a null ClickInterface")) {
            return;
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHandler.onClicked();
            }
        };
        // Every view gets the same listener object, so a click anywhere in the tree calls
        // onClicked once.
        bindClickListener(mainView, listener);
    }

    public final void clearClickListeners(View v) {
        if (v != null) {
            v.setOnClickListener(null);
            // Setting a null listener alone would leave the view clickable, because setting a
            // listener earlier made it clickable; this line resets that.
            v.setClickable(false);
            if (v instanceof ViewGroup) {
                int len = ((ViewGroup) v).getChildCount();
                for (int i = 0; i < len; i++) {
                    View child = ((ViewGroup) v).getChildAt(i);
                    clearClickListeners(child);
                }
            }
        }
    }

    private void bindClickListener(View v, View.OnClickListener listener) {
        // Setting a listener also makes each view clickable, so child views take taps themselves
        // rather than passing them to their parents.
        v.setOnClickListener(listener);
        if (v instanceof ViewGroup) {
            int len = ((ViewGroup) v).getChildCount();
            for (int i = 0; i < len; i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                bindClickListener(child, listener);
            }
        }
    }

}
