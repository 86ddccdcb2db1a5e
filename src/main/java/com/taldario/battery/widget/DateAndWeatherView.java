/*
 * Vertical header with two alternative layouts that setVisionMode switches between. The small
 * layout holds a compact clock, the date, the temperature and a weather icon; the big one holds a
 * ClockView and a WeatherView. Ticks from the big ClockView are forwarded through
 * clockChangeListener into the date text and the small clock text. A TextWatcher on the weather
 * degree text copies each new temperature and the current weather icon into the small layout.
 * Child views are found in onFinishInflate, which also starts loading weather.
 * onDetachedFromWindow marks the view detached so later degree changes are ignored.
 */
package com.taldario.battery.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.battery.ChargingController;
import com.taldario.stats.EventReporter;
import com.taldario.fw.event.ApusEvent;
import com.taldario.locker.R;
import com.taldario.weather.ui.WeatherView;

public class DateAndWeatherView extends LinearLayout implements View.OnClickListener {
    //clock view
    private ClockView bigClockView;
    private TextView smallClockView;

    //date & weather
    private TextView dateView;
    private TextView temperatureView;
    private ImageView smallWeatherIcon;
    public WeatherView weatherView;

    // weather
    private ImageView weatherIcon;
    private TextView degreeView;

    //layout
    private LinearLayout smallLayout;
    private LinearLayout bigLayout;

    /**
     * Both callbacks null-check their targets because ticks can arrive before, or without, the
     * views being found.
     */
    private ClockView.DateChangeListener clockChangeListener;

    private TextWatcher degreeWatcher;

    private AnimatorSet chargingAnimator;
    private AnimatorSet normalAnimator;

    /**
     * Set on detach and cleared on attach; the degree watcher returns early while it is true.
     */
    private boolean detached;

    public DateAndWeatherView(Context context) {
        super(context);
        init();
    }

    public DateAndWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateAndWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);

        clockChangeListener = new ClockView.DateChangeListener() {
            @Override
            public void onDateChanged(String date) {
                if (dateView != null) {
                    dateView.setText(date);
                }
            }

            @Override
            public void onTimeChanged(String time) {
                if (smallClockView != null) {
                    smallClockView.setText(time);
                }
            }

        };

        if (degreeWatcher == null) {
            degreeWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // temperatureView doubles as the marker that onFinishInflate has run, since
                    // the icons it uses are found there too.
                    if (detached) return;
                    if (temperatureView != null) {
                        temperatureView.setText(s);
                        // The big weather icon's drawable is copied only when present; otherwise
                        // the small icon keeps its previous image.
                        Drawable d = weatherIcon.getDrawable();
                        if (d != null) {
                            smallWeatherIcon.setImageDrawable(d);
                        }
                    }
                }
            };
        }

        // Inflating here puts the layout's children in place before onFinishInflate looks them up
        // for an XML-inflated instance. A view built in code never gets onFinishInflate, so its
        // fields stay null.
        LayoutInflater.from(getContext()).inflate(R.layout.sl_date_weather_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        smallLayout = (LinearLayout) findViewById(R.id.date_weather_view_small);
        bigLayout = (LinearLayout) findViewById(R.id.date_weather_view_big);
        smallLayout.setOnClickListener(this);
        bigLayout.setOnClickListener(this);

        bigClockView = (ClockView) findViewById(R.id.clock_view_big);
        ((TextClock)bigClockView.findViewById(R.id.v_clockview_textclock)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
        smallClockView = (TextView) findViewById(R.id.clock_view_small);

        // A missing or unreadable font asset throws a RuntimeException. It is caught and reported
        // through EventReporter, and the small clock keeps its default typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "Lock-screen.ttf");
            smallClockView.setTypeface(typeface);
        } catch (RuntimeException e) {
            e.printStackTrace();
            EventReporter.reportEvent(getContext(), 2127);
        }
        smallClockView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dateView = (TextView) findViewById(R.id.date_txt_view);

        temperatureView = (TextView) findViewById(R.id.temperature_txt_view_small);
        smallWeatherIcon = (ImageView) findViewById(R.id.weather_img_view_small);

        weatherIcon = (ImageView) findViewById(R.id.weather_icon);
        degreeView = (TextView) findViewById(R.id.weather_degree);
        temperatureView = (TextView) findViewById(R.id.temperature_txt_view_small);

        // Each change to the big degree text is mirrored into the small layout by the watcher
        // built in init.
        degreeView.addTextChangedListener(degreeWatcher);

        weatherView = (WeatherView) findViewById(R.id.weather_view);
        // Each completed weather load is posted as an ApusEvent on the ChargingController event
        // bus.
        weatherView.setOnWeatherListener(new WeatherView.OnWeatherListener() {
            @Override
            public void onWeatherLoaded() {
                ApusEvent busEvent = new ApusEvent(3000024);
                ChargingController.getInstance(getContext()).eventBus.post(busEvent);
            }
        });

        // Weather starts loading as soon as the children are found, before the view is attached.
        weatherView.loadWeather();

        bigClockView.setOnDateChangeListener(clockChangeListener);
    }

    /**
     * Mode 1 shows the small layout and hides the big one, and mode 2 does the reverse. Both
     * animators are cancelled before the swap. Any other value throws before anything changes.
     */
    public void setVisionMode(int mode) {
        // 1: charging, 2: normal
        if (mode == 1 || mode == 2) {
            if (chargingAnimator != null) {
                chargingAnimator.cancel();
            }
            if (normalAnimator != null) {
                normalAnimator.cancel();
            }

            if (mode == 1) {
                smallLayout.setVisibility(VISIBLE);
                bigLayout.setVisibility(GONE);
            } else {
                smallLayout.setVisibility(GONE);
                bigLayout.setVisibility(VISIBLE);
            }
        } else {
            throw new IllegalArgumentException("The vision mode must be VISION_MODE_CHARGING or VISION_MODE_NORMAL");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the degree watcher and stops both animators.
        super.onDetachedFromWindow();
        detached = true;
        if (degreeView != null) {
            degreeView.removeTextChangedListener(this.degreeWatcher);
        }

        if (chargingAnimator != null) {
            chargingAnimator.cancel();
        }

        if (normalAnimator != null) {
            normalAnimator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the small layout forwards its click to weatherView; clicks on the big layout do
        // nothing here.
        if (v.getId() == R.id.date_weather_view_small) {
            weatherView.performClick();
        }
    }
}
