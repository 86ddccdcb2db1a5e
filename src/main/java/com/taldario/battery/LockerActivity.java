/*
 * Shows a full-screen charging page over the keyguard, built as a ViewPager whose page 0 is an
 * empty placeholder and page 1 the charging fragment; a weather detail page is appended as page 2
 * when event 3000024 arrives. Swiping to page 0 finishes the activity. Lifecycle callbacks attach
 * and detach the Wi-Fi, mobile-signal and call-state listeners that drive the status icons, and a
 * sticky event subscriber either handles numeric events locally or forwards them to the fragment
 * at index 1. The shared LockerAdController receives focus and leaving flags, and its handler's
 * messages are scheduled or cleared from onStart, onStop, onWindowFocusChanged and onDestroy.
 * Background alpha is written both by page scrolling and by a brightness animator, and the
 * animating flag keeps scrolling from writing while the animator owns it.
 */
package com.taldario.battery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

import com.taldario.prefs.BatteryPrefs;
import com.taldario.base.device.state.PowerHelper;
import com.taldario.prefs2.ModLockerPrefs;
import com.taldario.stats.EventReporter;
import com.taldario.battery.ads.AdCache;
import com.taldario.battery.ads.AdPolicy;
import com.taldario.battery.blur.BlurManager;
import com.taldario.battery.events.AdCardItem;
import com.taldario.battery.events.BatteryAlertItem;
import com.taldario.battery.events.CardItem;
import com.taldario.battery.view.BatteryView;
import com.taldario.battery.view.ChargingBackgroundView;
import com.taldario.battery.view.MobileSignalView;
import com.taldario.battery.view.WifiView;
import com.taldario.fw.event.ApusEvent;
import com.taldario.fw.util.CommonUtils;
import com.taldario.locker.R;
import com.taldario.util.SignalStrengthUtils;
import com.taldario.weather.ui.WeatherDetailFragment;
import com.taldario.weather.ui.WeatherDetailFragment2;
import com.baoyz.widget.PullRefreshLayout;
import com.baoyz.widget.PullRefreshLayout$5;
import com.valtaza.AdLoader2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import org.galvalor.stark.nativeads.NativeAd2;

/**
 * 锁屏界面的顶层容器。
 */
@SuppressWarnings("deprecation")
public class LockerActivity extends FragmentActivity {

    /**
     * Set by event 3000019 and cleared by event 3000020. While it is true, onPageScrolled leaves
     * the background alpha alone and a repeated 3000019 does not restart the animator.
     */
    private boolean animating;

    /**
     * Duration in milliseconds of each of the two shake passes in onNewIntent: 1200 + 500 ms delay
     * + 1200 gives about 2.9 s in total.
     */
    private static final int UNLOCK_TIP_BLINK_ANIMATION_DURATION = 1200;

    /**
     * 充电接口view
     */
    private ChargingFragment chargingFragment;

    /**
     * Package-private so that BrightnessUpdateListener and its runnable can read it directly.
     */
    ChargingBackgroundView backgroundView;

    private BatteryView batteryView;
    private WifiView wifiView;
    private MobileSignalView mobileSignalView;
    private ImageView airplaneModeIcon;

    /**
     * Created at the end of initController. cacheAdFromEvent checks it for null, but the lifecycle
     * and event methods assume onCreate has already run.
     */
    private LockerAdController handlerHolder;

    /**
     * Animates an int from 0 to 255 over 900 ms and feeds each value to the background drawable's
     * alpha; event 3000020 reverses it back toward 0.
     */
    private ValueAnimator brightnessAnimator;

    private View decorView;
    /**
     * 是否有手机卡
     */
    private boolean simConnected = false;

    private ViewPager viewPager;

    /**
     * Its fragment list is read directly by index in several methods, which rely on index 1 being
     * the charging fragment.
     */
    private FragmentAdapter pagerAdapter;

    /**
     * Registered in onResume only when simConnected is true, but unregistered in onPause every
     * time.
     */
    private SignalStrengthUtils.MobileSignalListener signalStrengthListener = new SignalStrengthUtils.MobileSignalListener() {

        @Override
        public void onMobileLevelChanged(int rssi) {
            mobileSignalView.setLevel(rssi);
        }

        @Override
        public void onDataConnectionStateChanged(int state) {
            // Any data connection state other than disconnected counts as connected.
            boolean isConnected = state != TelephonyManager.DATA_DISCONNECTED;
            mobileSignalView.setConnectionState(isConnected);
            // Recomputed here because airplane mode hides the mobile icon whatever the data state
            // is.
            updateSignalVisibility();
        }
    };

    /**
     * Registered on every onResume and unregistered on every onPause.
     */
    private SignalStrengthUtils.WifiSignalListener wifiSignalListener = new SignalStrengthUtils.WifiSignalListener() {
        @Override
        public void onWifiLevelChanged(int rssi) {
            wifiView.setLevel(rssi);
        }

        @Override
        public void onWifiStateChanged(int wifiState) {
            // ENABLED shows the icon and DISABLED hides it while keeping its layout space; the
            // transitional enabling and disabling states only mark it disconnected and leave
            // visibility unchanged.
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                wifiView.setVisibility(View.VISIBLE);
            } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                wifiView.setVisibility(View.INVISIBLE);
            } else {
                wifiView.setConnectionState(false);
            }
        }

        @Override
        public void onConnectionChanged(NetworkInfo networkInfo) {
            // Assumes a non-null NetworkInfo; the connection flag alone sets the icon's connected
            // look.
            wifiView.setConnectionState(networkInfo.isConnected());
            updateSignalVisibility();
        }
    };

    ///////////////////////////////////////////////////////////////////////////////
    ///////生命周期///////
    ///////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the window background avoids drawing it under the full-screen layout. The two
        // flags let the window show above the keyguard and ask to dismiss a non-secure keyguard,
        // and they are added before setContentView.
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.sl_locker_activity);

        decorView = getWindow().getDecorView();
        // initView runs first so that the views and the pager adapter exist before initController
        // registers this activity for events that its handler writes to.
        initView();
        initController();

        EventReporter.reportEvent(getApplication(), 2202);
    }

    /**
     * Registers for charging events, builds the brightness animator, listens for call state and
     * finally creates the ad controller. Telephony errors are swallowed so that a missing service
     * does not stop the screen from opening.
     */
    private void initController() {
        /**
         * 注册事件监听
         */
        ChargingController.getInstance(getApplicationContext()).eventBus.register(this);
        /**
         * 背景透明度动画
         */
        brightnessAnimator = new ValueAnimator();
        brightnessAnimator.setDuration(900);
        brightnessAnimator.setIntValues(0, 255);
        // The update listener posts each frame to the background view rather than writing alpha
        // here.
        brightnessAnimator.addUpdateListener(new BrightnessUpdateListener(this));

        // The listener keeps only a weak reference, so the telephony registration does not keep
        // the activity alive; onDestroy removes it with LISTEN_NONE.
        phoneListener = new PhoneCallListener(this);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getApplication().getSystemService(TELEPHONY_SERVICE);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }

        handlerHolder = new LockerAdController(this);
    }

    private void initView() {
        batteryView = (BatteryView) findViewById(R.id.battery_view);
        wifiView = (WifiView) findViewById(R.id.locker_wifi);
        mobileSignalView = (MobileSignalView) findViewById(R.id.locker_mobile_signal);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        backgroundView = (ChargingBackgroundView) findViewById(R.id.backgroundView);
        /**
         * 飞行模式icon
         */
        airplaneModeIcon = (ImageView) findViewById(R.id.locker_airplane_mode);
        // Stays hidden until updateSignalVisibility finds airplane mode on.
        airplaneModeIcon.setVisibility(View.GONE);

        backgroundView.setBlurManager(new BlurManager(getApplicationContext()));

        // Page order matters: index 0 is an empty placeholder that unlocks when selected, index 1
        // is the charging page, and index 2 is added later for weather. Index 1 is hard-coded in
        // onResume, onStart, onNewIntent and the event handler.
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        chargingFragment = new ChargingFragment();
        pagerAdapter.addFragment(new Fragment());   // add placeholder fragment
        pagerAdapter.addFragment(chargingFragment);
        // Keeps up to two pages on either side of the current one alive, so with at most three
        // pages none is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Starts on the charging page so that a swipe to the left reaches the placeholder, which
        // finishes the activity.
        viewPager.setCurrentItem(1);

        // 充电标识是否显示
        BatteryPrefs pref = BatteryPrefs.getInstance(this);
		/* 充电标识开关,1为显示,0为关闭 */
        int chargeSwitch = pref.getInt("cg.pwb", 1);
        View chargingTagLayout = findViewById(R.id.rl_charging_tag_layout);
        chargingTagLayout.setVisibility(chargeSwitch > 0 ? View.VISIBLE : View.GONE);

        View headerView = findViewById(R.id.sl_charging_icon);
		/* 充电图标是否显示,1为显示,0为关闭 */
        int chargingIconSwitch = pref.getInt("cg.pwbi", 0);
        // The default is 0, so the icon stays hidden unless the preference holds a positive value;
        // when shown it is drawn at 75% opacity.
        if (chargingIconSwitch > 0) {
            headerView.setVisibility(View.VISIBLE);
            headerView.setAlpha(0.75f);
        } else {
            headerView.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        // Re-reads radio state on every resume because the listeners are detached while paused,
        // then makes the unlock tip of the charging page visible.
        super.onResume();
        EventReporter.reportEvent(getApplication(), 2203);
        ChargingController.startServiceIfStale(LockerActivity.this);

        SignalStrengthUtils.registerWifiListener(this, wifiSignalListener);

        boolean isWifiEnabled = SignalStrengthUtils.isWifiEnabled(this);
        wifiView.setVisibility(isWifiEnabled ? View.VISIBLE : View.INVISIBLE);

        if (isWifiEnabled) {
            int wifiRssi = SignalStrengthUtils.getWifiLevel(this);
            wifiView.setLevel(wifiRssi);
        }

        // Only a count of exactly one counts as a SIM; with two SIMs simConnected stays false and
        // the mobile icon stays hidden.
        boolean isSimExist = SignalStrengthUtils.getSimCount(this) == 1;

        boolean isPhoneServiceEnable = SignalStrengthUtils.isPhoneServiceEnabled(LockerActivity.this);
        // Also read by updateSignalVisibility, which can still hide the icon for airplane mode.
        simConnected = (isSimExist && isPhoneServiceEnable);

        if (simConnected) {
            mobileSignalView.setVisibility(View.VISIBLE);
            SignalStrengthUtils.registerMobileListener(LockerActivity.this, signalStrengthListener);
        } else {
            mobileSignalView.setVisibility(View.GONE);
        }
        updateSignalVisibility();

        // The visibility flag is set even when the tip view has not been inflated yet; the view
        // itself is touched only when it already exists.
        List<Fragment> fragmentList = pagerAdapter.fragments;
        if (fragmentList.size() >= 2) {
            Fragment f = fragmentList.get(1);
            if (f instanceof ChargingFragment && !f.isDetached()) {
                ChargingFragment chargingPage = (ChargingFragment) f;
                chargingPage.unlockVisible = true;
                if (chargingPage.unlockText != null) {
                    chargingPage.unlockText.setVisibility(View.VISIBLE);
                }
            }
        }

        // Posted on the default bus, not on the controller's bus that this activity subscribes to.
        EventBus.getDefault().post(new ApusEvent(3000028));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The mobile listener is unregistered even when onResume never registered it.
        EventBus.getDefault().post(new ApusEvent(3000029));
        SignalStrengthUtils.unregisterMobileListener(LockerActivity.this, signalStrengthListener);
        SignalStrengthUtils.unregisterWifiListener(LockerActivity.this, wifiSignalListener);
    }

    /**
     * Example: with airplane mode on, the airplane icon shows and the mobile icon is gone; with it
     * off and simConnected true, the mobile icon shows. Any pending Wi-Fi refresh is removed
     * before a new one is posted 200 ms later, so rapid calls collapse into one refresh.
     */
    private void updateSignalVisibility() {
        boolean isAirplaneMode = PowerHelper.getInstance(LockerActivity.this).isAirplaneModeOn();
        airplaneModeIcon.setVisibility(isAirplaneMode ? View.VISIBLE : View.GONE);
        airplaneModeIcon.removeCallbacks(airplaneRefreshTask);
        airplaneModeIcon.postDelayed(airplaneRefreshTask, 200L);
        mobileSignalView.setVisibility(isAirplaneMode ? View.GONE : (simConnected ? View.VISIBLE : View.GONE));
    }

    /**
     * Cases that end in break fall through to forwarding the event to the fragment at index 1;
     * cases that return are handled only here. For example, 3000003 updates the battery level and
     * is then forwarded, while 3000025 sets the charging state and stops.
     */
    @Subscribe(sticky = true)
    @Keep
    public void onEventMainThread(ApusEvent event) {
        switch (event.eventId) {
            case 3000003:
            case 3000026:
                // The payload must be a BatteryAlertItem or null; a null payload skips the level
                // update but the event is still forwarded.
                BatteryAlertItem battery = (BatteryAlertItem) event.item;
                if (battery != null) {
                    batteryView.setLevel(battery.threshold);
                }
                break;
            case 3000014:
                // Marks the ad controller as leaving before asking it to refresh.
                handlerHolder.leaving = true;
                handlerHolder.refresh();
                break;
            case 3000017:
                // The payload must be an Integer page index.
                viewPager.setCurrentItem(((Integer) event.item).intValue());
                return;
            case 3000019:
                if (!animating)
                    brightnessAnimator.start();
                animating = true;
                return;
            case 3000020:
                if (animating) {
                    brightnessAnimator.reverse();
                }
                animating = false;
                return;
            case 3000021:
                return;
            case 3000024:
                // The count check adds the weather page only once, even if the sticky event is
                // delivered again. One second later the charging page gets its own copy of the
                // event, unless the activity is finishing by then.
                if (pagerAdapter.getCount() < 3) {
                    pagerAdapter.addFragment(new WeatherDetailFragment());
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pagerAdapter != null && !isFinishing()) {
                                Fragment f = pagerAdapter.getItem(1);
                                if (f instanceof ChargingFragment) {
                                    ((ChargingFragment) f).onDispatchEventBus(new ApusEvent(3000024));
                                }
                            }
                        }
                    }, 1000L);
                }
                return;

            case 3000025:
                batteryView.setCharging((Boolean) event.item);
                return;
            case 3000027:
                updateSignalVisibility();
                break;
            default:
                break;
        }
        // After initView the list always holds at least two entries, so index 1 is the charging
        // fragment.
        Fragment f = pagerAdapter.getItem(1);
        if (f instanceof ChargingFragment) {
            ((ChargingFragment) f).onDispatchEventBus(event);
        }
    }

    @Override
    protected void onStart() {
        // Reports the start, then schedules message 22 for 3 s later when the window lacks focus,
        // or cancels a pending one when it has focus. If the controller was paused, the pager
        // returns to the charging page and the paused flag is cleared.
        super.onStart();
        // 手机锁屏界面展示
        EventReporter.reportEvent(getApplication(), 2204);

        LockerAdController adController = handlerHolder;
        Handler handler = adController.handler;
        if (handler != null) {
            if (!adController.hasFocus) {
                handler.sendEmptyMessageDelayed(22, 3000L);
            } else {
                handler.removeMessages(22);
            }
        }
        ChargingController controller = ChargingController.getInstance(getApplicationContext());
        if (controller.paused) {
            if (viewPager.getCurrentItem() != 1) {
                viewPager.setCurrentItem(1);
            }
            controller.paused = false;
        }
    }

    @Override
    protected void onStop() {
        // Message 22 is cancelled and the controller's timer stopped only while the handler still
        // exists; onDestroy sets it to null.
        super.onStop();
        EventReporter.reportEvent(getApplication(), 2205);
        LockerAdController adController = handlerHolder;
        Handler handler = adController.handler;
        if (handler != null) {
            handler.removeMessages(22);
            adController.stopTimer();
        }
    }

    @Override
    protected void onDestroy() {
        // Tear-down order: telephony listener, bus registration, the ad-request preference, the
        // animator, then the ad controller's handler. Two closing events are posted on the default
        // bus at the end.
        super.onDestroy();
        Context appContext = getApplication();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(TELEPHONY_SERVICE);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
        }
        ChargingController.getInstance(this).eventBus.unregister(this);
        // This preference only ever changes from false to true here.
        if (!ModLockerPrefs.getBoolean(this, "sp_key_allow_req_ad", false)) {
            ModLockerPrefs.setBoolean(this, "sp_key_allow_req_ad", true);
        }
        // Listeners are removed before cancelling so that no further frames post alpha writes to a
        // view that is going away.
        brightnessAnimator.removeAllUpdateListeners();
        brightnessAnimator.cancel();
        LockerAdController adController = handlerHolder;
        // Nulling the handler after clearing its queue makes the later null checks in onStart,
        // onStop and onWindowFocusChanged skip their work.
        adController.counter = 0;
        if (adController.handler != null) {
            adController.handler.removeCallbacksAndMessages(null);
            adController.handler = null;
        }
        EventBus.getDefault().post(new ApusEvent(3000030));
        EventBus.getDefault().post(new ApusEvent(3000033));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing extra reads as 2, and only the value 3 triggers the shake of the unlock
            // tip.
            int entryFrom = intent.getIntExtra("entry_from", 2);
            if (3 == entryFrom) {
                List<Fragment> fragmentList = pagerAdapter.fragments;
                if (fragmentList.size() >= 2) {
                    Fragment f = fragmentList.get(1);
                    if (f instanceof ChargingFragment && !f.isDetached()) {
                        ChargingFragment chargingPage = (ChargingFragment) f;
                        View tipView = chargingPage.unlockText;
                        if (tipView != null && chargingPage.getActivity() != null
                                && !chargingPage.getActivity().isFinishing()) {
                            // 解锁提示左右抖动两次
                            if (chargingPage.animatorSet == null) {
                                // Built once per fragment and kept in animatorSet; later calls
                                // only restart it. On the first call start() runs twice in a row.
                                chargingPage.animatorSet = new AnimatorSet();
                                ObjectAnimator animator = ObjectAnimator.ofFloat(tipView, View.TRANSLATION_X,
                                        new float[]{0.0f, CommonUtils.dpToPx(tipView.getContext(), 10.0f)});
                                // CycleInterpolator(4) maps progress to a sine with four periods,
                                // and its output of -1 to 1 scales the 0 to 10 dp range. The tip
                                // therefore swings between -10 dp and +10 dp four times in 1200
                                // ms.
                                animator.setInterpolator(new CycleInterpolator(4.0f));
                                animator.setDuration(UNLOCK_TIP_BLINK_ANIMATION_DURATION);
                                ObjectAnimator secondAnimator = animator.clone();
                                // The clone repeats the same shake after a 500 ms pause, and
                                // playSequentially chains it after the first.
                                secondAnimator.setStartDelay(500L);
                                chargingPage.animatorSet.playSequentially(animator, secondAnimator);
                                chargingPage.animatorSet.start();
                            }
                            chargingPage.animatorSet.start();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // Besides closing, this stops the controller monitor's refresh and marks the ad controller
        // as leaving. Zero transition animations make the screen vanish without a slide.
        super.finish();
        ChargingController controller = ChargingController.getInstance(getApplication());
        if (null != controller.monitor) {
            controller.monitor.cancelRefresh();
        }

        handlerHolder.leaving = true;

        overridePendingTransition(0, 0);
    }

    ///////////////////////////////////////////////////////////////////////////////
    ///////自定义控件初始化///////
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * ViewPager 的滚动监听器
     */
    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Swiping from page 1 back toward 0 gives position 0, so position * offset is 0 and
            // nothing changes. Swiping toward the weather page gives position 1, so an offset of
            // 0.5 sets alpha to 127 and the background fades in as the page moves.
            if (!animating) {
                Drawable background = backgroundView.getBackground();
                if (background != null && position * positionOffset != 0) {
                    background.setAlpha((int) (255 * positionOffset));
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Reaching the placeholder page is the unlock gesture and closes the screen.
            if (position == 0) {
                finish();
                EventReporter.reportEvent(LockerActivity.this, 2210);
            } else if (position == 1) {
                EventReporter.reportEvent(LockerActivity.this, 2276);
            } else if (position == 2) {
                Fragment selectedFragment = pagerAdapter.getItem(2);
                if (selectedFragment instanceof WeatherDetailFragment) {
                    final Context context = getApplicationContext();
                    if (context != null) {
                        WeatherDetailFragment weatherFragment = (WeatherDetailFragment) selectedFragment;
                        if (weatherFragment.forecastFragment != null) {
                            WeatherDetailFragment2 content = weatherFragment.forecastFragment;
                            Context fragmentContext = content.getContext();
                            if (fragmentContext != null) {
                                EventReporter.reportEvent(fragmentContext, 2275);
                                Context appContext = fragmentContext.getApplicationContext();
                                LockerSettings.getInstance(content.getActivity());
                                // 满足条件时重新加载天气页广告
                                if (LockerSettings.isWeatherAdEnabled(appContext)
                                        && (content.adContainer == null || content.adContainer.getVisibility() == View.VISIBLE)
                                        && AdPolicy.canLoadAd(appContext)
                                        && (content.adModel == null || content.adModel.isExpired())) {
                                    if (content.adLoader != null) {
                                        content.adLoader.destroy();
                                    }
                                    content.adModel = null;
                                    Context loaderContext = appContext.getApplicationContext();
                                    EventReporter.reportEvent(loaderContext, 2271);
                                    content.adLoader = new AdLoader2(loaderContext, 131075);
                                    content.adLoader.setAdListener(content);
                                    content.adLoader.load();
                                }
                            }
                        }
                        // When the activity was opened with entry_from 1, the forecast's refresh
                        // layout gets its runnable posted 500 ms later.
                        if (1 == getIntent().getIntExtra("entry_from", 2) && weatherFragment.forecastFragment != null) {
                            WeatherDetailFragment2 content = weatherFragment.forecastFragment;
                            PullRefreshLayout refreshLayout = content.swipeRefresh;
                            refreshLayout.postDelayed(new PullRefreshLayout$5(refreshLayout), 500L);
                            EventReporter.reportEvent(content.getContext(), 2278);
                        }
                        // Posted on the controller's bus every time the weather page is selected,
                        // whether or not an ad was requested.
                        ChargingController.getInstance(context).eventBus.post(new ApusEvent(3000034));
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public void onFragmentOnClick(View view) {
        handlerHolder.handleFragmentClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LockerAdController adController = handlerHolder;
        // Focus is stored on the controller so that onStart can decide whether to schedule message
        // 22.
        adController.hasFocus = hasFocus;
        Handler handler = adController.handler;
        // Gaining focus clears every pending handler message and resets the leaving flag. Losing
        // focus while leaving cancels only message 20.
        if (hasFocus) {
            if (handler != null) {
                handler.removeMessages(20);
                handler.removeCallbacksAndMessages(null);
            }
            adController.leaving = false;
        } else if (handler != null && adController.leaving) {
            adController.handler.removeMessages(20);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    ///////事件接收///////
    ///////////////////////////////////////////////////////////////////////////////

    public final void cacheAdFromEvent(CardItem item) {
        // A native ad on a type-1 AdCardItem is linked to this activity's ad controller in the
        // shared cache map. Any earlier link is removed first so that the current controller
        // replaces it, and both steps lock on AdCache.class; other items are ignored.
        if (handlerHolder == null) {
            return;
        }
        if (item.getType() == 1 && item instanceof AdCardItem) {
            final NativeAd2 nativeAd = ((AdCardItem) item).nativeAd;
            // 先移除旧的关联，再关联到当前控制器
            AdCache cache = AdCache.getInstance();
            synchronized (AdCache.class) {
                if (cache.adMap.containsKey(nativeAd)) {
                    cache.adMap.remove(nativeAd);
                }
            }
            AdCache newCache = AdCache.getInstance();
            synchronized (AdCache.class) {
                if (!newCache.adMap.containsKey(nativeAd)) {
                    newCache.adMap.put(nativeAd, handlerHolder);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment on the current page gets the first chance to consume the key.
        if (pagerAdapter != null && !pagerAdapter.fragments.isEmpty()) {
            Fragment fragment = pagerAdapter.fragments.get(viewPager.getCurrentItem());
            if (fragment != null && fragment instanceof KeyDownHandler) {
                if (((KeyDownHandler) fragment).handleKeyDown(keyCode)) {
                    return true;
                }
            }
        }
        // Without a fragment claim, every key except MENU is reported as handled without calling
        // super; MENU returns false so it gets default handling.
        return keyCode != KeyEvent.KEYCODE_MENU;
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down first dismisses the charging page's guide dialog. Exceptions from the
        // dismissal or from dispatching are swallowed, and in that case the event is reported as
        // unhandled.
        boolean handled = false;
        try {
            if (chargingFragment != null) {
                ChargingFragment fragment = chargingFragment;
                try {
                    if (ev.getAction() == MotionEvent.ACTION_DOWN && fragment.guideDialog != null) {
                        fragment.guideDialog.dismiss();
                        fragment.guideDialog = null;
                    }
                } catch (Exception e) {
                }
            }
            handled = super.dispatchTouchEvent(ev);
        } catch (Exception e) {

        }
        return handled;
    }

    /**
     * Tracks call state so the screen steps aside during calls. Example of an answered call: IDLE
     * to RINGING moves the task back, RINGING to OFFHOOK moves it back again, and OFFHOOK to IDLE
     * relaunches the locker with source 2. An outgoing call goes IDLE to OFFHOOK, which matches no
     * branch, so lastCallState stays IDLE and hanging up relaunches nothing.
     */
    private static final class PhoneCallListener extends PhoneStateListener {
        /**
         * * @see TelephonyManager.CALL_STATE_IDLE 0
         * * @see TelephonyManager.CALL_STATE_RINGING 1
         * * @see TelephonyManager.CALL_STATE_OFFHOOK 2
         */
        private int lastCallState = TelephonyManager.CALL_STATE_IDLE;

        /**
         * Changes only when a branch fires, and not at all while the activity is gone or
         * finishing.
         */
        private final WeakReference<LockerActivity> activityRef;

        private PhoneCallListener(LockerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            try {
                LockerActivity activity = (LockerActivity) activityRef.get();
                if (activity == null || activity.isFinishing())
                    return;
                if (lastCallState == TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_RINGING) {
                    lastCallState = state;
                    activity.moveTaskToBack(true);
                } else if (lastCallState == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    lastCallState = state;
                    activity.moveTaskToBack(true);
                } else if (lastCallState != TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_IDLE) {
                    lastCallState = state;
                    LockerLauncher
                            .launchLocker(
                                    activity.getApplication(),
                                    2);
                }
            } catch (Exception e) {

            }
        }
    }

    private PhoneCallListener phoneListener;

    /**
     * Runs 200 ms after each updateSignalVisibility. It uses GONE, whereas onResume and the Wi-Fi
     * listener use INVISIBLE, so after it runs a disabled Wi-Fi icon no longer reserves space.
     */
    private final Runnable airplaneRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (wifiView != null) {
                boolean isWifiEnabled = PowerHelper.getInstance(LockerActivity.this).isWifiEnabled();
                wifiView.setVisibility(isWifiEnabled ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * A fragment implementing this is asked first in onKeyDown; returning true consumes the key.
     */
    interface KeyDownHandler {
        boolean handleKeyDown(int keyCode);
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Adapter 使用 FragmentStatePagerAdapter
     */
    private final class FragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Fragments are only ever appended, so the count goes from 2 to 3 once the weather page is
         * added. getItem returns the stored instance instead of creating a new one.
         */
        public List<Fragment> fragments = new ArrayList<>();

        /**
         * Return a new FragmentStatePagerAdapter.
         *
         * @param fm The FragmentManager that will interact with this adapter.
         */
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public final void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public final Fragment getItem(int position) {
            // Throws for an index beyond the list; callers use 1, 2 or the current pager item.
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }
    }

    /**
     * Update listener of the locker's background brightness animation: each frame's alpha is written
     * on the background view's thread by BackgroundAlphaWriter.
     */
    static final class BrightnessUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Holds a strong reference to the activity; onDestroy removes this listener from the
         * animator.
         */
        final LockerActivity activity;

        BrightnessUpdateListener(LockerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            if (activity.backgroundView != null) {
                // Each frame posts a new runnable that holds the animator rather than the frame's
                // value.
                activity.backgroundView.post(new BackgroundAlphaWriter(this, animation));
            }
        }

        static final class BackgroundAlphaWriter implements Runnable {
            final BrightnessUpdateListener listener;
            final ValueAnimator animator;

            BackgroundAlphaWriter(BrightnessUpdateListener listener, ValueAnimator valueAnimator) {
                this.listener = listener;
                this.animator = valueAnimator;
            }

            @Override
            public final void run() {
                if (this.listener.activity.backgroundView != null && !this.listener.activity.isFinishing()) {
                    Drawable background = this.listener.activity.backgroundView.getBackground();
                    if (background != null) {
                        // The value is read when the runnable runs, not when it was posted, so a
                        // late runnable writes the newest 0 to 255 value; reverse() runs it from
                        // 255 back to 0.
                        background.setAlpha(((Integer) this.animator.getAnimatedValue()).intValue());
                    }
                }
            }
        }
    }
}
