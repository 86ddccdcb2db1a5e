/*
 * Renders a quick-settings panel of toggle tiles (mobile data, Wi-Fi, hotspot, GPS, Bluetooth,
 * vibrate, screen timeout, calculator, ringtone) plus a brightness slider, all reading and writing
 * device state through one shared SystemSettingsHelper. A tap on a tile flips its setting and
 * updates the tile only when the helper reports success, while a long press opens the matching
 * system settings screen and finishes the host activity if that screen opened. Tile states are
 * pulled by refreshSwitchers when the panel is attached while visible or starts fading in, and
 * pushed by a state listener that is registered only while the view is attached. Any touch that no
 * tile consumes fades the panel out and then removes it from layout.
 */
package com.taldario.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldario.battery.view.ShortcutView;
import com.taldario.common.view.ToastUtils;
import com.taldario.stats.EventReporter;
import com.taldario.core.tools.switches.SystemSettingsHelper;
import com.taldario.locker.R;
import com.taldario.util.CalculatorLauncher;

import org.interlaken.common.utils.SystemServiceUtils;

/**
 * Acts as its own click and long-click listener for every tile, so both handlers dispatch on the
 * clicked view's id.
 */
public class ShortcutLayout extends FrameLayout
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Shared helper behind all reads and writes of device settings, and the source that pushes
     * Wi-Fi, hotspot and mobile-data changes to this panel.
     */
    private SystemSettingsHelper settingsHelper;

    private ShortcutView mobileDataView;
    private ShortcutView wifiView;
    private ShortcutView hotspotView;
    private ShortcutView gpsView;
    private ShortcutView bluetoothView;
    private ShortcutView vibrateView;
    private ShortcutView lockScreenView;
    private ShortcutView calculatorView;
    private ShortcutView ringtoneView;

    /**
     * Fetched on the first tap that turns vibration on, then reused for later taps.
     */
    private Vibrator vibrator;
    private TextView brightnessText;
    /**
     * Fade-out animator, built once by hide and reused so that repeated touches never stack
     * animations.
     */
    private ObjectAnimator hideAnimator;
    private SeekBar brightnessSeekBar;
    ObjectAnimator alphaAnimator;

    public ShortcutLayout(Context context) {
        this(context, null);
    }

    public ShortcutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the panel into this layout, wires all nine tiles to the same listeners and sets up
     * the slider, so every view id used in onClick and onLongClick must exist in the inflated
     * layout.
     */
    public ShortcutLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        settingsHelper = SystemSettingsHelper.getInstance(context);

        inflate(context, R.layout.sl_shortcut_activity, this);
        mobileDataView = findViewById(R.id.shortcut_mobile_data_view);
        wifiView = findViewById(R.id.shortcut_wifi_view);
        hotspotView = findViewById(R.id.shortcut_hotspot_view);
        gpsView = findViewById(R.id.shortcut_gps_view);
        bluetoothView = findViewById(R.id.shortcut_bluetooth_view);
        vibrateView = findViewById(R.id.shortcut_vibrate_view);
        lockScreenView = findViewById(R.id.shortcut_lock_screen_view);
        calculatorView = findViewById(R.id.shortcut_calculator_view);
        ringtoneView = findViewById(R.id.shortcut_ringtone_view);
        brightnessText = findViewById(R.id.shortcut_brightness_text);
        brightnessSeekBar = findViewById(R.id.shortcut_brightness_adjust_seek_bar);

        mobileDataView.setOnClickListener(this);
        wifiView.setOnClickListener(this);
        hotspotView.setOnClickListener(this);
        gpsView.setOnClickListener(this);
        bluetoothView.setOnClickListener(this);
        vibrateView.setOnClickListener(this);
        lockScreenView.setOnClickListener(this);
        calculatorView.setOnClickListener(this);
        ringtoneView.setOnClickListener(this);

        mobileDataView.setOnLongClickListener(this);
        wifiView.setOnLongClickListener(this);
        hotspotView.setOnLongClickListener(this);
        gpsView.setOnLongClickListener(this);
        bluetoothView.setOnLongClickListener(this);
        vibrateView.setOnLongClickListener(this);
        lockScreenView.setOnLongClickListener(this);
        calculatorView.setOnLongClickListener(this);
        ringtoneView.setOnLongClickListener(this);

        // The slider's range matches the helper's maximum brightness, so progress can be passed to
        // the window directly.
        brightnessSeekBar.setMax(settingsHelper.getMaxBrightness());
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags are handled; setProgress from refreshSwitchers reports b as
                // false and so changes neither the window nor the label.
                if (b) {
                    brightnessText.setVisibility(View.VISIBLE);
                    brightnessText.setAlpha(1);
                    try {
                        Window currentWindow = getActivityWindow();
                        // Switch to manual brightness mode
                        Settings.System.putInt(getContext().getContentResolver(), "screen_brightness_mode", 0);
                        // The stored brightness is applied to the window first, and only then is
                        // the window set to the dragged value, so the final window brightness
                        // follows the thumb.
                        settingsHelper.setWindowBrightness(currentWindow, settingsHelper.getBrightness());
                        Window window = getActivityWindow();
                        if (window != null) {
                            settingsHelper.setWindowBrightness(window, i);
                        }
                        // Converts progress into a percentage for the label: with a maximum of 200
                        // and progress 50, 50 / 200 * 100 gives 25; the cast drops any fraction.
                        int brightness = (int) ((float)i / settingsHelper.getMaxBrightness() * 100);
                        brightnessText.setText(getContext().getString(R.string.tool_brightness, brightness));
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                brightnessText.setAlpha(1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Fades the label out over one second, then persists the final slider value as the
                // system brightness.
                brightnessText.animate().alpha(0).setDuration(1000).start();
                try {
                    Context ctx = seekBar.getContext();
                    // Offset the progress by the minimum brightness and clamp it to the valid range
                    int value = seekBar.getProgress() + settingsHelper.minBrightness;
                    // Keeps the written value within the helper's minimum and maximum: with a
                    // minimum of 10, a maximum of 255 and progress 250, the sum 260 is clamped to
                    // 255.
                    if (value < settingsHelper.minBrightness) {
                        value = settingsHelper.minBrightness;
                    }
                    int brightness = value > settingsHelper.maxBrightness ? settingsHelper.maxBrightness : value;
                    Settings.System.putInt(ctx.getApplicationContext().getContentResolver(), "screen_brightness",
                            brightness);
                } catch (Exception ignored) {
                }
                EventReporter.reportEventValue(2305, seekBar.getProgress());
            }
        });
        // The brightness label and slider start hidden and are removed from layout.
        brightnessText.setVisibility(View.INVISIBLE);
        brightnessSeekBar.setVisibility(View.GONE);
        brightnessText.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hide();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event so that an ancestor such as a scrolling container cannot take the
        // gesture from the panel or its slider.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fades the panel's alpha from 1 to 0 and makes it GONE when the fade ends; a call made while
     * the fade is already running is ignored.
     */
    public final void hide() {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(this, ALPHA, 1, 0);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ShortcutLayout.this.setVisibility(GONE);
                }
            });
        }
        if (!hideAnimator.isRunning()) {
            hideAnimator.start();
        }
    }

    /**
     * Returns null when the view was created with a non-Activity context, which callers must
     * handle.
     */
    private Window getActivityWindow() {
        Context context = getContext();
        if (context instanceof Activity) {
            return ((Activity)context).getWindow();
        } else {
            return null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            try {
                refreshSwitchers();
            } catch (Exception ignored) {
            }
        }
        // Registered here and removed in onDetachedFromWindow, so pushed updates arrive only while
        // the view is attached.
        settingsHelper.addStateListener(stateListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        settingsHelper.removeStateListener(stateListener);
    }

    /**
     * Reads every setting from the helper and repaints the tiles and slider; the calculator tile
     * has no state and is always shown as on.
     */
    public final void refreshSwitchers() {
        calculatorView.setSwitcherState(true);

        Context context = getContext();
        mobileDataView.setSwitcherState(settingsHelper.isMobileDataEnabled(context));
        wifiView.setSwitcherState(settingsHelper.isWifiEnabled());
        hotspotView.setSwitcherState(settingsHelper.isHotspotEnabled());
        bluetoothView.setSwitcherState(SystemSettingsHelper.isBluetoothEnabled());
        gpsView.setSwitcherState(settingsHelper.isGpsEnabled());
        ringtoneView.setSwitcherState(settingsHelper.isRingtoneEnabled());
        vibrateView.setSwitcherState(settingsHelper.isVibrateEnabled());
        int brightness = settingsHelper.getBrightness();

        brightnessSeekBar.setProgress(brightness);

        // Picks the icon for the current screen timeout in milliseconds; Integer.MAX_VALUE shows
        // the never icon with its switch off, and a value outside the six listed ones leaves the
        // icon unchanged.
        long timeout = settingsHelper.getScreenTimeout();
        if (timeout == 30000L) {
            lockScreenView.setSwitcherIconRes(R.drawable.tool_screen_off_timeout_30_seconds, true);
        } else if (timeout == 60000L) {
            lockScreenView.setSwitcherIconRes(R.drawable.tool_screen_off_1_mimutes, true);
        } else if (timeout == 120000L) {
            lockScreenView.setSwitcherIconRes(R.drawable.tool_screen_off_2_minutes, true);
        } else if (timeout == 300000L) {
            lockScreenView.setSwitcherIconRes(R.drawable.tool_screen_off_timeout_5_minutes, true);
        } else if (timeout == 600000L) {
            lockScreenView.setSwitcherIconRes(R.drawable.tool_screen_off_timeout_10_minutes, true);
        } else if (timeout == Integer.MAX_VALUE) {
            lockScreenView.setSwitcherIconRes(R.drawable.tool_screen_off_timeout_never, false);
        }
    }

    /**
     * Receives pushed changes from the helper while attached; only Wi-Fi, hotspot and mobile data
     * report changes this way, and a Wi-Fi connection also puts the network name on the tile.
     */
    private SystemSettingsHelper.StateListener stateListener = new SystemSettingsHelper.StateListener() {
        @Override
        public final void onWifiConnected(String ssid) {
            wifiView.setSwitcherState(true);
            wifiView.setSwitcherLabel(ssid);
        }

        @Override
        public final void onWifiStateChanged() {
            boolean enabled = settingsHelper.isWifiEnabled();
            wifiView.setSwitcherState(enabled);
        }

        @Override
        public final void onHotspotStateChanged() {
            boolean enabled = settingsHelper.isHotspotEnabled();
            hotspotView.setSwitcherState(enabled);
        }

        @Override
        public final void onMobileDataStateChanged() {
            boolean enabled = settingsHelper.isMobileDataEnabled(getContext());
            mobileDataView.setSwitcherState(enabled);
        }
    };

    /**
     * Looks up calculator apps asynchronously; the first callback shows a toast, the second
     * finishes the host activity, and the event is reported right away rather than after the
     * lookup.
     */
    private void openCalculator(final View v) {
        final Context context = v.getContext();
        CalculatorLauncher.checkCalculatorsAsync(context,
                new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, R.string.toast_no_find_calculator);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        closeHost();
                    }
                });
        EventReporter.reportEvent(2306);
    }

    /**
     * Finishes the host only when the context is an Activity, so the panel can also run in a
     * non-Activity context without crashing.
     */
    private void closeHost() {
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        if (context != null && context instanceof LockerActivity) {
            LockerActivity activity = (LockerActivity) context;
            activity.onFragmentOnClick(view);
        }
        if (view.getId() == R.id.shortcut_mobile_data_view) {
            Context ctx = getContext();
            // Requests the opposite of the current mobile-data state and repaints the tile only if
            // the helper reports that the change succeeded.
            boolean checked = !settingsHelper.isMobileDataEnabled(ctx);
            if (settingsHelper.setMobileData(ctx, checked)) {
                mobileDataView.setSwitcherState(checked);
            }
            EventReporter.reportEvent(2288);
        }
        if (view.getId() == R.id.shortcut_wifi_view) {
            try {
                // The target is the opposite of the current state; changed becomes true when the
                // radio is already in, or moving toward, that target, and otherwise reflects the
                // result of setWifiEnabled.
                boolean enabled = !settingsHelper.isWifiEnabled();
                WifiManager wifiManager = (WifiManager) SystemServiceUtils.getSystemService(settingsHelper.context, Context.WIFI_SERVICE);
                boolean changed;
                if (wifiManager != null) {
                    // Hotspot is turned off before Wi-Fi is turned on
                    if (enabled && settingsHelper.isHotspotEnabled()) {
                        settingsHelper.setHotspotEnabled(settingsHelper.context, false);
                    }
                    switch (wifiManager.getWifiState()) {
                        case WifiManager.WIFI_STATE_DISABLING:
                            changed = !enabled;
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            // Turning on a disabled radio calls setWifiEnabled, while turning it
                            // off needs no call and counts as success.
                            changed = enabled ? wifiManager.setWifiEnabled(true) : true;
                            break;
                        case WifiManager.WIFI_STATE_ENABLING:
                            changed = enabled;
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            changed = enabled ? true : wifiManager.setWifiEnabled(false);
                            break;
                        // Any other state, such as WIFI_STATE_UNKNOWN, is treated as a failed
                        // toggle and leaves the tile untouched.
                        default:
                            changed = false;
                            break;
                    }
                } else {
                    changed = false;
                }
                if (changed) {
                    String ssid = settingsHelper.getWifiSsid();
                    // Shows the network name when Wi-Fi was turned on and a name is known,
                    // otherwise the default label; turning Wi-Fi on also shows the hotspot tile as
                    // off, matching the hotspot shut-down above.
                    if (enabled && ssid != null) {
                        wifiView.setSwitcherLabel(ssid);
                    } else {
                        wifiView.setSwitcherLabel(getContext().getString(R.string.tool_wifi_switch));
                    }
                    wifiView.setSwitcherState(enabled);
                    if (enabled) {
                        hotspotView.setSwitcherState(false);
                    }
                }
                EventReporter.reportEvent(2290);
            } catch (Exception ignored) {
            }
        }
        if (view.getId() == R.id.shortcut_hotspot_view) {
            try {
                Context ctx = view.getContext();
                boolean enabled = !settingsHelper.isHotspotEnabled();
                // Enabling the hotspot also shows Wi-Fi as off with its default label, the
                // counterpart of the Wi-Fi branch turning the hotspot off.
                if (settingsHelper.setHotspotEnabled(ctx, enabled)) {
                    hotspotView.setSwitcherState(enabled);
                    if (enabled) {
                        wifiView.setSwitcherState(false);
                        wifiView.setSwitcherLabel(getContext().getString(R.string.tool_wifi_switch));
                    }
                }
                EventReporter.reportEvent(2292);
            } catch (Exception ignored) {
            }
        }
        // GPS cannot be toggled from the panel, so a tap opens the location settings just like a
        // long press, but reports its own event id.
        if (view.getId() == R.id.shortcut_gps_view) {
            EventReporter.reportEvent(2298);
            view.getContext();
            if (settingsHelper.openGpsSettings()) {
                closeHost();
            }
        }
        if (view.getId() == R.id.shortcut_bluetooth_view) {
            try {
                boolean enabled = !SystemSettingsHelper.isBluetoothEnabled();
                if (SystemSettingsHelper.setBluetoothEnabled(enabled)) {
                    bluetoothView.setSwitcherState(enabled);
                }
                EventReporter.reportEvent(2294);
            } catch (Exception ignored) {
            }
        }
        if (view.getId() == R.id.shortcut_vibrate_view) {
            try {
                getContext();
                // setRingtoneVibrate takes both flags, so the current ringtone state is passed
                // back unchanged while vibration is flipped.
                final boolean ringtoneEnabled = settingsHelper.isRingtoneEnabled();

                final boolean vzEnabled = settingsHelper.isVibrateEnabled();
                settingsHelper.setRingtoneVibrate(ringtoneEnabled, !vzEnabled);
                vibrateView.setSwitcherState(!vzEnabled);
                if (!vzEnabled) {
                    if (vibrator == null) {
                        vibrator = (Vibrator) SystemServiceUtils.getSystemService(getContext(), Context.VIBRATOR_SERVICE);
                    }
                    if (vibrator != null) {
                        // Vibrator pattern: wait 100 ms, vibrate 300 ms, and with repeat index -1
                        // play it only once, as feedback that vibration is now on.
                        long[] pattern = {100, 300};
                        vibrator.vibrate(pattern, -1);
                    }
                }
                EventReporter.reportEvent(2296);
            } catch (Exception ignored) {
            }
        }
        if (view.getId() == R.id.shortcut_lock_screen_view) {
            // Advances the timeout through 30 s, 1 min, 2 min, 5 min, 10 min and Integer.MAX_VALUE
            // for never; any other value, including never, wraps back to 30 s.
            try {
                int timeout = settingsHelper.getScreenTimeout();
                int nextTimeout;
                if (timeout == 30000) {
                    settingsHelper.setScreenTimeout(60000);
                    lockScreenView.setSwitcherIconRes(R.drawable.tool_screen_off_1_mimutes, true);
                    nextTimeout = 60000;
                } else if (timeout == 60000) {
                    settingsHelper.setScreenTimeout(120000);
                    lockScreenView.setSwitcherIconRes(R.drawable.tool_screen_off_2_minutes, true);
                    nextTimeout = 120000;
                } else if (timeout == 120000) {
                    settingsHelper.setScreenTimeout(300000);
                    lockScreenView.setSwitcherIconRes(R.drawable.tool_screen_off_timeout_5_minutes, true);
                    nextTimeout = 300000;
                } else if (timeout == 300000) {
                    settingsHelper.setScreenTimeout(600000);
                    lockScreenView.setSwitcherIconRes(R.drawable.tool_screen_off_timeout_10_minutes, true);
                    nextTimeout = 600000;
                } else if (timeout == 600000) {
                    settingsHelper.setScreenTimeout(Integer.MAX_VALUE);
                    lockScreenView.setSwitcherIconRes(R.drawable.tool_screen_off_timeout_never, false);
                    nextTimeout = Integer.MAX_VALUE;
                } else {
                    settingsHelper.setScreenTimeout(30000);
                    lockScreenView.setSwitcherIconRes(R.drawable.tool_screen_off_timeout_30_seconds, true);
                    nextTimeout = 30000;
                }
                EventReporter.reportEvent(2302);
                // Reports the newly chosen timeout in milliseconds as the event value.
                EventReporter.reportEventValue(2303, nextTimeout);
            } catch (Exception ignored) {
            }
        }
        if (view.getId() == R.id.shortcut_calculator_view) {
            openCalculator(view);
        }
        if (view.getId() == R.id.shortcut_ringtone_view) {
            try {
                view.getContext();
                final boolean ringtoneEnabled = settingsHelper.isRingtoneEnabled();
                final boolean vzEnabled = settingsHelper.isVibrateEnabled();
                // Mirror of the vibrate branch: the ringtone flag is flipped and the current
                // vibrate flag is passed back unchanged.
                settingsHelper.setRingtoneVibrate(!ringtoneEnabled, vzEnabled);
                ringtoneView.setSwitcherState(!ringtoneEnabled);
                EventReporter.reportEvent(2300);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        boolean consumed = false;
        if (view.getId() == R.id.shortcut_mobile_data_view) {
            if (SystemSettingsHelper.openMobileDataSettings(view.getContext())) {
                closeHost();
            }
            EventReporter.reportEvent(2289);
            consumed = true;
        } else if (view.getId() == R.id.shortcut_wifi_view) {
            view.getContext();
            if (settingsHelper.openWifiSettings()) {
                closeHost();
            }
            EventReporter.reportEvent(2291);
            consumed = true;
        } else if (view.getId() == R.id.shortcut_hotspot_view) {
            if (SystemSettingsHelper.openHotspotSettings(view.getContext())) {
                closeHost();
            }
            EventReporter.reportEvent(2293);
            consumed = true;
        } else if (view.getId() == R.id.shortcut_gps_view) {
            view.getContext();
            if (settingsHelper.openGpsSettings()) {
                closeHost();
            }
            EventReporter.reportEvent(2299);
            consumed = true;
        } else if (view.getId() == R.id.shortcut_bluetooth_view) {
            view.getContext();
            if (settingsHelper.openBluetoothSettings()) {
                closeHost();
            }
            EventReporter.reportEvent(2295);
            consumed = true;
        } else if (view.getId() == R.id.shortcut_vibrate_view) {
            view.getContext();
            if (settingsHelper.openSoundSettings()) {
                closeHost();
            }
            EventReporter.reportEvent(2297);
            consumed = true;
        } else if (view.getId() == R.id.shortcut_lock_screen_view) {
            if (SystemSettingsHelper.openDisplaySettings(view.getContext())) {
                closeHost();
            }
            EventReporter.reportEvent(2304);
            consumed = true;
        } else if (view.getId() == R.id.shortcut_calculator_view) {
            openCalculator(view);
            consumed = true;
        } else if (view.getId() == R.id.shortcut_ringtone_view) {
            view.getContext();
            if (settingsHelper.openSoundSettings()) {
                closeHost();
            }
            EventReporter.reportEvent(2301);
            consumed = true;
        }
        return consumed;
    }

    /**
     * Fade-in listener of the quick-settings panel: the panel becomes visible, with fresh switch
     * states, when the fade starts.
     */
    static final class FadeInListener extends AnimatorListenerAdapter {
        final ShortcutLayout layout;

        FadeInListener(ShortcutLayout layout) {
            this.layout = layout;
        }

        @Override
        public final void onAnimationStart(Animator animation) {
            layout.setVisibility(View.VISIBLE);
            try {
                layout.refreshSwitchers();
            } catch (Exception ignored) {
            }
        }
    }
}
