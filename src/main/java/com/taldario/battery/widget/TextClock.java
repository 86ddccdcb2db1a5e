/*
 * TextView that shows the current time in a 12- or 24-hour pattern chosen by the system setting.
 * It refreshes on minute-tick, time and time-zone broadcasts, on any system settings change, and
 * once a second when the pattern contains seconds. updateFormat picks the pattern, drops the
 * cached SimpleDateFormat and detects seconds. getFormatter rebuilds the formatter lazily with the
 * zone in effect, and updateTime sets the text and then reports to the TimeChangeListener. The
 * receiver, observer and tick runnable are hooked up in onAttachedToWindow and removed in
 * onDetachedFromWindow, with registered guarding both.
 */
package com.taldario.battery.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

import com.taldario.locker.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TextClock extends TextView{

    public static interface TimeChangeListener {
        void onLocaleChanged(Locale locale);
        void onTimeZoneChanged(String timeZoneId);
        void onTimeTick(Date date);
    }

    private TimeChangeListener timeChangeListener;

    /**
     * Read from XML attributes; init fills each one left null with its default.
     */
    private CharSequence format12Hour;
    private CharSequence format24Hour;

    @ViewDebug.ExportedProperty
    private CharSequence format;

    /**
     * timeZone is the explicit zone from XML or setTimeZone. timeZoneId is the zone in effect,
     * which also follows broadcasts while timeZone is null. A null value means the default zone.
     */
    private String timeZone;
    private String timeZoneId;

    /**
     * Last configuration locale seen; it only detects changes, since getFormatter builds the
     * formatter with Locale.US.
     */
    private Locale locale;

    @ViewDebug.ExportedProperty
    private boolean showSeconds;
    private SimpleDateFormat formatter;

    /**
     * One Date reused and mutated by every updateTime, so a listener holding it sees it change.
     */
    private Date currentDate;

    private boolean registered;

    public static final CharSequence defaultFormat12Hour = "h:mm a";
    public static final CharSequence defaultFormat24Hour = "H:mm";

    public TextClock(Context context) {
        super(context);
        this.showSeconds = false;
        init();
    }

    public TextClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.showSeconds = false;

        // Attributes are read before init so that init only fills the formats XML left out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextClock, defStyle, 0);
        try {
            format12Hour = a.getText(R.styleable.TextClock_format12Hour);
            format24Hour = a.getText(R.styleable.TextClock_format24Hour);
            timeZone = a.getString(R.styleable.TextClock_timeZone);
        } finally {
            a.recycle();
        }

        init();
    }

    public TextClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        if (format12Hour == null || format24Hour == null) {
            if (format12Hour == null) {
                format12Hour = defaultFormat12Hour;
            }

            if (format24Hour == null) {
                format24Hour = defaultFormat24Hour;
            }
        }

        // If reading the 12/24-hour setting throws, the 24-hour pattern is used.
        try {
            boolean hour24 = DateFormat.is24HourFormat(getContext());
            if (hour24) {
                format = format24Hour;
            } else {
                format = format12Hour;
            }
        } catch (Exception e) {
            format = format24Hour;
            e.printStackTrace();
        }

        currentDate = new Date();

        // postUpdate is false because nothing is registered yet. No listener is set during
        // construction, so none is told the locale here.
        updateFormat(false);
        applyTimeZone(timeZone);
    }

    /**
     * Re-zones a cached formatter in place and notifies the listener. It does not touch the
     * explicit timeZone field, so a broadcast zone is replaced again on the next attach.
     */
    private void applyTimeZone(String timeZone) {
        this.timeZoneId = timeZone;
        if (formatter != null) {
            formatter.setTimeZone(timeZone != null ? TimeZone.getTimeZone(timeZone) : TimeZone.getDefault());
        }
        if (timeChangeListener != null) {
            timeChangeListener.onTimeZoneChanged(timeZone);
        }
    }

    @ViewDebug.ExportedProperty
    public CharSequence getFormat12Hour() {
        return format12Hour;
    }

    /**
     * updateFormat(true) reselects the pattern and may start or stop per-second ticking;
     * updateTime then redraws with it.
     */
    public void setFormat12Hour(CharSequence format) {
        this.format12Hour = format;
        updateFormat(true);
        updateTime();
    }

    @ViewDebug.ExportedProperty
    public CharSequence getFormat24Hour() {
        return format24Hour;
    }

    public void setFormat24Hour(CharSequence format) {
        this.format24Hour = format;
        updateFormat(true);
        updateTime();
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
        applyTimeZone(timeZone);
        updateTime();
    }

    public CharSequence getFormat() {
        return format;
    }

    private void updateFormat(boolean postUpdate) {
        final Locale newLocale = getContext().getResources().getConfiguration().locale;

        // On the first call or a new locale the formatter is dropped and the listener learns the
        // new locale.
        if (this.locale == null || !newLocale.equals(this.locale)) {
            this.locale = newLocale;
            this.formatter = null;
            if (timeChangeListener != null) {
                this.timeChangeListener.onLocaleChanged(this.locale);
            }
        }

        // The format follows the current 12/24-hour setting, and the cached formatter is rebuilt
        // for it.
        try {
            format = DateFormat.is24HourFormat(getContext()) ? format24Hour : format12Hour;
        } catch (Exception e) {
            format = format24Hour;
            e.printStackTrace();
        }
        this.formatter = null;

        // Scans the pattern for an unquoted 's'. For example, "h:mm:ss" hits 's' at index 5, so
        // showSeconds is true. In "'s' h:mm" the quoted run is skipped, with count 3 moving k to
        // 3, so showSeconds is false.
        final boolean oldShowSeconds = this.showSeconds;
        final CharSequence tf = format;
        boolean hasSeconds = false;
        if (tf != null) {
            int len = tf.length();
            int count;
            for (int k = 0; k < len; k += count) {
                final char c = tf.charAt(k);
                if (c == '\'') {
                    if (k + 1 < len && tf.charAt(k + 1) == '\'') {
                        // escaped quote
                        count = 2;
                    } else {
                        // skip the quoted text
                        int end = k + 1;
                        count = 1;
                        while (end < len) {
                            if (tf.charAt(end) == '\'') {
                                count++;
                                if (end + 1 < len && tf.charAt(end + 1) == '\'') {
                                    end++;
                                    continue;
                                }
                                break;
                            }
                            end++;
                            count++;
                        }
                    }
                } else if (c == 's') {
                    hasSeconds = true;
                    break;
                } else {
                    count = 1;
                }
            }
        }

        this.showSeconds = hasSeconds;

        // Only while attached and only when the seconds state flips: per-second ticking is
        // stopped, or it is started by running the tick once.
        if (postUpdate && registered && oldShowSeconds != this.showSeconds) {
            if (oldShowSeconds) {
                getHandler().removeCallbacks(tickRunnable);
            } else {
                tickRunnable.run();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!registered) {
            registered = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

            // Broadcasts are delivered on the view's handler, so updates run on the thread that
            // owns the view.
            getContext().registerReceiver(timeZoneReceiver, filter, null, getHandler());

            // Watches the whole Settings.System tree, descendants included, so any system setting
            // change reformats and redraws.
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, settingsObserver);

            // Each attach resets the zone in effect to the explicit one, or to the default when it
            // is null, and tells the listener.
            applyTimeZone(timeZone);

            if (showSeconds) {
                // The tick runnable draws now and schedules itself, so it replaces the single
                // update.
                tickRunnable.run();
            } else {
                updateTime();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (registered) {
            getContext().unregisterReceiver(timeZoneReceiver);
            getContext().getContentResolver().unregisterContentObserver(settingsObserver);

            final Handler handler = getHandler();
            if (handler != null) {
                handler.removeCallbacks(tickRunnable);
            }

            registered = false;
        }
    }
    /**
     * Its Handler is bound to the looper of the thread constructing the view.
     */
    private final ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateFormat(true);
            updateTime();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            updateFormat(true);
            updateTime();
        }
    };

    private final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast zone from the time-zone extra is applied only when no explicit zone is
            // set; every action still redraws.
            if (TextClock.this.timeZone == null && Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                final String tz = intent.getStringExtra("time-zone");
                applyTimeZone(tz);
            }
            updateTime();
        }
    };

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
            final long now = SystemClock.uptimeMillis();
            // Aligns to the next whole second of uptime: at now = 12345 this gives 12345 + (1000 -
            // 345) = 13000.
            final long next = now + (DateUtils.SECOND_IN_MILLIS - now % DateUtils.SECOND_IN_MILLIS);
            getHandler().postAtTime(tickRunnable, next);
        }
    };

    /**
     * The text is set before the listener is called, so a listener reading getText sees the new
     * time.
     */
    private void updateTime() {
        currentDate.setTime(System.currentTimeMillis());
        setText(getFormatter().format(currentDate));
        if (timeChangeListener != null) {
            this.timeChangeListener.onTimeTick(currentDate);
        }
    }

    private SimpleDateFormat getFormatter() {
        if (formatter == null) {
            // The pattern is read with Locale.US symbols, whatever locale was detected.
            formatter = new SimpleDateFormat(format.toString(), Locale.US);
            formatter.setTimeZone(timeZoneId != null ? TimeZone.getTimeZone(timeZoneId) : TimeZone.getDefault());
        }
        return formatter;
    }

    public void setOnTimeChangeListener(TimeChangeListener listener) {
        this.timeChangeListener = listener;
    }
}
