/*
 * Shows the weather details for one city held in weatherData: the current temperature, wind,
 * humidity, visibility, sunrise and sunset, four forecast days, and a native ad card. loadWeather
 * reads a cached forecast from CityStorage when none is in memory, binds it, and calls
 * requestWeather when asked to and the data is stale. requestWeather lets only one WeatherManager
 * request run at a time, using the loading flag. WeatherManager answers through onResult, which
 * stores and rebinds the data, or through onError, which retries code -3 through the handler up to
 * six times in a row. WeatherDetailListener hears of request start, success, failure and binding,
 * and the ad callbacks inflate the ad stub once and bind each new ad into it.
 */
package com.taldario.weather.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.battery.LockerActivity;
import com.taldario.battery.StatusLayoutParams;
import com.taldario.battery.viewholder.NativeAdViewHolder2;
import com.taldario.battery.events.AdCardItem;
import com.taldario.battery.ads.AdCache;
import com.taldario.battery.ads.AdCleaner;
import com.taldario.battery.ads.AdPreloader;
import com.taldario.stats.EventReporter;
import com.taldario.locker.R;
import com.taldario.weather.WeatherResponse;
import com.taldario.weather.City;
import com.taldario.weather.WeatherData;
import com.taldario.weather.WeatherManager;
import com.taldario.weather.WeatherConfig;
import com.taldario.weather.prefs.CityStorage;
import com.taldario.weather.prefs.TemperatureUnits;
import com.taldario.weather.prefs.WeatherIcons;
import com.taldario.weather.prefs.WeatherUtils;
import com.baoyz.widget.PullRefreshLayout;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.interlaken.common.utils.UrlUtils;
import org.galvalor.stark.nativeads.listener.AdLoadListener;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import com.valtaza.AdLoader2;

public final class WeatherDetailFragment2 extends Fragment implements View.OnClickListener, WeatherManager.WeatherCallback, AdLoadListener {
    /**
     * Shared by every bindWeatherData call to show sunrise and sunset on a 24-hour clock in the
     * default locale.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Gives the full weekday name shown under each forecast icon.
     */
    public SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    /**
     * Limited to two fraction digits in the constructor, so a wind speed of 3.14159 shows as
     * "3.14"; grouping separators stay on.
     */
    public NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Holds the city and its cached forecast; while it is null, loadWeather and requestWeather do
     * nothing, and a null forecast means nothing has been loaded for the city yet.
     */
    CachedWeather weatherData;
    public PullRefreshLayout swipeRefresh;
    public TextView temperatureText;
    private View topLayout;
    private View forecastView;
    private ImageView sourceIcon;
    private ImageView forecastIcon1;
    private ImageView forecastIcon2;
    private ImageView forecastIcon3;
    private ImageView forecastIcon4;
    private TextView forecastWeek1;
    private TextView forecastWeek2;
    private TextView forecastWeek3;
    private TextView forecastWeek4;
    private TextView maxTempDay1;
    private TextView maxTempDay2;
    private TextView maxTempDay3;
    private TextView maxTempDay4;
    private TextView minTempDay1;
    private TextView minTempDay2;
    private TextView minTempDay3;
    private TextView minTempDay4;
    private TextView windSpeed;
    private TextView humidity;
    private TextView visibility;
    private TextView sunrise;
    private TextView sunset;
    private Context appContext;
    /**
     * Set by getAndSet in requestWeather and cleared in onResult and onError, so at most one
     * weather request runs at a time.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Posts the delayed retry after a -3 error.
     */
    private Handler handler = new Handler();
    public AdLoader2 adLoader;
    /**
     * Counts -3 errors in a row; a success or any other error code sets it back to zero.
     */
    private int retryCount = 0;
    private Resources resources;
    private ViewStub adStub;
    public AdCardItem adModel;
    /** The ad card's view, inflated from the weather_ad stub with the first ad. */
    public View adContainer;
    private NativeAdViewHolder2 batteryCard;
    WeatherDetailListener listener;
    /**
     * Posted by onError for a delayed retry, and removed in onDestroy and before each new post, so
     * at most one retry is ever pending.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestWeather();
        }
    };


    /**
     * Runs before any view exists, so numberFormat is limited to two fraction digits before the
     * first bind.
     */
    public WeatherDetailFragment2() {
        numberFormat.setMaximumFractionDigits(2);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the application context instead of the activity for storage calls and event
        // reports in onResume and the request callbacks.
        appContext = activity.getApplication();
        resources = getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent the root's layout params are not applied; the fragment attaches the
        // returned view itself.
        View contentView = inflater.inflate(R.layout.sl_weather_detail_fragment, null, false);
        swipeRefresh = (PullRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout);
        temperatureText = (TextView) contentView.findViewById(R.id.current_weather_temperature);
        // The font is read from the app assets each time the view is created.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                "Lock-screen.ttf");
        temperatureText.setTypeface(typeface);
        sourceIcon = (ImageView) contentView.findViewById(R.id.iv_source_icon);
        sourceIcon.setOnClickListener(this);
        // forecast icons
        forecastIcon1 = (ImageView) contentView.findViewById(R.id.forecast_1_icon);
        forecastIcon2 = (ImageView) contentView.findViewById(R.id.forecast_2_icon);
        forecastIcon3 = (ImageView) contentView.findViewById(R.id.forecast_3_icon);
        forecastIcon4 = (ImageView) contentView.findViewById(R.id.forecast_4_icon);
        // forecast 'week' text view
        forecastWeek1 = (TextView) contentView.findViewById(R.id.forecast_1_week);
        forecastWeek2 = (TextView) contentView.findViewById(R.id.forecast_2_week);
        forecastWeek3 = (TextView) contentView.findViewById(R.id.forecast_3_week);
        forecastWeek4 = (TextView) contentView.findViewById(R.id.forecast_4_week);
        // max temperature text view
        maxTempDay1 = (TextView) contentView.findViewById(R.id.forecast_1_max_temperature);
        maxTempDay2 = (TextView) contentView.findViewById(R.id.forecast_2_max_temperature);
        maxTempDay3 = (TextView) contentView.findViewById(R.id.forecast_3_max_temperature);
        maxTempDay4 = (TextView) contentView.findViewById(R.id.forecast_4_max_temperature);
        // min temperature text view
        minTempDay1 = (TextView) contentView.findViewById(R.id.forecast_1_min_temperature);
        minTempDay2 = (TextView) contentView.findViewById(R.id.forecast_2_min_temperature);
        minTempDay3 = (TextView) contentView.findViewById(R.id.forecast_3_min_temperature);
        minTempDay4 = (TextView) contentView.findViewById(R.id.forecast_4_min_temperature);
        // weather detail infos
        windSpeed = (TextView) contentView.findViewById(R.id.tv_wind_speed);
        humidity = (TextView) contentView.findViewById(R.id.tv_humidity);
        visibility = (TextView) contentView.findViewById(R.id.tv_visibility);
        sunrise = (TextView) contentView.findViewById(R.id.tv_sunrise);
        sunset = (TextView) contentView.findViewById(R.id.tv_sunset);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        topLayout = contentView.findViewById(R.id.top_layout);
        topLayout.setOnClickListener(this);
        forecastView = contentView.findViewById(R.id.fl_forecast_view);
        // Left uninflated until onAdLoaded receives the first ad.
        adStub = (ViewStub) contentView.findViewById(R.id.weather_ad);
        // Binds any cached data at once, and with needRequest true may also start a network
        // request when the data is stale.
        loadWeather(getContext(), true, false);
        // A pull always asks for fresh data whatever its age; if a request is already running,
        // requestWeather starts none and the refresh spinner keeps going until stopRefresh is
        // called.
        swipeRefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestWeather();
                EventReporter.reportEvent(getContext(), 2277);
            }
        });
        return contentView;
    }

    /**
     * Checks for null because swipeRefresh only exists after onCreateView.
     */
    public void stopRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // needRequest is false here, so resuming only rebinds cached data and never starts a
        // request.
        loadWeather(appContext, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adLoader != null) {
            adLoader.destroy();
        }
        adModel = null;
        // Drops a pending retry so requestWeather does not run after the fragment is destroyed.
        handler.removeCallbacks(refreshRunnable);
        if (batteryCard != null) {
            batteryCard.recycle();
        }
    }

    /**
     * Binds what is known for the current city; needRequest lets it start a request when nothing
     * is cached or the data is stale, and loadAlert is passed on to bindWeatherData.
     */
    final void loadWeather(Context context, boolean needRequest, boolean loadAlert) {
        if (weatherData != null) {
            // Fills the forecast from CityStorage by city id, together with the stored success
            // time and last-update time.
            if (weatherData.forecast == null) {
                String cityId = weatherData.weather.id;
                weatherData.set(CityStorage.loadWeather(weatherData.weather),
                        CityStorage.getUpdateSuccessTime(appContext, cityId),
                        CityStorage.getLastUpdateTime(appContext, cityId));
            }
            // Still null after the storage read means nothing is cached, so the only way forward
            // is a request.
            if (weatherData.forecast == null) {
                if (needRequest) {
                    requestWeather();
                }
            } else {
                bindWeatherData(loadAlert);
                // Stale data is shown first and then refreshed, so the screen is never empty while
                // the request runs.
                if (needRequest && WeatherUtils.shouldUpdate(context, weatherData)) {
                    requestWeather();
                }
            }
        }
    }

    /**
     * Calls the listener's onRequestStart only when a request really starts; the result arrives in
     * onResult or onError.
     */
    public void requestWeather() {
        CachedWeather cw = weatherData;
        if (cw != null) {
            City city = cw.weather;
            // getAndSet returns the old value, so a call made while a request is running returns
            // without any callback.
            if (!loading.getAndSet(true)) {
                if (listener != null) {
                    listener.onRequestStart();
                }
                WeatherManager.WeatherRequest request = new WeatherManager.WeatherRequest(city);
                WeatherManager.getInstance().requestWeather(request, this);
            }
        }
    }

    /**
     * Writes every detail view from the cached forecast in the unit the user chose; with no
     * forecast or no city, it hides the temperature and its parent instead.
     */
    public void bindWeatherData(boolean bindAlert) {
        CachedWeather cached = weatherData;
        if (cached != null) {
            WeatherData weatherData = cached.forecast;
            City city = cached.weather;
            if (weatherData != null && city != null) {
                WeatherData.Settings2 settings = new WeatherData.Settings2();
                String speedUnit = null;
                String distanceUnit = null;
                Activity activity = getActivity();
                if (activity != null) {
                    // Unit 1 selects the first setting set with the speed_kph and distance_km
                    // labels; any other value selects the second set with the speed_mph and
                    // distance_mi labels.
                    if (TemperatureUnits.getTemperatureUnit(activity) == 1) {
                        settings.mode = 1;
                        settings.unitA = 1;
                        settings.unitB = 1;

                        speedUnit = resources.getString(R.string.speed_kph);
                        distanceUnit = resources.getString(R.string.distance_km);
                    } else {
                        settings.mode = 0;
                        settings.unitA = 0;
                        settings.unitB = 0;

                        speedUnit = resources.getString(R.string.speed_mph);
                        distanceUnit = resources.getString(R.string.distance_mi);
                    }
                    // setProvider gets the unit settings before any value is read from weatherData
                    // below.
                    weatherData.setProvider(settings);
                    WeatherData.Current condition = weatherData.getCurrent();
                    // to avoid empty layout when there is any problem ,
                    // data bind again, set parent visibility visible
                    ((View) temperatureText.getParent()).setVisibility(View.VISIBLE);
                    // set temperature with unit
                    temperatureText.setVisibility(View.VISIBLE);
                    // weather_nil is a format string that takes the current temperature as its
                    // only argument.
                    temperatureText.setText(getString(R.string.weather_nil, condition.getTemperature()));
                    weatherData.getHourlyForecasts();
                    DateUtils.isToday(condition.getTimestamp());
                    WeatherData.Wind wind = weatherData.getWind();
                    if (wind != null) {
                        try {

                            int windD = wind.getDirection();
                            // Only directions from 0 to 360 get a text label; anything else shows
                            // "--". The speed is appended in both cases, so a direction of 90 and
                            // a speed of 12.5 show the direction label, the text for 90, then
                            // "12.5" and the speed unit.
                            if (windD >= 0 && windD <= 360) {
                                windSpeed.setText(getString(R.string.weather_detail_direction) + " " + WeatherUtils.getWindDirection(activity, wind.getDirection()));
                            } else {
                                windSpeed.setText("--");
                            }
                            // set wind speed and unit
                            windSpeed.append(" " + numberFormat.format(wind.getSpeed()) + " " + speedUnit);

                        } catch (Exception e) {

                        }

                    }
                    // set humidity and visibility of the day
                    WeatherData.Atmosphere atmosphere = weatherData.getAtmosphere();
                    if (atmosphere != null) {
                        int humidityV = atmosphere.getHumidity();
                        // A humidity of 0 is treated as unknown and shown as "--"; 65 shows as
                        // "65%".
                        humidity.setText(getString(R.string.weather_detail_humidity) + " " + (humidityV == 0 ? "--" : humidityV + "%"));
                        double visibilityV = atmosphere.getVisibility();
                        // A visibility of 0 shows "--"; 9.656 shows as "9.66" followed by the
                        // distance unit.
                        visibility.setText(getString(R.string.weather_detail_visibility) + " " + (visibilityV == 0 ? "--" : numberFormat.format(visibilityV) + " " + distanceUnit));
                    }
                    // set sunset and sunrise time of the day
                    WeatherData.Astronomy astronomy = weatherData.getAstronomy();
                    if (astronomy != null) {
                        String sunriseStr = null;
                        try {
                            // Any exception from formatting leaves the string null, and the view
                            // then shows "--".
                            sunriseStr = timeFormat.format(astronomy.getSunrise());
                        } catch (Exception e) {
                        }
                        sunrise.setText(getString(R.string.weather_detail_sunrise) + " " + (TextUtils.isEmpty(sunriseStr) ? "--" : sunriseStr));
                        String sunsetStr = null;
                        try {
                            sunsetStr = timeFormat.format(astronomy.getSunset());
                        } catch (Exception e) {
                        }
                        sunset.setText(getString(R.string.weather_detail_sunset) + " " + (TextUtils.isEmpty(sunsetStr) ? "--" : sunsetStr));
                    }
                    // bind forecasts

                    List<WeatherData.Daily> forecasts = weatherData.getDailyForecasts();
                    // Needs at least five daily entries: entry 0 is skipped and entries 1 to 4
                    // fill the four slots. With fewer entries the forecast rows keep their old
                    // content and onDataBound is not called.
                    if (forecasts != null && forecasts.size() >= 5) {

                        // Slot n is dimmed when todayIndex is greater than n; with todayIndex 3,
                        // slots 1 and 2 are dimmed and slots 3 and 4 show at full opacity.
                        int todayIndex = WeatherUtils.findTodayStartIndex(forecasts);

                        bindForecast(activity, forecasts.get(1), forecastIcon1, forecastWeek1, maxTempDay1, minTempDay1, todayIndex > 1);
                        bindForecast(activity, forecasts.get(2), forecastIcon2, forecastWeek2, maxTempDay2, minTempDay2, todayIndex > 2);
                        bindForecast(activity, forecasts.get(3), forecastIcon3, forecastWeek3, maxTempDay3, minTempDay3, todayIndex > 3);
                        bindForecast(activity, forecasts.get(4), forecastIcon4, forecastWeek4, maxTempDay4, minTempDay4, todayIndex > 4);

                        if (bindAlert) {
                            List<Object> days = new ArrayList<Object>();
                            days.add(forecasts.get(1));
                            days.add(forecasts.get(2));
                            days.add(forecasts.get(3));
                            days.add(forecasts.get(4));
                        }
                        // Called only after all four forecast slots are bound.
                        if (listener != null) {
                            listener.onDataBound();
                        }
                    }
                }

            } else {
                // to avoid empty layout when there is any problem ,
                // set parent visibility invisible
                temperatureText.setVisibility(View.GONE);
                ((View) temperatureText.getParent()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills one forecast slot; a null day leaves the slot as it was, and isPast dims both the icon
     * and the weekday text to half opacity.
     */
    private void bindForecast(Context context, WeatherData.Daily forecastData, ImageView icon, TextView weekText,
                              TextView maxTemperatureText, TextView minTemperatureText, boolean isPast) {
        if (forecastData != null) {

            int weatherIcon = forecastData.getIconCode();
            int iconRes = WeatherIcons.getIconId(context, resources, weatherIcon);
            // A resource id of 0 or less keeps the image that was there before.
            if (iconRes > 0) {
                icon.setImageResource(iconRes);
            }
            // if time already past, set the icon alpha is 50%, else alpha is 100%
            icon.setAlpha(isPast ? 0.5f : 1.0f);
            // Temperatures are shown as given, with a degree sign and no unit letter.
            maxTemperatureText.setText(forecastData.getMaxTemp() + "\u00b0");
            minTemperatureText.setText(forecastData.getMinTemp() + "\u00b0");
            // forecast 'week' for each day
            String para = null;
            try {
                // If formatting throws, para stays null and the weekday shows "--".
                para = dayFormat.format(forecastData.getDate());
            } catch (Exception e) {

            }
            // if time already past, set the week text alpha is 50%, else alpha is 100%
            weekText.setText(TextUtils.isEmpty(para) ? "--" : para);
            weekText.setAlpha(!isPast ? 1.0f : 0.5f);
        }
    }

    /**
     * Ignores the result when the activity is missing or finishing; otherwise it resets the retry
     * count, stores the new data and rebinds it with the alert flag set.
     */
    @Override
    public void onResult(WeatherData weather) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Context context = appContext;
        retryCount = 0;
        loading.set(false);
        if (weather != null) {
            EventReporter.reportEvent(context, 2257);
            // The result must be a WeatherResponse; its city replaces the cached city before being
            // attached to the data.
            weatherData.weather = ((WeatherResponse) weather).city;
            City city = weatherData.weather;
            weather.setCity(city);
            // The single stamp from markUpdateSuccess is passed as both the success time and the
            // last-update time, the two values loadWeather reads from CityStorage.
            long success = CityStorage.markUpdateSuccess(context, city.id);
            weatherData.set(weather, success, success);
            bindWeatherData(true);
            // Only when this city is the global current city is the shared current weather
            // replaced too.
            if (weatherData.weather.equals(WeatherManager.CurrentWeather.getCurrentCity())) {
                WeatherManager.CurrentWeather.setCurrent(weatherData.weather, weather,
                        weatherData.updatedAt, weatherData.expiresAt);
            }
        }
        // Called even when weather is null, as long as the activity is still alive.
        if (listener != null) {
            listener.onRequestSuccess();
        }

    }

    /**
     * Ignores the error when the activity is gone; otherwise it clears the loading flag so a retry
     * or a later pull can start a new request.
     */
    @Override
    public void onError(int code) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Context context = appContext;
        if (context == null) {
            Log.e("WeatherInfoFragment", "Oops...");
        }
        loading.set(false);
        // error -3: retry after 5 seconds, at most 6 times in a row
        if (code == -3 && retryCount < 6) {
            EventReporter.reportEvent(context, 2258);
            retryCount++;
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 5000);
            return;
        }
        if (code != -3) {
            retryCount = 0;
            EventReporter.reportEvent(context, 2256);
        }
        // Updates the stored last-update time for this city, the value loadWeather reads back with
        // getLastUpdateTime.
        CityStorage.touchLastUpdate(context, weatherData.weather.id);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    /**
     * Every click is first forwarded to a LockerActivity host; only the source icon then opens a
     * weather page and finishes the activity.
     */
    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof LockerActivity) {
            ((LockerActivity) activity).onFragmentOnClick(v);
        }
        Context context = getContext().getApplicationContext();

        if (v.getId() == R.id.iv_source_icon) {
            if (weatherData != null) {
                // getShowSource() equal to 1 chooses the configured link with coordinates, locale
                // and unit; any other value uses the second configured link, or the forecast's own
                // link when it is not empty.
                if (weatherData.forecast != null && weatherData.forecast.getShowSource() == 1) {
                    String lat = "";
                    String lon = "";
                    // 360.0 in either coordinate means no location, so lat and lon stay empty
                    // strings in the query.
                    if (weatherData.weather != null && weatherData.weather.latitude != 360.0 && weatherData.weather.longitude != 360.0) {
                        lat = "" + weatherData.weather.latitude;
                        lon = "" + weatherData.weather.longitude;
                    }
                    final Locale loc = Locale.getDefault();
                    // Builds a language and country pair such as "en_US".
                    String locale = loc.getLanguage() + "_" + loc.getCountry();
                    String temp = TemperatureUnits.getTemperatureUnit(context) == 1 ? "c" : "f";
                    String url = WeatherConfig.getInstance(context).getString("weather.twc.link", "https://weather.com/wx/today/");
                    // The four %s are filled in order with lat, lon, locale and temp; for example
                    // "12.5", "-3.25", "en_US" and "c" give
                    // "?lat=12.5&lon=-3.25&locale=en_US&par=Lock_locker&temp=c".
                    url += "?lat=%s&lon=%s&locale=%s&par=Lock_locker&temp=%s";
                    UrlUtils.openUrl(context, String.format(Locale.US, url, lat, lon, locale, temp));
                    EventReporter.reportEvent(context, 2254);
                } else {
                    String url = WeatherConfig.getInstance(context).getString("weather.yahoo.link", "https://www.yahoo.com/news/weather/");
                    WeatherData fd = weatherData.forecast;
                    if (fd != null) {
                        String forecastLink = fd.getLink();
                        if (!TextUtils.isEmpty(forecastLink)) {
                            url = forecastLink;
                        }
                    }
                    UrlUtils.openUrl(context, url);

                    EventReporter.reportEvent(context, 2242);
                }
                // The activity is closed once the page has been opened.
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Needs onCreateView to have run first, because sourceIcon is only assigned there.
     */
    public void setSourceIcon(int resourceId) {
        sourceIcon.setImageResource(resourceId);
    }

    /**
     * Does nothing once the fragment is detached; otherwise it caches the ad in a LockerActivity
     * host, shows it in the ad card and attaches impression and click reporting.
     */
    @Override
    public void onAdLoaded(NativeAd2 nativeAd) {

        if (getContext() == null) {
            return;
        }

        final Context ctx = getContext().getApplicationContext();

        EventReporter.reportEvent(ctx, 2272);
        if (nativeAd != null) {
            AdPreloader.preload(ctx);
            final AdCardItem ad = new AdCardItem();
            // Binds the ad with both time values set to zero.
            ad.bind(nativeAd, 0L, 0L);

            adModel = ad;
            final Activity activity = getActivity();
            if (activity != null && activity instanceof LockerActivity) {
                ((LockerActivity) activity).cacheAdFromEvent(ad);
            }
            final Context applicationContext = getContext().getApplicationContext();
            // The stub is inflated only once, because a ViewStub is replaced by its layout when
            // inflated; later ads reuse the same holder.
            if (batteryCard == null) {
                View v = adStub.inflate();
                adContainer = v;
                // The card width is the measured width of the temperature view, which is 0 if no
                // layout pass has run yet.
                StatusLayoutParams params = new StatusLayoutParams(applicationContext, temperatureText.getMeasuredWidth(), getResources().getDimensionPixelOffset(R.dimen.battery_card_height));
                batteryCard = new NativeAdViewHolder2(v, params);
            }
            // Each ad that loads replaces the ad shown before it in the same card.
            batteryCard.bind(ad);
            if (adModel.nativeAd != null) {
                // The listener is set on each new ad, so impressions and clicks are reported for
                // whichever ad is currently bound.
                adModel.nativeAd.setNativeAdListener(new NativeAd2.NativeAdListener() {
                    @Override
                    public void onImpression(View view) {
                        EventReporter.reportEvent(applicationContext, 2273);
                    }

                    @Override
                    public void onClick(View view) {
                        EventReporter.reportEvent(applicationContext, 2274);
                        // Uses the captured ad rather than adModel, so a click is credited to the
                        // ad that was bound when the listener was set.
                        NativeAd2 clickedAd = ad.nativeAd;
                        AdCache.getInstance().handleClick(clickedAd, view);
                        AdCleaner.clear();

                        if (clickedAd != null) {
                            // Each listed network type gets its own extra event; any other type
                            // only gets the general click event above.
                            switch (clickedAd.getAdNetworkType()) {
                                case MY_TARGET_NATIVE:
                                    EventReporter.reportEvent(applicationContext, 3344);
                                    break;
                                case UNION_OFFER:
                                    EventReporter.reportEvent(applicationContext, 3343);
                                    break;
                                case ADMOB_NATIVE:
                                    EventReporter.reportEvent(applicationContext, 3346);
                                    break;
                                case APP_LOVIN_NATIVE:
                                    EventReporter.reportEvent(applicationContext, 3345);
                                    break;
                                case FACEBOOK_NATIVE:
                                    EventReporter.reportEvent(applicationContext, 3347);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Closes the activity after the click has been handled.
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * A failed ad load is only reported; the ad card keeps whatever it showed before.
     */
    @Override
    public void onAdFailed(NativeErrorCode errorCode) {

        if (getContext() != null) {
            EventReporter.reportEvent(getContext().getApplicationContext(), 2310);
        }
    }

    /**
     * Callbacks for the host: onRequestStart comes only when a request really starts,
     * onRequestSuccess and onRequestFailed come once per answer while the activity is alive, and
     * onDataBound comes after the four forecast days are shown.
     */
    public static interface WeatherDetailListener {
        public void onRequestStart();

        public void onRequestSuccess();

        public void onRequestFailed();

        public void onDataBound();
    }

}
