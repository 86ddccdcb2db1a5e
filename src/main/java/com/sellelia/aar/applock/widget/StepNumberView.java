package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One step of the set-up guide: a done step shows a check mark, the current one its number.
 */
public class StepNumberView extends TextView {
    public StepNumberView(Context context) {
        super(context);
    }

    public StepNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDone(boolean done) {
        if (done) {
            setText("\u2713");
            setSelected(true);
        }
    }

    public void setNumber(String number, boolean current) {
        setText(number);
        setSelected(current);
    }
}
