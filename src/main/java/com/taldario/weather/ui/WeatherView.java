/*
 * Compact weather widget that shows an icon and a temperature, fetching data through
 * WeatherManager and receiving it as a WeatherCallback. When key_weather_auto_location is set,
 * loadWeather uses the saved current city. Otherwise it first listens to the network location
 * provider, and after five seconds the handler's timeout calls requestLocalWeather with the last
 * fix. Responses arrive in onResult or onError, which clear the loading and requesting flags,
 * update CurrentWeather and CityStorage, and call displayWeather to render data or fall back to
 * showError. The loading, requesting and useYahooLink flags decide what a click does, and onError
 * schedules up to six delayed retries for error -3.
 */
package com.taldario.weather.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldario.battery.ChargingController;
import com.taldario.prefs2.DefaultPrefs;
import com.taldario.stats.EventReporter;
import com.taldario.fw.event.ApusEvent;
import com.taldario.locker.R;
import com.taldario.util.AnimUtils;
import com.taldario.weather.City;
import com.taldario.weather.WeatherData;
import com.taldario.weather.WeatherManager;
import com.taldario.weather.WeatherManager.CurrentWeather;
import com.taldario.weather.WeatherManager.WeatherCallback;
import com.taldario.weather.WeatherManager.WeatherRequest;
import com.taldario.weather.WeatherManager.WeatherStore;
import com.taldario.weather.WeatherProvider;
import com.taldario.weather.WeatherResponse;
import com.taldario.weather.prefs.CityStorage;
import com.taldario.weather.prefs.TemperatureUnits;
import com.taldario.weather.prefs.WeatherIcons;
import com.taldario.weather.prefs.WeatherUtils;

import java.util.Calendar;
import java.util.List;

public class WeatherView extends FrameLayout implements View.OnClickListener, WeatherCallback {
    private ImageView iconView;
    private TextView degreeText;
    /**
     * When set, onMeasure makes the icon a square of this rectangle's height, and onLayout places
     * it at this vertical span, centered horizontally.
     */
    private Rect iconBounds;
    /**
     * Vertical span for bottomLayout in onLayout; both rectangles must be non-null before the
     * custom placement applies.
     */
    private Rect bottomBounds;

    private View bottomLayout;
    private View loadingView;

    /**
     * True from the start of a location wait or local request until onResult or onError;
     * loadWeather and clicks are ignored while it is set.
     */
    private boolean loading;

    private ValueAnimator rotationAnimator;
    private WeatherManager weatherClient;
    private OnWeatherListener weatherListener;
    /**
     * Set while a request or the location wait is pending; requestSavedWeather returns early while
     * it is true.
     */
    private boolean requesting;

    private LocationManager locationManager;
    private LocationUpdater locationUpdater;
    /**
     * Most recent non-null fix from LocationUpdater; it stays null if no fix arrived and is still
     * passed to the request.
     */
    private Location lastLocation;

    private Resources resources;
    /**
     * Set after error -2; while true, clicks open a browser link instead of retrying.
     */
    private boolean useYahooLink;

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sl_weather_view, this);
        resources = getResources();
        iconView = (ImageView) findViewById(R.id.weather_icon);
        degreeText = (TextView) findViewById(R.id.weather_degree);
        loadingView = findViewById(R.id.weather_loading);
        bottomLayout = findViewById(R.id.bottom_layout);

        CityStorage.migrate(context);

        weatherClient = WeatherManager.getInstance();

        setOnClickListener(this);
    }

    public void setTextColor(int color) {
        if (degreeText != null) {
            degreeText.setTextColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (iconBounds != null) {
            // The icon is measured as a square whose side is the bounds' height; for example, top
            // 20 and bottom 120 give 100 by 100.
            int iconLayoutWidth = MeasureSpec.makeMeasureSpec(iconBounds.bottom - iconBounds.top,
                    MeasureSpec.EXACTLY);
            iconView.measure(iconLayoutWidth, iconLayoutWidth);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (iconBounds != null && bottomBounds != null) {
            int iconSize = iconBounds.bottom - iconBounds.top;
            // Horizontal centering: with a measured width of 400 and an icon size of 100,
            // iconStart is 150 and the icon spans 150 to 250.
            int iconStart = (getMeasuredWidth() - iconSize) / 2;
            iconView.layout(iconStart, iconBounds.top, iconStart + iconSize, iconBounds.bottom);

            // bottomLayout keeps its measured width and is centered the same way inside
            // bottomBounds' vertical span.
            int bottomStart = (getMeasuredWidth() - bottomLayout.getMeasuredWidth()) / 2;
            bottomLayout.layout(bottomStart, bottomBounds.top,
                    bottomStart + bottomLayout.getMeasuredWidth(), bottomBounds.bottom);
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public final void loadWeather() {
        if (!loading) {
            Context context = getContext();
            boolean autoLocation = DefaultPrefs.getBoolean(context, "key_weather_auto_location", false);
            // With the flag set, no location is requested. The saved city is shown from cache, or
            // refreshed when WeatherUtils.shouldUpdate says so, and with no cached holder nothing
            // is drawn.
            if (autoLocation) {
                City city = CurrentWeather.loadCurrentCity(context);
                // With no saved city, the placeholder icon and no-city text are shown; the spinner
                // is hidden but keeps its layout space.
                if (city == null) {
                    // no city
                    iconView.setImageResource(R.drawable.weather_3200);
                    degreeText.setText(R.string.no_city_temperature);
                    degreeText.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                } else {
                    CachedWeather cachedLocation = CurrentWeather.getCurrentHolder(context);
                    if (cachedLocation != null) {
                        if (WeatherUtils.shouldUpdate(context, cachedLocation)) {
                            requestSavedWeather();
                        } else {
                            displayWeather(false);
                        }
                    }
                }
                return;
            }

            try {
                locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                // Only the network provider is used. If it is disabled, or any throwable occurs
                // (such as a SecurityException when location permission is missing), control falls
                // through to an immediate request with no location.
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationUpdater = new LocationUpdater();
                    // Updates arrive every 1000 ms with no minimum distance. The 5000 ms timeout
                    // message then stops them and requests weather with whatever lastLocation
                    // holds.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationUpdater);
                    handler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, LOCATE_TIMEOUT);
                    loading = true;
                    showLoading();
                    requesting = true;
                    // Returns with loading and requesting set, so clicks and further loadWeather
                    // calls are ignored until a result or error arrives.
                    return;
                }
            } catch (Throwable ignored) {
            }
            requestLocalWeather();
        }
    }

    /**
     * The only message the handler acts on; any other what value is ignored.
     */
    private static final int MSG_LOCATION_TIMEOUT = 1;
    private static final int LOCATE_TIMEOUT = 5000;

    /**
     * Bound to the Looper of the thread that constructs the view, so the timeout and retryTask run
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCATION_TIMEOUT:
                    stopLocationUpdates();
                    requestLocalWeather();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests weather for the saved current city and lastLocation, either of which may be null,
     * with this view as the callback. Unlike requestSavedWeather, it does not check requesting
     * first.
     */
    private void requestLocalWeather() {
        City city = CurrentWeather.loadCurrentCity(getContext());

        loading = true;
        showLoading();
        requesting = true;
        WeatherRequest weatherRequest = new WeatherRequest(city, lastLocation);
        weatherClient.requestWeather(weatherRequest, this);
    }

    private final class LocationUpdater implements LocationListener {
        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public final void onProviderEnabled(String provider) {

        }

        /**
         * A disabled provider is forwarded as a null location, which onLocationChanged ignores, so
         * the previous fix is kept.
         */
        @Override
        public final void onProviderDisabled(String provider) {
            onLocationChanged((Location) null);
        }

        @Override
        public final void onLocationChanged(Location location) {
            if (location != null) {
                lastLocation = location;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are swallowed while any request is pending.
        if (loading || requesting) {
            return;
        }

        Context context = getContext();
        // After error -2, the click opens the URL stored under key_weather_yahoo_link, falling
        // back to the literal default.
        if (useYahooLink) {
            String yahoo = DefaultPrefs.getString(context, "key_weather_yahoo_link", "https://weather.yahoo.com/");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(yahoo));
            context.startActivity(intent);
            return;
        }

        // A visible loadingView at this point means showError left it shown, since hideLoading
        // sets it GONE, so the click retries the saved city.
        if (loadingView.isShown()) {
            requestSavedWeather();
            EventReporter.reportEvent(context.getApplicationContext(), 2237);
            return;
        }

        if (CurrentWeather.getCurrentCity() != null) {
            ChargingController.getInstance(getContext()).eventBus.post(new ApusEvent(3000017, Integer.valueOf(2)));
            EventReporter.reportEvent(context.getApplicationContext(), 2236);
        } else {
            // show city chooser
            Intent intent = new Intent(context, WeatherSettingActivity.class);
            intent.putExtra("extra_from", 0);

            context.startActivity(intent);
            // The hosting activity is finished only when the view's context is itself an Activity.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            EventReporter.reportEvent(context.getApplicationContext(), 2235);
        }
    }

    /**
     * Count of consecutive -3 retries. onResult reports it times five and then resets it; for
     * example, three retries report 15, matching the 5-second spacing.
     */
    private int retryCount = 0;

    private void requestSavedWeather() {
        if (requesting) {
            return;
        }

        // With no current city this does nothing and leaves requesting false.
        City city = CurrentWeather.getCurrentCity();
        if (city != null) {
            requesting = true;
            weatherClient.requestWeather(new WeatherRequest(city), this);
            showLoading();
        }
    }

    @Override
    public final void onResult(WeatherData weather) {
        Context context = getContext();
        loading = false;
        hideLoading();
        requesting = false;

        // Set when the first-city branch has already stored the result, so the update below is not
        // repeated.
        boolean updateAsCurrent = false;
        if (retryCount > 0) {
            EventReporter.reportEventValue(context.getApplicationContext(), 2259, retryCount * 5);
        }
        retryCount = 0;
        // With no saved city yet, only a WeatherResponse can supply one. Its city is added to
        // storage, written to file and made current, using the expiry from markUpdateSuccess as
        // both times, and the auto-location flag is turned on.
        if (CurrentWeather.getCurrentCity() == null) {
            // no saved city yet
            if (!(weather instanceof WeatherResponse)) {
                return;
            }
            City city = ((WeatherResponse) weather).city;

            CityStorage.addCity(context, city);

            WeatherStore.CityFileWriter.writeCity(city);

            long expire = CityStorage.markUpdateSuccess(context, city.id);
            CurrentWeather.setCurrent(city, weather, expire, expire);
            DefaultPrefs.setBoolean(context, "key_weather_auto_location", true);
            EventReporter.reportEvent(context.getApplicationContext(), 2255);
            updateAsCurrent = true;
        }
        EventReporter.reportEvent(context.getApplicationContext(), 2257);
        City city = ((WeatherResponse) weather).city;
        // Creates the flag as true only if it is absent; an existing false value is kept.
        if (!DefaultPrefs.hasKey(context, "key_weather_auto_location")) {
            DefaultPrefs.setBoolean(context, "key_weather_auto_location", true);
        }

        // For an already saved city, the success time is recorded and CurrentWeather is replaced
        // with the new data.
        if (!updateAsCurrent) {
            long expire = CityStorage.markUpdateSuccess(context, city.id);
            CurrentWeather.setCurrent(city, weather, expire, expire);
        }

        weather.setCity(city);

        displayWeather(false);
        context.getContentResolver().notifyChange(WeatherProvider.CONTENT_URI, null);
    }

    @Override
    public final void onError(int error) {
        Context context = getContext();
        loading = false;
        hideLoading();
        requesting = false;
        City city = CurrentWeather.getCurrentCity();
        // Error -3 retries through retryTask every 5000 ms until six retries have been made. A
        // further -3 falls through with the count left at 6, and any other error resets the count.
        if (error == -3 && retryCount < 6) {
            EventReporter.reportEvent(context.getApplicationContext(), 2258);
            retryCount++;
            // Removing the callback first keeps at most one retry pending.
            handler.removeCallbacks(retryTask);
            handler.postDelayed(retryTask, 5000);
        } else if (error != -3) {
            retryCount = 0;
            EventReporter.reportEvent(context.getApplicationContext(), 2256);
        }
        // Without a current city, only the auto-location flag is set and nothing is redrawn.
        if (city == null) {
            DefaultPrefs.setBoolean(context.getApplicationContext(), "key_weather_auto_location", true);
        } else {
            // The time from touchLastUpdate becomes the new expiresAt, while the previous forecast
            // and updatedAt are kept. Without a cached holder, the stored success time serves as
            // updatedAt and the forecast is null.
            long current = CityStorage.touchLastUpdate(getContext(), city.id);
            Context context1 = getContext();
            CachedWeather cachedLocation = CurrentWeather.current;
            if (cachedLocation != null) {
                CurrentWeather.current = new CachedWeather(city, cachedLocation.forecast, cachedLocation.updatedAt, current);
            } else {
                long updateSuccessTime = CityStorage.getUpdateSuccessTime(context1, city.id);
                CurrentWeather.current = new CachedWeather(city, updateSuccessTime, current);
            }
            // Error -2 switches clicks to the link and leaves the display unchanged. Other errors
            // redraw from cached or stored data, showing a failure toast if that fails.
            if (error == -2) {
                useYahooLink = true;
                EventReporter.reportEvent(context.getApplicationContext(), 2249);
            } else {
                useYahooLink = false;
                displayWeather(true);
            }
        }
    }

    private Runnable retryTask = new Runnable() {
        @Override
        public final void run() {
            requestLocalWeather();
        }
    };

    /**
     * Error state: placeholder icon, hidden temperature and a visible loadingView that onClick
     * treats as a retry request. The toast appears only when requested and the view is shown.
     */
    private void showError(boolean toast) {
        iconView.setImageResource(R.drawable.weather_3200);
        degreeText.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
        if (toast && isShown()) {
            Context context = getContext();
            Toast.makeText(context, context.getString(R.string.weather_update_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void displayWeather(boolean toast) {
        Context context = getContext();
        // Prefers the in-memory forecast; otherwise it loads the stored one for the cached City,
        // and shows the error state when none exists.
        CachedWeather weatherCache = CurrentWeather.getCurrentHolder(context);
        WeatherData weatherData;
        if (weatherCache != null && weatherCache.forecast != null) {
            weatherData = weatherCache.forecast;
        } else {
            weatherData = CityStorage.loadWeather(weatherCache.weather);
            if (weatherData == null) {
                showError(toast);
                return;
            }
        }
        WeatherData.Settings2 providerSettings = new WeatherData.Settings2();
        String unit;
        // Unit preference 1 selects Celsius with mode 1; any other value selects Fahrenheit with
        // mode 0. The mode is applied to the data before temperatures are read.
        if (TemperatureUnits.getTemperatureUnit(context) == 1) {
            unit = resources.getString(R.string.temperature_unit_celsius);
            providerSettings.mode = 1;
        } else {
            unit = resources.getString(R.string.temperature_unit_fahrenheit);
            providerSettings.mode = 0;
        }
        if (weatherData != null) {
            weatherData.setProvider(providerSettings);
        }

        Calendar calendar = Calendar.getInstance();
        // If the data was not updated today, its current block is skipped and today's daily entry
        // is used instead. If there is no such entry, the error state is shown.
        if (!DateUtils.isToday(weatherCache.updatedAt)) {
            List<WeatherData.Daily> items = weatherData.getDailyForecasts();
            for (int i = 0; i < items.size(); i++) {
                WeatherData.Daily item = items.get(i);

                if (DateUtils.isToday(item.getDate())) {
                    int top, bottom;
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    // daytime shows the high, night the low
                    if (hour >= 6 && hour < 18) {
                        top = item.getMaxTemp();
                        bottom = item.getIconCode();
                    } else {
                        top = item.getMinTemp();
                        bottom = item.getIconCode();
                    }

                    showTemperature(context, top, bottom, unit, toast);
                    return;
                }
            }
            showError(toast);
            EventReporter.reportEvent(context.getApplicationContext(), 2234);
            return;
        }

        WeatherData.Current item = weatherData.getCurrent();
        // A null current block leaves the previous display untouched.
        if (item != null) {
            showTemperature(context, item.getTemperature(), item.getIconCode(), unit, toast);
        }
    }

    public interface OnWeatherListener {
        void onWeatherLoaded();
    }

    public void setOnWeatherListener(OnWeatherListener listener) {
        weatherListener = listener;
    }

    private void showTemperature(Context context, int temperature, int weatherCode,
                                 String unit, boolean toast) {
        // Icon code -1 is treated as no data. A non-positive icon id keeps the old icon while the
        // text still updates, for example 23 followed by the unit string.
        if (weatherCode == -1) {
            showError(toast);
            return;
        }
        int resId = WeatherIcons.getIconId(context, resources, weatherCode);
        if (resId > 0) {
            iconView.setImageResource(resId);
        }
        degreeText.setText(temperature + unit);
        // The listener fires only after a temperature is drawn, never from showError.
        if (weatherListener != null) {
            weatherListener.onWeatherLoaded();
        }
    }

    private void showLoading() {
        // Built once: a linear 0 to 360 degree spin of loadingView every 800 ms, repeating without
        // end.
        if (rotationAnimator == null) {
            rotationAnimator = AnimUtils.createValueAnimator(loadingView, 0.0F, 360.0F);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setDuration(800);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    // Stops itself when this view is not visible, so a spinner nobody can see does
                    // not keep animating.
                    if (getVisibility() != View.VISIBLE) {
                        hideLoading();
                        return;
                    }
                    float value = (Float) animation.getAnimatedValue();

                    loadingView.setRotation(value);
                }
            });
        }
        // Skipped while already spinning, so repeated calls do not restart the rotation.
        if (!rotationAnimator.isRunning()) {
            degreeText.setVisibility(INVISIBLE);
            loadingView.setVisibility(VISIBLE);
            if (rotationAnimator != null) {
                rotationAnimator.start();
            }
        }
    }

    private void hideLoading() {
        degreeText.setVisibility(VISIBLE);
        // GONE, unlike showError's VISIBLE, is what lets onClick tell a finished load from an
        // error state.
        loadingView.setVisibility(View.GONE);
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the endless animator when the view leaves the window.
        hideLoading();
    }

    /**
     * Called only from the location timeout; clearing the updater makes a second call do nothing.
     */
    private void stopLocationUpdates() {
        if (locationManager != null && locationUpdater != null) {
            locationManager.removeUpdates(locationUpdater);
            locationUpdater = null;
        }
    }
}
