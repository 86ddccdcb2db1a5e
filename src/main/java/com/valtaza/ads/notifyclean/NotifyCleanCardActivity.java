/*
 * Shows a notification-launched clean or cool-down card with a native ad beneath it. onCreate
 * reads EXTRA_FROM: TARGET_COOL inflates the cool-down stubs and drives a CoolDownView with height
 * and colour animators, and any other value inflates the clean stubs and starts
 * CleanIconAnimationLayout. When auto-clean is on, a ProcessCleaner runs in parallel; its callback
 * stores memoryToClean and, under conditions, kills processes on a pool thread. Whichever
 * animation end arrives (onEnd or onCoolDownEnd) clears waitingForAnimation and calls showResult,
 * which fills and reveals the result texts only once. The ad comes from the NotifyCleanAdLoader
 * singleton, is loaded if absent, bound in bindNativeAd and released in onDestroy.
 */
package com.valtaza.ads.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribetix.rootshell.ProcessKiller;
import com.pribetix.taskmanager.processclear.ProcessCleaner;
import com.pribetix.taskmanager.processclear.ProcessRunningInfo;
import com.lanvavik.launcher.clean.CleanIconAnimationLayout;
import com.lanvavik.launcher.clean.CleanIconToast;
import com.lanvavik.launcher.stats.StatCounter;
import com.lanvavik.launcher.text.TextStyler;
import com.lanvavik.plus.process.ProcessBaseActivity;
import com.lanvavik.tools.booster.utils.UiUtils;
import com.lanvavik.weather.TemperatureFormatter;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.pelvabex.cleaner.taskmanager.OptimizerConfig;
import com.ultron.rv3.api.Rv3Manager;
import com.ultron.rv3.model.Rv3Info;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.galvalor.ship.R;
import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.ViewBinder;

public class NotifyCleanCardActivity extends ProcessBaseActivity implements
        CleanIconAnimationLayout.AnimationCallback,
        CleanIconToast.ToastListener, CoolDownView.CoolDownListener {

    /**
     * Static and rebuilt by each constructor. If creation fails it stays null, and showResult then
     * skips rounding.
     */
    private static NumberFormat numberFormat = null;

    private int processCount = 0;
    private Rect sourceBounds = new Rect();

    private CleanIconAnimationLayout cleanLayout = null;

    public NotifyCleanCardActivity() {
        try {
            numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
        } catch (Exception ignored) {
        }
    }

    private TextView resultTitle;
    private TextView resultSummary;
    private ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_clean_view);

        closeButton = (ImageView) findViewById(R.id.button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hidden here; bindNativeAd decides whether media or the banner image is shown.
        mediaView = (MediaView) findViewById(com.pelvabex.cleaner.R.id.fb_mediaView);
        mediaView.setVisibility(View.GONE);
        mediaView.setAutoplay(true);

        appContext = getApplicationContext();
        // Counted on every creation, before either flow is chosen.
        StatCounter.add(appContext, 10028, 1);
        StatCounter.add(appContext, 10049, 1);

        Intent intent = getIntent();
        Rect bounds = intent == null ? null : intent.getSourceBounds();
        if (bounds != null) {
            sourceBounds.set(bounds);
        } else {
            sourceBounds.setEmpty();
        }

        // Translucent status and navigation flags require API 19 (KitKat) or newer.
        useTranslucentFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        if (useTranslucentFlags) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        cleanHelper = new com.evlavio.global.utils.CleanHelper(getApplicationContext());

        boolean isAutoClean = com.evlavio.global.utils.CleanSettings.isAutoCleanEnabled(getApplicationContext());
        if (isAutoClean) {
            // This callback may arrive before or after the animation ends; waitingForAnimation
            // tells which.
            ProcessCleaner cleaner = new ProcessCleaner(this, new ProcessCleaner.ClearListener() {
                @Override
                public void onClearFinished(final long clearedMemroySize, final List<ProcessRunningInfo> originalData) {
                    memoryToClean = clearedMemroySize;
                    if (!isFinishing()) {
                        boolean canReleased = false;
                        // In the cool-down flow, the reading taken here becomes the baseline that
                        // showResult uses. An exception leaves canReleased false, which skips the
                        // kill.
                        if (fromSource == TARGET_COOL) {
                            try {
                                initialMemory = memoryMonitor.getTemperature();
                                canReleased = memoryMonitor.canRelease();
                            } catch (Exception ignored) {
                            }
                        }
                        // The callback arrived while the animation was still running.
                        if (waitingForAnimation) {
                            scanSkipped = true;
                        }
                        // Kills only when the cleaner returned processes and a positive size and,
                        // for cool-down, only when the monitor allows release. Example: a clean
                        // flow with 5 entries and size 120000 sets processCount to 5 and proceeds.
                        if ((fromSource != TARGET_COOL || canReleased) && !originalData.isEmpty() && clearedMemroySize > 0) {
                            processCount = originalData.size();
                            // Package filtering and killing run off the main thread. processKiller
                            // is only assigned later in onCreate, so it must be set by the time
                            // this runs.
                            org.interlaken.common.thread.ThreadPool.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    Rv3Info appLockInfo = Rv3Manager.getInfo(appContext);
                                    List<String> whiteApps = new ArrayList<>();
                                    List<String> userApps = new ArrayList<>();
                                    List<String> cacheList = OptimizerConfig.getPackageNames(appContext);
                                    for (ProcessRunningInfo detailInfo : originalData) {
                                        // Skips null entries and packages on OptimizerConfig's
                                        // list; every other package goes into exactly one of the
                                        // two lists.
                                        if (detailInfo != null && !cacheList.contains(detailInfo.packageName)) {
                                            if (detailInfo.isWhiteApp()) {
                                                whiteApps.add(detailInfo.packageName);
                                            } else {
                                                userApps.add(detailInfo.packageName);
                                            }
                                            // Sums memory of non-white processes with importance
                                            // at most 300. For example, importances 100 and 400
                                            // add only the first entry.
                                            if (!detailInfo.isWhiteApp() && detailInfo.importance <= 300) {
                                                releasedBytes += detailInfo.useMemory;
                                            }
                                        }
                                    }
                                    // The sum is dropped to 0 when Rv3Manager reports the lock as
                                    // active.
                                    if (Rv3Manager.isActive(appContext, appLockInfo)) {
                                        releasedBytes = 0;
                                    }
                                    com.evlavio.global.utils.CleanSettings.setCleanValue(appContext, -1f);
                                    // White-listed packages go to killProcesses, and the others go
                                    // to stopProcessesAsRoot together with appLockInfo.
                                    processKiller.killProcesses(whiteApps);
                                    processKiller.stopProcessesAsRoot(userApps, appLockInfo);
                                    processKiller.killProcess("com.android.settings");
                                }
                            });
                        } else {
                            // Nothing to kill and the animation is still running: the clean flow's
                            // showResult then takes its zero-size branch.
                            if (waitingForAnimation) {
                                memoryToClean = 0;
                            }
                        }
                    }
                }

                @Override
                public void onProcessClearing(String currentClearProcess) {
                }
            });
            // Clearing runs asynchronously, so onCreate continues with the UI at once.
            cleaner.clearAsync();
        }
        scanSkipped = !isAutoClean;
        windmillContainer = (ViewGroup) findViewById(R.id.clean_view_windmill_container);
        resultContainer = (ViewGroup) findViewById(R.id.clean_view_result);

        bannerImage = (ImageView) findViewById(R.id.imageView_banner);
        installButton = (Button) findViewById(R.id.button_install);
        iconImage = (ImageView) findViewById(R.id.imageView_icon);
        titleText = (TextView) findViewById(R.id.textview_title);
        summaryText = (TextView) findViewById(R.id.textview_summary);

        cleanResultStub = (ViewStub) findViewById(R.id.viewstub_clean_result);
        coolDownResultStub = (ViewStub) findViewById(com.pelvabex.cleaner.R.id.viewstub_cool_down_result);

        cleanStub = (ViewStub) findViewById(R.id.viewstub_clean);
        coolDownStub = (ViewStub) findViewById(com.pelvabex.cleaner.R.id.viewstub_cool_down);

        // STAGE_FIRST is the only stage showResult acts on.
        stage = STAGE_FIRST;
        // Cleared by onEnd or onCoolDownEnd.
        waitingForAnimation = true;
        // Any value other than TARGET_COOL, including the default TARGET_CLEAN, takes the clean
        // flow.
        fromSource = getIntent().getIntExtra(EXTRA_FROM, TARGET_CLEAN);

        memoryMonitor = com.thermal.cpu.monitor.TemperatureMonitorFactory.getMonitor(this.getApplicationContext());
        if (fromSource == TARGET_COOL) {
            try {
                memoryMonitor.start();
                View resultView = coolDownResultStub.inflate();
                resultTitle = (TextView) resultView.findViewById(R.id.title);
                resultSummary = (TextView) resultView.findViewById(R.id.summary);

                View coolDownView = coolDownStub.inflate();
                final CoolDownView coolDown = (CoolDownView) coolDownView.findViewById(com.pelvabex.cleaner.R.id.notification_cool_down);
                countView = (TextView) coolDownView.findViewById(com.pelvabex.cleaner.R.id.notification_cool_down_tv);

                // Stays hidden until showResult reveals it.
                coolDownResultStub.setVisibility(View.GONE);
                // The animations begin 300 ms later, posted on the container's queue.
                windmillContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is attached just before the animators start, so
                        // heightAnimator's start triggers onCoolDownStart.
                        coolDown.listener = NotifyCleanCardActivity.this;
                        // Over 3000 ms, the mask's top moves from the icon's top to its bottom,
                        // uncovering the ring.
                        final ValueAnimator heightAnimator = ValueAnimator.ofFloat(0f, 1f);
                        heightAnimator.setDuration(3000);
                        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Stops the animator once the view has left its parent.
                                if (coolDown.getParent() == null) {
                                    animation.cancel();
                                    return;
                                }
                                // Bitmaps only exist after the first onDraw; until then, and after
                                // recycling, updates are skipped.
                                if (coolDown.iconBitmap == null || coolDown.iconBitmap.isRecycled()) {
                                    return;
                                }
                                float ratio = (Float) animation.getAnimatedValue();
                                // With iconTop 60, an 80px icon and ratio 0.25, the mask spans y
                                // 80 to 140, so the top 20px of the ring show.
                                coolDown.iconBounds.set(coolDown.iconLeft, (int) (ratio * coolDown.iconBitmap.getHeight() + coolDown.iconTop), coolDown.iconLeft + coolDown.iconBitmap.getWidth(), coolDown.iconTop + coolDown.iconBitmap.getHeight());
                                coolDown.postInvalidate();
                            }
                        });
                        heightAnimator.addListener(new ValueAnimator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (coolDown.listener != null)
                                    coolDown.listener.onCoolDownStart();
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Only sets the flag. From then on onDraw adds particles, whose
                                // end leads to onCoolDownEnd.
                                coolDown.animationFinished = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        // Sweeps through the three colour stops over the same 3000 ms. It has no
                        // invalidate of its own, so the new colour appears on the next redraw.
                        final ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), coolDown.colors[0], coolDown.colors[1], coolDown.colors[2]);
                        colorAnimator.setDuration(3000);
                        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (coolDown.getParent() == null) {
                                    animation.cancel();
                                    return;
                                }
                                coolDown.currentColor = (Integer) animation.getAnimatedValue();
                            }
                        });
                        // Requests a first draw so the bitmaps are decoded before the updates need
                        // them.
                        coolDown.postInvalidate();
                        heightAnimator.start();
                        colorAnimator.start();
                    }
                }, 300);
            } catch (Exception ignore) {
            }

        } else {
            View resultView = cleanResultStub.inflate();
            resultTitle = (TextView) resultView.findViewById(R.id.clean_icon_toast_top_title);
            resultSummary = (TextView) resultView.findViewById(R.id.clean_icon_toast_top_summary);

            View cleanView = cleanStub.inflate();
            cleanLayout = (CleanIconAnimationLayout) cleanView.findViewById(R.id.clean_view);
            countView = cleanView.findViewById(R.id.boosting_count);
            // This layout calls onStart2 and onEnd.
            cleanLayout.setCallBack(this);
            windmillContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cleanLayout.startAnimations();
                }
            }, 300);
            // Stays hidden until showResult reveals it.
            cleanResultStub.setVisibility(View.GONE);
        }
        processKiller = new ProcessKiller(getApplicationContext());


        adCardView = (FrameLayout) findViewById(com.pelvabex.cleaner.R.id.ad_card_view);
        // Stays invisible until bindNativeAd shows it.
        adCardView.setVisibility(View.INVISIBLE);
        FrameLayout cleanRoot = (FrameLayout) findViewById(com.pelvabex.cleaner.R.id.notify_scene_clean_root);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cleanRoot.getLayoutParams();
        lp.width = getResources().getDisplayMetrics().widthPixels - com.taldario.fw.util.CommonUtils.dpToPx(getApplicationContext(), 50.0F);
        cleanRoot.setLayoutParams(lp);
        // Also the distance a late-loaded ad card slides in from.
        cardHeight = com.taldario.fw.util.CommonUtils.dpToPx(getApplicationContext(), 296.0F);
        tempCloseView = findViewById(com.pelvabex.cleaner.R.id.temp_close_view);
        tempCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Replaces the singleton's listener on each creation; any ad click closes this card.
        NotifyCleanAdLoader.getInstance(getApplicationContext()).clickListener = new NotifyCleanAdLoader.ClickListener() {
            @Override
            public void onAdClick() {
                finish();
            }
        };
        // Reuses an ad the loader already holds. Otherwise it shows the temporary close view,
        // requests an ad, and binds and slides in the card when one arrives.
        nativeAd = NotifyCleanAdLoader.getInstance(getApplicationContext()).ad;
        if (nativeAd != null) {
            bindNativeAd();
        } else {
            tempCloseView.setVisibility(View.VISIBLE);
            StatCounter.add(appContext, 10171, 1);
            NotifyCleanAdLoader.getInstance(getApplicationContext()).loadAd(new NotifyCleanAdLoader.LoadCallback() {
                @Override
                public void onAdLoaded(NativeAd2 ad) {
                    nativeAd = ad;
                    if (nativeAd != null) {
                        tempCloseView.setVisibility(View.GONE);
                        bindNativeAd();
                        AnimatorSet As = new AnimatorSet();
                        // Moves the card from cardHeight above its place down to 0 over 600 ms.
                        ObjectAnimator ANIM1 = ObjectAnimator.ofFloat(adCardView, View.TRANSLATION_Y, new float[]{-cardHeight, 0f}).setDuration(600);
                        As.playTogether(ANIM1);
                        As.start();
                    }
                }
            });
        }
    }


    /**
     * Fills and reveals the result once; resultShown makes every later call return. The cool-down
     * flow computes a temperature drop against initialMemory, and the clean flow formats
     * memoryToClean.
     */
    protected void showResult(final int from, long memoryToClean) {
        if (isFinishing()) {
            return;
        }
        switch (from) {
            case STAGE_FIRST:
                if (isFinishing()) {
                    return;
                }
                if (resultShown) {
                    return;
                }
                resultShown = true;
                if (fromSource == TARGET_COOL) {
                    float temp = 0;
                    try {
                        // This first call's value is the baseline when no initial reading was
                        // taken. If it throws, the outer catch leaves temp at 0 and the plain
                        // title string is shown.
                        float firstReading = memoryMonitor.getTemperature();
                        if (initialMemory <= 0) {
                            initialMemory = firstReading;
                        }
                        // A second reading that throws or is not positive counts as no change.
                        try {
                            temp = memoryMonitor.getTemperature();
                        } catch (Exception ignored) {
                            temp = initialMemory;
                        }
                        if (temp <= 0) {
                            temp = initialMemory;
                        }
                        // Readings above the baseline are clamped, so the drop is never negative.
                        // For example, a baseline of 45.0 and a reading of 42.5 give a drop of
                        // 2.5.
                        if (temp > initialMemory) {
                            temp = initialMemory;
                        }
                        temp = initialMemory - temp;
                        // No measurable drop: show a small random one between 1.0 and 1.9
                        if (temp <= 0) {
                            temp = new Random().nextInt(10) / 10f + 1;
                        }
                        // Passes baseline minus the shown drop to the monitor's setTemperature.
                        memoryMonitor.setTemperature(initialMemory - temp);
                    } catch (Exception ignored) {
                    }
                    resultTitle.setText(temp <= 0 ? getString(-1954545293) : UiUtils.getHighlightText(this, -1554169208, 1, TemperatureFormatter.formatTemperature(
                            getApplicationContext(), temp)));
                    resultSummary.setText(getString(-1601901173));
                    coolDownResultStub.setVisibility(View.VISIBLE);
                } else {
                    if (memoryToClean > 0L) {
                        // Divides by 1000 and adds an MB suffix; for example, 123456 becomes
                        // 123.456, which numberFormat rounds to 123.46. If the formatted text does
                        // not parse as a float, such as with grouping separators or a comma
                        // decimal in some locales, tmp stays 0 and the unrounded value is shown.
                        float toShow = memoryToClean / 1000f;
                        float tmp = 0f;
                        if (numberFormat != null) {
                            try {
                                tmp = Float.parseFloat(numberFormat.format(toShow));
                            } catch (Exception ignored) {
                            }
                        }
                        if (tmp > 0f) {
                            toShow = tmp;
                        }
                        resultTitle.setText(TextStyler.styleText(appContext, Color.GREEN, toShow + "MB"));
                        resultSummary.setText(-1364785866);
                    } else {
                        // Zero or negative sizes show fixed texts.
                        resultTitle.setText(-1409178202);
                        resultSummary.setText(-1463851298);
                    }
                    cleanResultStub.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground closes the card.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an ad that went through bindNativeAd (adHolder set) is cleared and destroyed; a
        // null container is replaced by a freshly inflated view before clear.
        if (nativeAd != null && adHolder != null) {
            if (adHolder.container == null) {
                adHolder.container = (ViewGroup) LayoutInflater.from(adHolder.context).inflate(-1831951525, null);
            }
            nativeAd.clear(adHolder.container);
            nativeAd.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart2() {
        countView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnd() {

        // Saves the clean layout's on-screen rectangle into cardBounds, then follows the same path
        // as onCoolDownEnd.
        int[] loc = new int[2];
        cleanLayout.getLocationOnScreen(loc);
        int left = loc[0];
        int top = loc[1];
        int right = left + cleanLayout.getWidth();
        int bottom = top + cleanLayout.getHeight();
        cardBounds.set(left, top, right, bottom);
        waitingForAnimation = false;
        countView.setVisibility(View.GONE);
        showResult(stage, memoryToClean);
    }

    ProcessKiller processKiller = null;
    Context appContext = null;
    private ViewGroup windmillContainer = null;
    private ViewGroup resultContainer = null;
    private Rect cardBounds = new Rect();
    private View countView = null;
    float cardHeight = 0f;
    private static final int TARGET_CLEAN = 1;
    private static final int TARGET_COOL = 3;

    private static final int STAGE_FIRST = 0x01;

    private static final String EXTRA_FROM = "extra_from";
    private com.evlavio.global.utils.CleanHelper cleanHelper = null;
    /**
     * Written by the cleaner callback and read when the animation ends. It stays 0 when auto-clean
     * is off, which gives the zero-size texts.
     */
    private long memoryToClean = 0L;
    long releasedBytes = 0;
    private boolean waitingForAnimation = false;
    private boolean scanSkipped = false;
    private int stage = -1;
    /**
     * Guards showResult so the result is filled only once per activity.
     */
    private boolean resultShown;
    private int fromSource;
    private ViewStub cleanResultStub;
    private ViewStub coolDownResultStub;
    private ViewStub cleanStub;
    private ViewStub coolDownStub;
    boolean useTranslucentFlags = false;
    private com.thermal.cpu.monitor.CpuTemperatureMonitor memoryMonitor;
    /**
     * Baseline from getTemperature; 0 until the cleaner callback or showResult sets it.
     */
    private float initialMemory;
    FrameLayout adCardView;
    View tempCloseView;
    private MediaView mediaView;
    private ImageView bannerImage;
    private Button installButton;
    private ImageView iconImage;
    private TextView titleText;
    private TextView summaryText;
    NativeAd2 nativeAd;
    private CleanCardHolder adHolder;

    @Override
    public void onCoolDownStart() {
        // Shows the counter while the cool-down fill runs; onCoolDownEnd hides it again.
        countView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCoolDownEnd() {
        waitingForAnimation = false;
        countView.setVisibility(View.GONE);
        showResult(stage, memoryToClean);
    }

    /**
     * Fills the card from NativeAdData, choosing the media view or the banner image, then
     * registers the views with nativeAd.prepare and reveals the card.
     */
    final void bindNativeAd() {
        tempCloseView.setVisibility(View.GONE);
        NativeAdData adData = nativeAd.getNativeAdData();
        // Media is used only when the config value media.enable is 1 (the default) and the ad's
        // network type is FACEBOOK_NATIVE.
        boolean canShowMedia = NotifyCleanConfig.getInstance(appContext).getInt("media.enable", 1) == 1;
        if (canShowMedia && nativeAd.getAdNetworkType() == AdNetworkType.FACEBOOK_NATIVE) {
            Object ad = adData.rawAd;
            if (ad != null && ad instanceof NativeAd) {
                NativeAd fbAd = (NativeAd) ad;
                bannerImage.setVisibility(View.GONE);
                mediaView.setVisibility(View.VISIBLE);
                mediaView.setNativeAd(fbAd);
                // Only the first FrameLayout child is checked; its visibility decides which of two
                // counters is bumped.
                int count = mediaView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = mediaView.getChildAt(i);
                    if (v != null && v instanceof FrameLayout) {
                        if (((FrameLayout) v).getVisibility() == View.VISIBLE) {
                            StatCounter.add(appContext, 10172, 1);
                        } else {
                            StatCounter.add(appContext, 10173, 1);
                        }
                        break;
                    }
                }
            } else {
                if (adData.mainImage != null) {
                    bannerImage.setImageDrawable(adData.mainImage.drawable);
                }
            }
        }
        else {
            if (adData.mainImage != null) {
                bannerImage.setImageDrawable(adData.mainImage.drawable);
            }
        }
        if (adData.iconImage != null && adData.iconImage.drawable != null) {
            iconImage.setImageDrawable(adData.iconImage.drawable);
        } else {
            iconImage.setVisibility(View.GONE);
        }

        installButton.setText(adData.callToAction);
        // A null or empty call-to-action falls back to a resource string.
        if (TextUtils.isEmpty(adData.callToAction)) {
            installButton.setText(getResources().getString(-1364785727));
        }
        titleText.setText(adData.headline);
        summaryText.setText(adData.body);

        // Uses resultContainer as the root where the listed view ids are looked up.
        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(resultContainer);
        builder.mainImageId = R.id.imageView_banner;
        builder.iconId = R.id.imageView_icon;
        builder.titleId = R.id.textview_title;
        builder.summaryId = R.id.textview_summary;
        builder.adChoiceId = R.id.adchoice;
        builder.ctaId = R.id.button_install;
        ViewBinder viewBinder = builder.build();
        nativeAd.prepare(viewBinder);
        // onDestroy releases the ad from the container it was bound to.
        adHolder = new CleanCardHolder();
        adHolder.context = this;
        adHolder.container = resultContainer;
        adCardView.setVisibility(View.VISIBLE);
    }
}
