/*
 * Horizontal container that inflates a TextClock layout and relays each clock tick to one
 * DateChangeListener as a formatted date string plus the clock's current text. The
 * TimeChangeListener made in init keeps its own SimpleDateFormat from the clock_date_format
 * string. That formatter is dropped on a locale change and re-zoned on a time-zone change. The
 * listener is attached to the TextClock only in onFinishInflate, so ticks reach the
 * DateChangeListener only for an inflated ClockView with a listener set.
 */
package com.taldario.battery.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.taldario.locker.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ClockView extends LinearLayout {

    public static interface DateChangeListener {
        void onDateChanged(String date);
        void onTimeChanged(String time);
    }

    private DateChangeListener dateChangeListener;

    /**
     * Set in onFinishInflate; while it is null, ticks forward only the date.
     */
    private TextClock clockView;

    private TextClock.TimeChangeListener clockListener;

    public void setOnDateChangeListener(DateChangeListener listener) {
        this.dateChangeListener = listener;
    }

    public ClockView(Context context) {
        super(context);
        init();
    }

    public ClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        setWillNotDraw(false);

        // formatter, timeZoneId and locale mirror what the TextClock last reported. A null
        // formatter forces a rebuild at the next tick.
        clockListener = new TextClock.TimeChangeListener() {
            private SimpleDateFormat formatter;
            private String timeZoneId;
            private Locale locale;
            @Override
            public void onLocaleChanged(Locale locale) {
                this.locale = locale;
                formatter = null;
            }

            @Override
            public void onTimeZoneChanged(String timeZoneId) {
                // Before the first tick only the id is stored; the rebuild below applies it. A
                // null id means the default zone.
                this.timeZoneId = timeZoneId;
                if (this.formatter != null) {
                    this.formatter.setTimeZone(timeZoneId != null ? TimeZone.getTimeZone(timeZoneId) : TimeZone.getDefault());
                }
            }

            @Override
            public void onTimeTick(Date date) {
                // Nothing is formatted while no DateChangeListener is set.
                if (dateChangeListener != null) {
                    DateChangeListener dateChangeListener = ClockView.this.dateChangeListener;
                    SimpleDateFormat formatter = this.formatter;
                    if (formatter == null) {
                        // locale stays null until the TextClock reports a locale change, so the
                        // default locale is used until then.
                        if (this.locale == null) {
                            formatter = new SimpleDateFormat(getResources().getString(R.string.clock_date_format));
                        } else {
                            formatter = new SimpleDateFormat(getResources().getString(R.string.clock_date_format), this.locale);
                        }

                        formatter.setTimeZone(this.timeZoneId != null ? TimeZone.getTimeZone(this.timeZoneId) : TimeZone.getDefault());
                        this.formatter = formatter;
                    }
                    dateChangeListener.onDateChanged(formatter.format(date));
                    if (clockView != null) {
                        // TextClock sets its text before calling onTimeTick, so this sends the
                        // freshly formatted time.
                        ClockView.this.dateChangeListener.onTimeChanged(clockView.getText().toString());
                    }
                }
            }
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.sl_v_clockview_l, this);
        clockView = (TextClock) findViewById(R.id.v_clockview_textclock);
        if (clockView != null) {
            // The font is loaded from the app assets on each inflation and applied to the inner
            // clock.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "Lock-screen.ttf");
            clockView.setTypeface(typeface);
            clockView.setOnTimeChangeListener(clockListener);
        }

    }
}
