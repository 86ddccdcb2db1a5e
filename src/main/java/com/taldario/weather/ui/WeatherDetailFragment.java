/*
 * Weather detail screen that shows the first entry of a CachedWeather list in a title bar and a
 * condition label, and hosts a WeatherDetailFragment2 child that does the loading. onCreateView
 * binds the title bar and label first, because onActivityCreated then fetches the list and passes
 * it to showCities. showCities creates the child once, and on later calls refreshes the title and
 * asks the child to reload. The child reports back through the callback field, which updates the
 * label and the source icon. A PreferenceChangeListener registered from onStart to onStop
 * re-enters showCities or rebinds the child when preferences change.
 */
package com.taldario.weather.ui;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.battery.ChargingController;
import com.taldario.battery.openapi.OpenApiConfig;
import com.taldario.battery.openapi.WeatherProvider2;
import com.taldario.battery.view.Titlebar;
import com.taldario.stats.EventReporter;
import com.taldario.fw.event.ApusEvent;
import com.taldario.locker.R;
import com.taldario.weather.WeatherData;
import com.taldario.weather.adapter.ViewHolderCache;
import com.taldario.weather.prefs.CityStorage;
import com.taldario.weather.prefs.PrefsHelper;

import java.util.List;

public class WeatherDetailFragment extends Fragment implements View.OnClickListener {
    private TextView textView;
    /**
     * Last source value read from the bound forecast, starting at 0, which selects the yahoo icon.
     * It keeps its previous value when no forecast is present.
     */
    private int temper;
    private CachedWeather cityInfo;
    private Titlebar titleBar;
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    public WeatherDetailFragment2 forecastFragment;
    /**
     * Installed on the child in showCities and called on the child's request events.
     */
    private final WeatherDetailFragment2.WeatherDetailListener callback = new WeatherDetailFragment2.WeatherDetailListener() {
        @Override
        public void onRequestStart() {
            textView.setText(getString(R.string.locker_weather_refresh));
            EventReporter.reportEvent(getContext().getApplicationContext(), 2244);
        }

        @Override
        public void onRequestSuccess() {
            // Replaces the refreshing text set in onRequestStart with the condition label that
            // refreshTitle computes.
            refreshTitle();
            forecastFragment.stopRefresh();
            ChargingController.getInstance(getActivity()).eventBus.post(new ApusEvent(3000022));
        }

        @Override
        public void onRequestFailed() {
            textView.setText(getString(R.string.weather_unavailable));
            // Same source lookup as onDataBound: 1 picks the weather channel icon and anything
            // else picks yahoo.
            if (cityInfo != null) {
                WeatherData data = cityInfo.forecast;
                if (data != null) {
                    temper = data.getShowSource();
                }
            }
            if (temper == 1) {
                forecastFragment.setSourceIcon(R.drawable.theweatherchannel);
            } else {
                forecastFragment.setSourceIcon(R.drawable.yahoo);
            }
            forecastFragment.stopRefresh();
        }

        @Override
        public void onDataBound() {
            if (cityInfo != null) {
                WeatherData data = cityInfo.forecast;
                if (data != null) {
                    temper = data.getShowSource();
                }
            }

            if (temper == 1) {
                forecastFragment.setSourceIcon(R.drawable.theweatherchannel);
            } else {
                forecastFragment.setSourceIcon(R.drawable.yahoo);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventReporter.reportEvent(inflater.getContext(), 2208);
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root view.
        View content = inflater.inflate(R.layout.sl_weather_detail_activity, null, false);
        content.findViewById(R.id.back).setOnClickListener(this);
        content.findViewById(R.id.right_btn_layout).setOnClickListener(this);
        titleBar = (Titlebar) content.findViewById(R.id.title_bar);
        int color = getResources().getColor(R.color.white);
        titleBar.titleView.setTextColor(color);
        // SRC_ATOP recolors only the icon's drawn pixels, so the icon matches the white title
        // text.
        titleBar.iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        textView = (TextView) content.findViewById(R.id.current_weather_code_text);
        return content;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider's list is preferred; CityStorage is the fallback when no provider is
        // configured or when it returns null.
        WeatherProvider2 weatherProvider = OpenApiConfig.getProvider();
        List<CachedWeather> list = null;
        if (weatherProvider != null) {
            list = weatherProvider.getForecasts(getActivity());
        }

        showCities(list == null ? CityStorage.getCityList(getContext()) : list);
        refreshTitle();
    }
    @Override
    public void onDestroyView() {
        ViewHolderCache.clear();
        super.onDestroyView();
    }
    @SuppressWarnings("ConstantConditions")
    protected final void showCities(List<CachedWeather> list) {
        // An empty list changes nothing and leaves the previous cityInfo and child in place.
        if (list.size() > 0) {
            cityInfo = list.get(0);
            if (forecastFragment == null) {
                // First call only: the child gets cityInfo before the commit. Because commit is
                // asynchronous, the listener set right after it is already in place when the child
                // starts.
                forecastFragment = new WeatherDetailFragment2();
                forecastFragment.weatherData = cityInfo;
                getChildFragmentManager().beginTransaction().replace(R.id.weatherinfo, forecastFragment).commit();
                forecastFragment.listener = callback;
            } else {
                refreshTitle();

                // Later calls post the reload to the title bar's message queue, so it runs after
                // the current UI work rather than inside it.
                titleBar.post(new Runnable() {
                    @Override
                    public final void run() {
                        forecastFragment.loadWeather(getContext(), true, true);
                    }
                });
            }
        }
    }

    private void refreshTitle() {
        // With no city, the title shows the refreshing text. With a city but no City data, the
        // label shows unavailable. With no forecast, the label is left as it is.
        if (cityInfo != null) {
            if (cityInfo.weather == null) {
                // 获取失败，显示当前天气获取失败
                textView.setText(getString(R.string.weather_unavailable));
            } else {
                titleBar.setTitle(cityInfo.weather.name);
                WeatherData data = cityInfo.forecast;
                if (data != null) {
                    int code = data.getCurrent().getIconCode();
                    String[] resourceArray = getResources().getStringArray(R.array.weather_condition);
                    // Codes 0 to 47 index the condition array directly and 3200 reads index 48, so
                    // code 32 shows resourceArray[32]. Any other code, or an index past the
                    // array's end that is caught below, falls through to the unknown text.
                    if ((code >= 0 && code <= 47) || code == 3200) {
                        try {
                            textView.setText(resourceArray[code == 3200 ? 48 : code]);
                            return;
                        } catch (Exception e) {
                            // 防止取不到值
                        }
                    }

                    textView.setText(getString(R.string.weather_unkown));
                }
            }
        } else {
            titleBar.setTitle(getString(R.string.locker_weather_refresh));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly, and the same instance must be passed to unregister in onStop.
        if (prefListener == null) {
            prefListener = new PreferenceChangeListener(this);
        }
        PrefsHelper.getPrefs(getContext(), WeatherDetailFragment.class).registerOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventReporter.reportEvent(getContext(), 2209);
    }

    @Override
    public void onStop() {
        if (prefListener != null) {
            // Changes made while the fragment is stopped are therefore not delivered.
            PrefsHelper.getPrefs(getContext(), WeatherDetailFragment.class).unregisterOnSharedPreferenceChangeListener(prefListener);
        }
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // Back only posts an event and reports it; this fragment closes nothing itself.
            ChargingController.getInstance(getActivity()).eventBus.post(new ApusEvent(3000017, Integer.valueOf(1)));
            EventReporter.reportEvent(getContext(), 2281);
        } else if (id == R.id.right_btn_layout) {
            WeatherProvider2 weatherProvider = OpenApiConfig.getProvider();
            if (weatherProvider != null) {
                // The settings button opens the provider's settings when a provider exists, and
                // finishes the hosting activity either way.
                weatherProvider.openSettings(getActivity());
            }
            getActivity().finish();
            EventReporter.reportEvent(getContext().getApplicationContext(), 2280);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
