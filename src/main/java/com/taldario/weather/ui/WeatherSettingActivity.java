/*
 * Settings screen for the weather feature that manages saved cities, the temperature unit and a
 * city search. It has two panels that crossfade. The settings panel lists saved cities in a
 * drag-reorderable adapter ending in an add-city row, and the search panel sends a wildcard query
 * to the weather provider and lists the matches. Choosing a match stores the city, rebuilds the
 * saved list and crossfades back; a reorder rewrites the stored ID order and sets the result to
 * OK. The shared animating flag blocks a second transition while one runs, and inputActive, kept
 * by a layout listener, decides whether the keyboard is shown or hidden.
 */
package com.taldario.weather.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldario.common.view.SafeEditText;
import com.taldario.fw.util.BitUtils;
import com.taldario.fw.util.CommonUtils;
import com.taldario.fw.view.StatusBarTintManager;
import com.taldario.locker.R;
import com.taldario.stats.EventReporter;
import com.taldario.weather.City;
import com.taldario.weather.NullCity;
import com.taldario.weather.WeatherManager;
import com.taldario.weather.adapter.BaseListAdapter;
import com.taldario.weather.adapter.ViewHolderCache;
import com.taldario.weather.prefs.CityStorage;
import com.taldario.weather.prefs.TemperatureUnits;
import com.taldario.weather.prefs.TextViewHolder;

import org.interlaken.common.net.NetworkUtils;
import org.interlaken.common.utils.SystemServiceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WeatherSettingActivity extends Activity
    implements
        View.OnClickListener,
        AdapterView.OnItemClickListener
{


    SafeEditText searchEdit;
    private View searchCancelButton;
    private ListView cityListView;
    private TextView resultSummary;
    private View celsiusButton;
    private View fahrenheitButton;
    private ListView settingListView;
    private CityDragAdapter dragAdapter;

    private ProgressBar progressBar;
    /**
     * Package-visible, like queryLayout, searchEdit, animating, inputActive and
     * inputMethodManager, so the separate animator listener class in this package can drive the
     * panel swap.
     */
    View querySettingLayout;
    View queryLayout;
    private View queryingView;
    private WeatherManager weatherService;
    private View searchLayout;

    /**
     * Current search results; CityListAdapter reads this list directly, so every change must be
     * followed by notifyDataSetChanged.
     */
    private List<City> cities = new ArrayList<>();
    private CityListAdapter cityAdapter;

    View parentLayout;
    /**
     * Returned by the back button; stays RESULT_CANCELED unless a drag reorder sets RESULT_OK.
     */
    private int resultCode = RESULT_CANCELED;

    /**
     * True while a panel crossfade runs; each transition checks it and returns early, and the
     * animation end callback clears it.
     */
    boolean animating;


    /**
     * Value of the extra_from intent extra, -1 when absent; 0 and 2 open straight into search, and
     * 0 also adds a report when a city is picked.
     */
    private int fromSource;
    /**
     * Fetched lazily on the first keyboard show or hide and reused afterwards.
     */
    InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the window gets translucent status and navigation bars, and the tint
        // view behind the status bar is painted blue and shown when the tint manager is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            StatusBarTintManager statusBarTintManager = new StatusBarTintManager(this);

            int color = this.getResources().getColor(R.color.blue);

            if (statusBarTintManager.enabled) {
                statusBarTintManager.bar.setBackgroundColor(color);
            }
            statusBarTintManager.translucent = true;
            if (statusBarTintManager.enabled) {
                statusBarTintManager.bar.setVisibility(View.VISIBLE);
            }
        }

        setContentView(R.layout.sl_weather_setting_activity);

        // window flags used before Jelly Bean
        int flag = 0x10F00;
        Window window = getWindow();
        View parentView = findViewById(R.id.parent_layout);

        // From Jelly Bean on, the parent view asks to lay out under the status bar, and the legacy
        // flags are dropped to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (parentView != null) {
                parentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            flag = 0;
        }
        // When this check fails, the top padding is replaced with 25dp so content clears the
        // status bar; the other three sides keep their padding.
        boolean drawStatusBar = BitUtils.hasFlag(3, 4);
        if (!drawStatusBar && parentView != null) {
            int paddingLeft = parentView.getPaddingLeft();
            int paddingTop = CommonUtils.dpToPx(parentView.getContext(), 25.0F);
            int paddingRight = parentView.getPaddingRight();
            int paddingBottom = parentView.getPaddingBottom();
            parentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        // The translucent flags are added again on KitKat and later, together with any legacy
        // flags still set.
        flag |= Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                : 0;
        window.addFlags(flag);

        // These two checks pick which bars get a transparent, app-drawn background: a bar whose
        // check passes loses its translucent flag below.
        drawStatusBar = BitUtils.hasFlag(3, 1);
        boolean drawNavBar = BitUtils.hasFlag(3, 2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.clearFlags((drawStatusBar ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0)
                        | (drawNavBar ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION : 0));
                // These newer window APIs are reached through reflection; any exception is
                // swallowed, leaving the window with whatever flags were set before the failing
                // step.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    Field f = WindowManager.LayoutParams.class
                            .getField("FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS");
                    window.addFlags(f.getInt(null));
                    if (drawStatusBar) {
                        Method m = Window.class.getDeclaredMethod("setStatusBarColor", int.class);
                        m.invoke(window, Color.TRANSPARENT);
                    }
                    if (drawNavBar) {
                        Method m = Window.class.getDeclaredMethod("setNavigationBarColor",
                                int.class);
                        m.invoke(window, Color.TRANSPARENT);
                    }
                }
            } catch (Exception e) {
            }
        }

        findViewById(R.id.back).setOnClickListener(this);

        // Search results list; its item clicks go to this activity's onItemClick.
        cityListView = (ListView) findViewById(R.id.weather_city_list);
        weatherService = WeatherManager.getInstance();
        cityAdapter = new CityListAdapter(this);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(this);

        resultSummary = (TextView) findViewById(R.id.result_summary);
        queryingView = findViewById(R.id.querying);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        celsiusButton = findViewById(R.id.celsius);
        fahrenheitButton = findViewById(R.id.fahrenheit);
        // Selection follows the stored unit read from TemperatureUnits.
        setUnitSelection(TemperatureUnits.getTemperatureUnit(this));

        parentLayout = findViewById(R.id.parent_layout);
        // Recomputes inputActive on every layout pass by comparing the root view height with the
        // visible window frame; a 1920px root with an 1100px visible frame gives 820, so the
        // keyboard counts as up.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);
                int heightDiff = parentLayout.getRootView()
                        .getHeight() - (r.bottom - r.top);
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    inputActive = true;
                } else {
                    inputActive = false;
                }
            }
        });

        findViewById(R.id.celsius_layout).setOnClickListener(this);
        findViewById(R.id.fahrenheit_layout).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.search_back).setOnClickListener(this);

        querySettingLayout = findViewById(R.id.setting_layout);
        queryLayout = findViewById(R.id.query_layout);
        searchLayout = findViewById(R.id.search_layout);
        searchEdit = (SafeEditText) findViewById(R.id.search_edit);
        searchCancelButton = findViewById(R.id.search_cancel_btn);

        // Search, send or an Enter key event runs the search with the raw field text and consumes
        // the action; any other action passes through.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean swallow = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String query = searchEdit.getText().toString();
                    performSearch(query);
                    swallow = true;
                }
                return swallow;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field restores the hint and hides the clear button; typing shows
                // the button only while the field has focus.
                if (TextUtils.isEmpty(s)) {
                    searchEdit.setHint(R.string.query_hint);
                    setSearchCancelVisible(View.INVISIBLE);
                } else if (searchEdit.hasFocus()) {
                    setSearchCancelVisible(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button follows focus: it appears on gaining focus only when text is
                // present, and always hides on losing it.
                if (hasFocus) {
                    String query = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(query)) {
                        setSearchCancelVisible(View.VISIBLE);
                    }
                } else {
                    setSearchCancelVisible(View.INVISIBLE);
                }
            }
        });
        Intent data = getIntent();
        if (data != null) {
            fromSource = data.getIntExtra("extra_from", -1);
            // Sources 0 and 2 skip the settings panel and show search directly without animation;
            // focus and keyboard are requested 300 ms later through a handler created on the main
            // thread.
            if (fromSource == 0
                    || fromSource == 2) {
                querySettingLayout.setVisibility(View.GONE);
                queryLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchEdit.requestFocus();
                        showKeyboard();
                    }
                }, 300);
            }
        }

        // Any row of the saved-city list, the add-city row included, opens the search panel with a
        // 300 ms crossfade.
        getSettingListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                EventReporter.reportEvent(getApplicationContext(), 2240);

                if (!animating) {
                    animating = true;
                    // The search panel is made visible before its fade-in so the animation can be
                    // seen, and the searching status view is hidden.
                    queryLayout.setVisibility(View.VISIBLE);
                    queryingView.setVisibility(View.GONE);

                    AnimatorSet set = new AnimatorSet();
                    ObjectAnimator querySettingAnimator = ObjectAnimator.ofFloat
                            (querySettingLayout, "alpha", 1f, 0f);
                    ObjectAnimator searchAnimator = ObjectAnimator.ofFloat(queryLayout, "alpha", 0f, 1f);
                    set.playTogether(querySettingAnimator,
                            searchAnimator);
                    set.setDuration(300);
                    set.start();
                    // On animation end the settings panel leaves the layout, the field takes focus
                    // and the keyboard opens unless inputActive says it is already up.
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                            querySettingLayout.setVisibility(View.GONE);
                            queryLayout.setVisibility(View.VISIBLE);
                            searchEdit.requestFocus();
                            if (!inputActive) {
                                if (inputMethodManager == null) {
                                    inputMethodManager = (InputMethodManager) SystemServiceUtils.getSystemService(WeatherSettingActivity.this, Context
                                            .INPUT_METHOD_SERVICE);
                                }
                                inputMethodManager.showSoftInput(searchEdit, 0);
                            }
                        }
                    });
                }
            }
        });
        // Loads saved cities into the drag adapter, which is created and attached on this first
        // use.
        refreshCityList();
    }

    // unit 1 is Celsius, unit 0 is Fahrenheit
    private void setUnitSelection(int unit) {
        // Any unit other than 1 or 0 leaves both buttons unselected.
        celsiusButton.setSelected(unit == 1);
        fahrenheitButton.setSelected(unit == 0);
    }

    /**
     * The click listener is attached only while the button is visible, so a hidden clear button
     * cannot clear the field.
     */
    private void setSearchCancelVisible(int visibility) {
        searchCancelButton.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            searchCancelButton.setOnClickListener(null);
        } else {
            searchCancelButton.setOnClickListener(this);
        }
    }

    boolean inputActive = false;

    /**
     * Shows the keyboard only when the layout listener has not already detected it.
     */
    private void showKeyboard() {
        if (!inputActive) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) SystemServiceUtils.getSystemService(WeatherSettingActivity.this, Context
                        .INPUT_METHOD_SERVICE);
            }
            inputMethodManager.showSoftInput(searchEdit, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.search) {
            String query = searchEdit.getText().toString();
            performSearch(query);
        } else if (id == R.id.back) {
            // The result is RESULT_OK only after a reorder in this session; adding a city alone
            // leaves it RESULT_CANCELED.
            setResult(resultCode);
            finish();
        } else if (id == R.id.celsius_layout) {
            // Both unit buttons store the choice, update the selection and report the same event
            // number.
            TemperatureUnits.setTemperatureUnit(this, 1);
            setUnitSelection(1);
            EventReporter.reportEvent(getApplicationContext(), 2239);
        } else if (id == R.id.fahrenheit_layout) {
            TemperatureUnits.setTemperatureUnit(this, 0);
            setUnitSelection(0);
            EventReporter.reportEvent(getApplicationContext(), 2239);
        } else if (id == R.id.search_back) {
            exitSearch();
        } else if (id == R.id.search_cancel_btn) {
            // Setting empty text also fires the text watcher, which restores the hint and hides
            // this button.
            searchEdit.setText("");
            clearResults();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the search panel is shown crossfades to settings instead of finishing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && queryLayout.isShown()) {
            exitSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared view-holder cache and drops the keyboard if it is still up.
        ViewHolderCache.clear();
        hideKeyboard();
    }

    private void performSearch(String query) {
        // An empty query does nothing; a query of only spaces is not empty and is sent as a bare
        // wildcard.
        if (!TextUtils.isEmpty(query)) {
            // Without a network the status view shows the no-network message and the progress bar
            // stays hidden.
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                cityListView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                queryingView.setVisibility(View.VISIBLE);
                resultSummary.setText(R.string.wallpaper_load_more_data_no_network);
            } else {
                cityListView.setVisibility(View.GONE);
                queryingView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                resultSummary.setText(R.string.query_city);
                hideKeyboard();
                // Trims and appends a wildcard, so " Rome " is sent as "Rome*".
                query = query.trim() + '*';
                final WeatherManager.CitySearchRequest request = new WeatherManager.CitySearchRequest();
                request.query = query;
                request.flags = 1;
                final WeatherManager.CitySearchCallback callback = new WeatherManager.CitySearchCallback() {
                    @Override
                    public void onResult(List<City> cities) {
                        progressBar.setVisibility(View.GONE);
                        // A null or empty result leaves the status view up with the empty message;
                        // otherwise the list replaces the status view.
                        if (cities == null || cities.size() == 0) {
                            resultSummary.setText(R.string.query_city_empty);
                        } else {
                            queryingView.setVisibility(View.GONE);
                            cityListView.setVisibility(View.VISIBLE);
                        }
                        // Old results are cleared in every case, so an empty reply leaves an empty
                        // list.
                        WeatherSettingActivity.this.cities.clear();
                        if (cities != null) {
                            WeatherSettingActivity.this.cities.addAll(cities);
                        }
                        cityAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int error) {
                        // Errors empty the result list first, then hide the progress bar and pick
                        // a message.
                        clearResults();
                        progressBar.setVisibility(View.GONE);
                        // error 1: nothing found
                        if (error == 1) {
                            resultSummary.setText(R.string.query_city_empty);
                        } else {
                            resultSummary.setText(R.string.wallpaper_load_more_data_no_network);
                        }
                    }
                };
                // The request goes to whichever provider the shared WeatherManager returns;
                // results come back through the callback above.
                weatherService.getProvider().searchCities(request, callback);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While searching, a touch-down outside the search bar with the keyboard up hides the
        // keyboard, drops focus and consumes the event, so that tap reaches nothing below.
        if (queryLayout.isShown()) {
            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // The event's coordinates are compared with the bar's global visible
                    // rectangle, written into a reused field.
                    searchLayout.getGlobalVisibleRect(visibleRect);
                    int rawX = (int) event.getX();
                    int rawY = (int) event.getY();
                    if (!visibleRect.contains(rawX, rawY) && inputActive) {
                        hideKeyboard();
                        searchEdit.clearFocus();
                        return true;
                    }
                    break;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Scratch rectangle refilled on every touch-down.
     */
    private final Rect visibleRect = new Rect();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the current search results, the same list CityListAdapter shows.
        City city = cities.get(position);
        // A result missing an ID, name or admin area is ignored and the search panel stays open.
        if (city.id != null && city.name != null && city.admin != null) {
            WeatherManager.WeatherStore.CityFileWriter.writeCity(city);
            Set<String> set = CityStorage.getCityIds(this);
            // The chosen city is added to the stored IDs, after the cities already saved.
            set.add(city.id);
            CityStorage.saveCityIds(WeatherSettingActivity.this, set);
            CityStorage.addCity(this, city);
            // The adapter still holds the list from before this pick; a count of one or less makes
            // the new city the current one.
            if (getDragAdapter().getCount() <= 1) {
                WeatherManager.CurrentWeather.saveCurrent(this, city);
            }
            if (fromSource == 0) {
                EventReporter.reportEvent(getApplicationContext(), 2251);
            }
            EventReporter.reportEvent(getApplicationContext(), 2241);
            // The saved list is rebuilt before the crossfade back, so it is current when the
            // settings panel appears.
            refreshCityList();
            exitSearch();
        }
    }

    private void exitSearch() {
        // Ignored while a transition runs; otherwise the field loses focus and the keyboard hides
        // before the settings panel fades back in.
        if (!animating) {
            animating = true;
            searchEdit.clearFocus();
            hideKeyboard();
            // The settings panel is made visible before its alpha animation so the fade can be
            // seen.
            querySettingLayout.setVisibility(View.VISIBLE);
            final AnimatorSet set = new AnimatorSet();
            final ObjectAnimator set1 = ObjectAnimator.ofFloat(querySettingLayout, "alpha", 0f, 1f);
            final ObjectAnimator set2 = ObjectAnimator.ofFloat(queryLayout, "alpha", 1f, 0f);
            set.playTogether(set1,
                    set2
            );
            set.setDuration(300);
            set.start();
            // At the end the field is emptied, the search panel leaves the layout and the results
            // are cleared, so the next search starts blank.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    searchEdit.setText("");
                    searchEdit.clearFocus();
                    queryLayout.setVisibility(View.GONE);
                    querySettingLayout.setVisibility(View.VISIBLE);
                    clearResults();
                }
            });
        }
    }

    /**
     * Empties the results and refreshes the list; the status view is left as it is.
     */
    private void clearResults() {
        cities.clear();
        cityAdapter.notifyDataSetChanged();
    }

    private void hideKeyboard() {
        // Hides only when the layout listener reports the keyboard up; the window token comes from
        // the search field.
        if (inputActive) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) SystemServiceUtils.getSystemService(WeatherSettingActivity.this, Context
                        .INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }

    }

    /**
     * Builds the saved list in the order CityStorage returns IDs, skipping any ID for which
     * loadCity returns null, and always ends with the add-city row.
     */
    private void refreshCityList() {
        List<City> list = new ArrayList<>();
        Set<String> cityIds = CityStorage.getCityIdList(this);
        for (String id : cityIds) {
            City city = CityStorage.loadCity(this, id);
            if (city != null) {
                list.add(city);
            }
        }

        list.add(ADD_CITY_ITEM);

        CityDragAdapter adapter = getDragAdapter();
        // The adapter's list is replaced by reference, so the drag callback later edits this same
        // list.
        adapter.items = list;
        adapter.notifyDataSetChanged();
    }

    private ListView getSettingListView() {
        if (settingListView == null) {

            settingListView = (ListView) findViewById(R.id.m_weather_setting_listview);

        }
        return settingListView;
    }

    /**
     * Creates the adapter once, wiring in the delete listener and drag callback, and attaches it
     * to the saved-city list on the first call.
     */
    protected final CityDragAdapter getDragAdapter() {
        if (dragAdapter == null) {

            dragAdapter = new CityDragAdapter(WeatherSettingActivity.this, deleteClickListener, dragCallback);
            getSettingListView().setAdapter(dragAdapter);
        }


        return dragAdapter;
    }

    /**
     * Reports an event, then runs the same crossfade into the search panel as a row click;
     * CityDragAdapter attaches it to each row, its drag button and its delete button.
     */
    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventReporter.reportEvent(getApplicationContext(), 2252);

            if (!animating) {
                animating = true;
                queryLayout.setVisibility(View.VISIBLE);
                queryingView.setVisibility(View.GONE);

                AnimatorSet set = new AnimatorSet();
                ObjectAnimator querySettingAnimator = ObjectAnimator.ofFloat
                        (querySettingLayout, "alpha", 1f, 0f);
                ObjectAnimator searchAnimator = ObjectAnimator.ofFloat(queryLayout, "alpha", 0f, 1f);
                set.playTogether(querySettingAnimator,
                        searchAnimator);
                set.setDuration(300);
                set.start();
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        querySettingLayout.setVisibility(View.GONE);
                        queryLayout.setVisibility(View.VISIBLE);
                        searchEdit.requestFocus();
                        if (!inputActive) {
                            if (inputMethodManager == null) {
                                inputMethodManager = (InputMethodManager) SystemServiceUtils.getSystemService(WeatherSettingActivity.this, Context
                                        .INPUT_METHOD_SERVICE);
                            }
                            inputMethodManager.showSoftInput(searchEdit, 0);
                        }
                    }
                });
            }
        }
    };

    /**
     * Per-row state for the drag-and-drop list: the row view, its position and the container that
     * slides while a drag passes over it.
     */
    private final static class CityItemHolder {
        /**
         * Rows accept only drags whose clip label equals this string.
         */
        private final static String DRAG_LABEL = WeatherSettingActivity.class.getName() + ".CITYDRAG";

        private ImageButton dragButton;
        private ImageButton deleteButton;
        private TextView cityText;
        private ViewGroup translationContainer;
        private View itemView;
        private ItemMoveListener moveCallback;
        private View.OnClickListener clickListener;
        /**
         * Row index set by getView; compared with the drag's start index to pick the slide
         * direction.
         */
        private int position;
        private boolean containerHidden = false;

        /**
         * Each row answers drag events itself: it records the start index from the drag's local
         * state, slides its container while the drag moves over it and reports the move on drop.
         */
        private final View.OnDragListener dragListener = new View.OnDragListener() {
            private int dragStartPosition = 0;
            private float touchY = 0;
            private float translationY = 0;

            @Override
            public boolean onDrag(View v, DragEvent event) {
                boolean result = false;
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED: {
                        ClipDescription description = event.getClipDescription();
                        dragStartPosition = (int) event.getLocalState();
                        // The local state must be an Integer start index; the row joins the drag
                        // only if its container is visible and the label matches.
                        result = !containerHidden && DRAG_LABEL.equals(description.getLabel());
                        break;
                    }
                    // A drop reports the move from the start index to this row, then falls through
                    // to settle the container like an exit.
                    case DragEvent.ACTION_DROP:
                        moveCallback.onItemMoved(dragStartPosition, position);
                    case DragEvent.ACTION_DRAG_EXITED: {
                        // Settling uses the last touch Y: a drag from above leaving through the
                        // lower half slides the row up a full height, and one from below leaving
                        // through the upper half slides it down; otherwise it returns to 0. With a
                        // 100px row dragged down, leaving at Y 70 gives -100.
                        if (touchY > itemView.getHeight() / 2) {
                            translationY = dragStartPosition <= position ? -itemView.getHeight() : 0;
                        } else {
                            translationY = dragStartPosition > position ? itemView.getHeight() : 0;
                        }
                        translationContainer.setTranslationY(translationY);
                        result = true;
                        break;
                    }
                    case DragEvent.ACTION_DRAG_ENTERED: {
                        result = true;
                        break;
                    }
                    // While the pointer moves over the row, the container shifts away from the
                    // dragged item. From below it moves by height minus Y, doubled in the lower
                    // half and held at the height above it; from above it moves by minus Y,
                    // doubled in the upper half and held at minus the height below it. With a
                    // 100px row dragged down, Y 30 gives -60 and Y 70 gives -100.
                    case DragEvent.ACTION_DRAG_LOCATION: {
                        touchY = event.getY();
                        int midY = itemView.getHeight();
                        if (dragStartPosition > position) {
                            translationY = midY - touchY;
                            if (touchY > midY / 2f) {
                                translationY *= 2;
                            } else {
                                translationY = midY;
                            }
                        } else {
                            translationY = -touchY;
                            if (touchY < midY / 2f) {
                                translationY *= 2;
                            } else {
                                translationY = -midY;
                            }
                        }
                        translationContainer.setTranslationY(translationY);
                        result = true;
                        break;
                    }
                    case DragEvent.ACTION_DRAG_ENDED: {
                        // When a drag ends, the row where it started asks for a no-move refresh,
                        // which rebinds all rows and resets their translation.
                        if (dragStartPosition == position) {
                            moveCallback.onItemMoved(dragStartPosition, dragStartPosition);
                        }
                        break;
                    }
                }
                return result;
            }
        };
    }

    /**
     * Adapter over the saved cities plus the trailing add-city row, with every row wired for drag
     * and click.
     */
    private static final class CityDragAdapter extends BaseListAdapter<City> {

        private View.OnClickListener deleteListener;
        private ItemMoveListener moveCallback;

        public CityDragAdapter(Context context, View.OnClickListener deleteCallback, ItemMoveListener moveCallback) {
            super(context);
            deleteListener = deleteCallback;
            this.moveCallback = moveCallback;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on every call; setting its drag listener on the row replaces
            // the previous holder's drag state.
            CityItemHolder holder = new CityItemHolder();
            LayoutInflater inflater = this.inflater;
            City city = getItem(position);
            // Listeners are assigned in array order: delete button, move callback, then the
            // listener for the row and drag button.
            Object[] params = new Object[]{
                    deleteListener, moveCallback, deleteListener
            };
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sl_weather_list_item, parent, false);
            }

            holder.cityText = (TextView) convertView.findViewById(R.id.list_item_text_city);

            holder.dragButton = (ImageButton) convertView.findViewById(R.id.btn_drag);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.btn_delete);
            holder.translationContainer = (ViewGroup) convertView.findViewById(R.id.translation_container);
            int index = 0;
            holder.deleteButton.setOnClickListener((View.OnClickListener) params[index++]);
            holder.moveCallback = (ItemMoveListener) params[index++];
            holder.clickListener = (View.OnClickListener) params[index++];

            convertView.setOnDragListener(holder.dragListener);
            convertView.setOnClickListener(holder.clickListener);
            holder.dragButton.setOnClickListener(holder.clickListener);
            holder.deleteButton.setTag(city);
            String cityName = city.name;
            // An entry without a name shows the add-new-location label.
            if (TextUtils.isEmpty(cityName)) {
                holder.cityText.setText(R.string.add_new_location);
            } else {
                holder.cityText.setText(cityName);
            }
            // Each bind clears any drag translation left on a recycled row.
            holder.translationContainer.setTranslationY(0);
            if (holder.containerHidden) {
                holder.translationContainer.setVisibility(View.VISIBLE);
                holder.containerHidden = false;
            }
            holder.itemView = convertView;
            holder.position = position;
            return convertView == null ? new View(parent.getContext()) : convertView;
        }

        @Override
        public final int getViewTypeCount() {
            return 2;
        }

        /**
         * The last row gets its own view type, so with two types the list recycles it apart from
         * city rows.
         */
        @Override
        public final int getItemViewType(int position) {
            if (position == getCount() - 1) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Marker entry kept last in the saved list; the drag callback removes it before saving IDs and
     * puts it back afterwards.
     */
    private static final City ADD_CITY_ITEM = new NullCity();

    private interface ItemMoveListener {
        void onItemMoved(int from, int to);
    }

    /**
     * Applies a drag: a same-index move only redraws the rows. Any other move reorders the adapter
     * list, saves the IDs in their new order, and makes the first city current if slot 0 was
     * involved. With [A, B, add] and a move from 0 to 1, the list becomes [B, A, add], IDs B then
     * A are saved and B becomes current.
     */
    private final ItemMoveListener dragCallback = new ItemMoveListener() {

        @Override
        public void onItemMoved(int from, int to) {
            if (from == to) {
                getDragAdapter().notifyDataSetChanged();
                return;
            } else {
                EventReporter.reportEvent(getApplicationContext(), 2253);
                final CityDragAdapter adapter = getDragAdapter();
                final List<City> cities = adapter.items;
                City city = cities.remove(from);
                cities.add(to, city);
                // The add-city row is taken out so it is not saved; moving A from 0 to 2 in [A, B,
                // add] gives [B, add, A], then [B, A] before saving.
                cities.remove(ADD_CITY_ITEM);
                // A LinkedHashSet keeps the list order and drops repeated IDs.
                Set<String> set = new LinkedHashSet<>();
                for (City item : cities) {
                    set.add(item.id);
                }
                CityStorage.saveCityIds(WeatherSettingActivity.this, set);
                cities.add(ADD_CITY_ITEM);
                adapter.notifyDataSetChanged();
                if (from == 0 || to == 0) {
                    WeatherManager.CurrentWeather.saveCurrent(WeatherSettingActivity.this, cities.get(0));
                }
                // Marks the session so the back button returns RESULT_OK.
                resultCode = RESULT_OK;
            }
        }
    };

    /**
     * Adapter over the search results, reading the activity's cities list directly.
     */
    private final class CityListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CityListAdapter(Context context) {
            super();
            this.inflater = (LayoutInflater) SystemServiceUtils.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            City city = cities.get(position);
            // Formats a result as name, admin (country), for example "Springfield, Ohio (US)".
            return city.name + ", " + city.admin + " (" + city.country + ")";
        }

        @Override
        public long getItemId(int position) {
            // Every row reports ID 0; clicks are resolved by position in onItemClick.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewHolder holder;
            // Inflates a row once and caches its text view in a tag holder for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sl_weather_city_item, parent, false);
                holder = new TextViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.city);
                convertView.setTag(holder);
            } else {
                holder = (TextViewHolder) convertView.getTag();
            }
            City city = cities.get(position);
            holder.textView.setText(city.name + ", " + city.admin + " (" + city.country + ")");
            return convertView;
        }
    }

}
