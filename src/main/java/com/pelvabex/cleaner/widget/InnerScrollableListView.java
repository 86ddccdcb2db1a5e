/*
 * Lets a ListView nested in a ScrollView scroll by itself: from a down event on, the parent set
 * through setParentScrollView is told not to intercept, and a cancel hands interception back.
 * setParentScrollView must be called before touches arrive, because the helper calls the stored
 * parent directly.
 */
package com.pelvabex.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 在scrollview里使用的listview：ACTION_DOWN时让父scrollView不再拦截触摸事件，
 * ACTION_CANCEL时恢复拦截；up事件不处理，直接交给listview
 */
public class InnerScrollableListView extends ListView {

    private ScrollView parentScrollView;

    public void setParentScrollView(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }

    public InnerScrollableListView(Context context) {
        super(context);
    }

    public InnerScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setParentScrollAble(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setParentScrollAble(true);
                break;
            default:
                break;

        }
        // The list's own interception still runs, so its scrolling behaviour is unchanged.
        return super.onInterceptTouchEvent(ev);
    }

    private void setParentScrollAble(boolean flag) {
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);//这里的parentView是listView的父组件，即再上一层的父组件
    }
}
