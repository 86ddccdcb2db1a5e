/*
 * Runs the memory-boost screen: a background ProcessCleaner scan fills allProcesses, a
 * ProcessKillTask filters it and calls onResult, and refreshList plus updateBoostState turn that
 * into the shown list, gauge level, tip text and button label. Tapping an item toggles its level
 * between 101 and 103 and adjusts cleanableCount and cleanableMemory by hand, so they must track
 * shownProcesses. A boost goes runCleanAnimation, runProcessKillAnimation, the BoostOverlay
 * dismiss callback, then updateBoostState(1), which opens the result activity and the card feed
 * from showResultView. Steps that must wait for the gauge are parked in pending flags and replayed
 * by onComplete.
 */
package com.pelvabex.cleaner.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import atlas.moses.core.AtlasCore;
import atlas.moses.core.FlowSession;
import atlas.moses.view.AtlasInfoFlow;

import com.pribetix.rootshell.ProcessKiller;
import com.pribetix.rootshell.RootTaskHolder;
import com.pribetix.taskmanager.processclear.ProcessCleaner;
import com.pribetix.taskmanager.processclear.ProcessRunningInfo;
import org.interlaken.common.thread.ThreadPool;
import com.lanvavik.launcher.stats.StatCounter;
import com.lanvavik.plus.process.ProcessBaseActivity;
import com.lanvavik.plus.process.ProcessTracker;
import com.lanvavik.tools.booster.anim.AnimationListenerAdapter;
import com.lanvavik.tools.booster.e.a.CardListUtil;
import com.lanvavik.tools.booster.e.a.QuickChargeCardFactory;
import com.lanvavik.tools.booster.e.a.RateUsCardFactory;
import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.ChargeCard;
import com.lanvavik.tools.booster.e.a.a.ImageCard;
import com.lanvavik.tools.booster.e.a.a.LinkCard;
import com.lanvavik.tools.booster.e.a.a.NativeAdCard;
import com.lanvavik.tools.booster.e.a.a.ProgressCard;
import com.lanvavik.tools.booster.e.a.a.PromoCard;
import com.lanvavik.tools.booster.e.a.a.RateUsCard;
import com.lanvavik.tools.booster.viewholder.CardFactory;
import com.lanvavik.tools.booster.menu.MenuCallback;
import com.lanvavik.tools.booster.menu.PopupPositioner;
import com.lanvavik.tools.booster.d.CardActions;
import com.lanvavik.tools.booster.utils.UIUtil;
import com.lanvavik.tools.booster.utils.UiHelper;
import com.lanvavik.tools.booster.utils.UiUtils;
import com.taldario.common.content.ContentResource;
import com.taldario.fw.core.Consumer;
import com.taldario.fw.util.CommonUtils;
import com.cloud.property.CloudProperties;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.freeswipe.shuffle.RandomFbAdsActivity;
import com.freeswipe.shuffle.RedDotDrawable;
import com.freeswipe.shuffle.ShuffleAdLoader;
import com.freeswipe.shuffle.ShuffleConfig;
import com.freeswipe.shuffle.ShuffleIconHelper;
import com.freeswipe.shuffle.event.ShuffleEventListener;
import com.freeswipe.shuffle.event.ShuffleEvents;
import com.freeswipe.shuffle.widget.ShuffleView;
import com.pelvabex.cleaner.BoostViewBinder;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.app.AppInfo;
import com.pelvabex.cleaner.cpu.ui.CpuTempDetectorActivity;
import com.pelvabex.cleaner.cpu.ui.ItemFactory;
import com.pelvabex.cleaner.dialog.AuthDialog;
import com.pelvabex.cleaner.dialog.NotifyDialog;
import com.pelvabex.cleaner.dialog.WhiteListTipDialog;
import com.pelvabex.cleaner.feedback.FeedbackActivity;
import com.pelvabex.cleaner.feeds.CardAdapter;
import com.pelvabex.cleaner.feeds.FlowConfig;
import com.pelvabex.cleaner.feeds.OffsetEventReporter;
import com.pelvabex.cleaner.monitor.AccessibilityUris;
import com.pelvabex.cleaner.monitor.AppIntentFactory;
import com.pelvabex.cleaner.monitor.SettingsProviderClient;
import com.pelvabex.cleaner.service.CoreService;
import com.pelvabex.cleaner.snsshare.SnsShareDialogActivity;
import com.pelvabex.cleaner.taskmanager.CloudConfigHelper;
import com.pelvabex.cleaner.taskmanager.OptimizerConfig;
import com.pelvabex.cleaner.whitelist.ProcessKillTask;
import com.pelvabex.cleaner.whitelist.UserWhiteListActivity;
import com.pelvabex.cleaner.widget.BoostView;
import com.pelvabex.cleaner.widget.HorizontalListView;
import com.pelvabex.cleaner.widget.SwipeUpGuideView;
import com.pelvabex.cleaner.widget.WhiteListIconView;
import com.selritec.appinfo.AppInfoCache;
import com.selritec.cache.image.DrawableMemoryCache;
import com.selritec.cache.scanner.base.CleanTimeUtil;
import com.selritec.cache.scanner.base.RubbishCleanProgressActivity;
import com.selritec.cache.scanner.base.RubbishScanningActivity;
import com.valtaza.ads.loader.BoostAdLoader;
import com.valtaza.ads.loader.TopResultAdLoader;
import com.thermal.cpu.monitor.TemperatureMonitor;
import com.thermal.cpu.monitor.TemperatureMonitors;
import com.evlavio.global.utils.BoostRecord;
import com.evlavio.global.utils.ChanceRoller;
import com.evlavio.global.utils.SharedPrefsUtils;
import com.ultron.rv3.sdk.UltronSdk;
import com.ultron.rv3.state.UltronState;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.welberia.appexit.a.PackageUtils;
import org.welberia.back.surprise.module.SurpriseManager;
import org.ralvitix.stats.GuruAgent;
import org.ralvitix.stats.GuruReporter;
import org.galvalor.notification.box.activity.NotificationActivity;
import org.galvalor.notification.box.activity.NotificationGuideActivity;
import org.galvalor.notification.box.util.NotificationAccessUtils;
import org.galvalor.stark.interstitial.comb.listener.InterstitialListener;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

/**
 * Implements the list, click, menu, root task, white-list task and gauge callbacks itself, so the
 * activity is the single owner of the shown list, the counters and the dialogs; every callback
 * below mutates the same fields on the main thread, except where a task result is delivered back
 * to it.
 */
@SuppressWarnings({"ConstantConditions", "unused", "ResultOfMethodCallIgnored"})
public class BoostMainActivity extends ProcessBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RootTaskHolder.Callback,
        MenuCallback, ProcessKillTask.ResultCallback, BoostView.Callback {

    // Header card of the result feed and its wrapper; both are set inside the feed's build
    // callback and later used by showResultPage to push a full progress fraction to the feed.
    ProgressCard headerCard;
    ContentResource<Card> headerCardItem;
    View topContainer = null;
    Context appContext;
    AtlasInfoFlow infoFlow;
    FlowSession flowController;
    ContentResource<Card> linkCardHost = null;
    WhiteListIconView whiteListIcon;
    // Holds the argument of the last showResultView call; the feed's build callback reads it to
    // decide whether the header card starts full (value 3). The starting value matches none of the
    // handled cases.
    int lastTabIndex = -1_000;
    AuthorizationOverlay accessibilityGuide;
    ImageView iconFloatView;
    TextView cpuTempDesc;
    private boolean fromExtra = false;
    private HorizontalListView listView;
    private View mainView = null;
    private View titleLayout = null;
    private View bottomAnimLayout;
    private TextView tipsText;
    private View whiteListButton;
    private ProcessKillTask whiteListTask;
    // Full scan result kept apart from shownProcesses, so an app taken off the white list in
    // UserWhiteListActivity can be put back on screen by findScannedProcess even after a boost
    // removed it from the shown list.
    private List<ProcessRunningInfo> allProcesses = new ArrayList<>();
    // Wrapped as a synchronized list because the kill overlay and posted runnables read it as
    // well; the adapter is built over this same instance, so every change must be followed by a
    // notify call on the adapter.
    private List<ProcessRunningInfo> shownProcesses = Collections
            .synchronizedList(new ArrayList<ProcessRunningInfo>());
    private ProcessGridAdapter adapter;
    // Data.
    private long totalMemory;
    private long availableMemory;
    private long freedMemory;
    // Click debounce flag: set on a guarded click and cleared by handler message 0, which
    // scheduleUnlockClick posts 400 ms later.
    private boolean busy;
    // Temperature monitor.
    private TemperatureMonitor tempMonitor;
    // Permission.
    private AuthDialog authDialog;
    private NotifyDialog notifyDialog;
    private WhiteListTipDialog whiteListTipDialog;
    private PopupPositioner settingMenu;
    // Misc.
    private PackageManager packageManager;
    private ActivityManager activityManager;
    // Key handler.
    private HomeKeyWatcher homeWatcher;
    private HomeKeyWatcher.HomeKeyListener homeWatcherListener = null;
    // Set by handleIntentSource when the screen is reopened after the accessibility flow;
    // refreshIfPending consumes it and, if the list is not empty, queues an automatic clean.
    private boolean pendingRefresh;
    // Bitmap copied from the tapped item's icon for the flying animation; the activity owns it and
    // recycles it in onDestroy.
    private Bitmap snapshotBitmap;
    // User guide.
    private ImageView guideRedDot;
    private TextView junkFilesDesc;
    private TextView boostButton;
    private SwipeUpGuideView swipeGuideView = null;
    // Memory.
    private int cleanableCount;
    private int cleanableMemory;
    private BoostOverlay resultDialog;
    private BoostView boostView;
    // Result.
    private View scanResultView;
    private View finishView;
    // True only between onResume and onPause; runCleanAnimation uses it to skip the visual clean
    // animation when the screen is not in front.
    private boolean resumed = false;
    // pendingOutro and pendingFlowLoad hold steps that wait for the gauge animation. onComplete
    // runs them.
    private boolean pendingOutro = false;
    private boolean pendingFlowLoad = false;
    private boolean receiverRegistered = false;
    private UltronState ultronState = null;
    private View resultContainer;
    // True while the kill overlay is up; handleIntentSource will not schedule an automatic clean
    // during that time.
    private boolean listRevealed;
    private float cpuTemp = -1.0F;
    // Once true, the boost button finishes the activity instead of starting a clean, and
    // handleIntentSource stops scheduling automatic cleans.
    private boolean cleanFinished;

    // Last list passed to onClearFinished, possibly null or empty.
    private List<ProcessRunningInfo> scannedProcesses = null;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            View view = layoutManager.findViewByPosition(0);
            if (first == 0 && view != null) {
                int height = view.getHeight();
                int current = Math.abs(view.getTop());
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any drag or fling on the feed counts as the user having found the scroll, so the
            // guide is hidden and a flag is stored that makes showResultPage never show it again.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                swipeGuideView.hide();
                swipeGuideView.setVisibility(View.GONE);
                SharedPrefsUtils.putInt(appContext,
                        "sp_key_show_boot_none_guide_view", 1);
            }
        }
    };

    // Message 0 ends the click debounce, message 1 shows the notification tip, message 2 starts a
    // clean; message 2 is queued with a delay by refreshIfPending and removed before every direct
    // clean start so one clean cannot run twice.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    busy = false;
                }
                break;
                case 1: {
                    StatCounter.increment(appContext, 10013);
                    showNotificationTip();
                }
                break;
                case 2: {
                    runCleanAnimation();
                }
                break;
                default:
                    break;
            }
        }
    };

    // Registers and unregisters each ad container with ProcessTracker by the hash code of its
    // class, so attach and detach for the same container type must pair up or the tracker keeps a
    // stale entry.
    InterstitialListener processRemovalListener = new InterstitialListener() {
        @Override
        public void attach(final Object viewContainer) {
            String simpleName = viewContainer.getClass().getSimpleName();
            ProcessTracker.register(viewContainer.getClass().hashCode());
        }

        @Override
        public void detach(final Object viewContainer) {
            String simpleName = viewContainer.getClass().getSimpleName();
            ProcessTracker.unregister(viewContainer.getClass().hashCode(), getPackageName());
        }
    };

    AdLoadListener nativeAdListener = new AdLoadListener() {
        @Override
        public void onAdLoaded(NativeAd2 nativeAd) {
            // Ignores late loads that arrive while the activity is closing, since the card would
            // be inserted into a feed that is about to be disposed.
            if (nativeAd != null && !isFinishing()) {
                showNativeAdCard(nativeAd);
            }
        }

        @Override
        public void onAdFailed(NativeErrorCode errorCode) {
        }
    };

    // Puts the ad card at the top of the feed and scrolls back to the first position so it is
    // visible at once; infoFlow must already exist, which holds once showResultView has built it.
    private void showNativeAdCard(NativeAd2 nativeAd) {
        NativeAdCard adCard = new NativeAdCard();
        adCard.nativeAd = nativeAd;
        adCard.position = 1;
        ContentResource<Card> adItem = ItemFactory.createAdItem(adCard);
        infoFlow.insertTopCard(adItem);
        infoFlow.getAtlasInfoFlowRecyclerView().scrollToPosition(0);
    }

    // Gauge animation end callback; it replays whichever deferred steps were set while the gauge
    // was moving, each flag cleared after its step so a later completion does not repeat it.
    @Override
    public final void onComplete() {
        // Replays the result view with -1, which is not 3, so showResultView runs its slide-in
        // animation before loading the feed page.
        if (pendingOutro) {
            showResultView(-1);
            pendingOutro = false;
        }
        if (pendingFlowLoad) {
            showResultPage();
            pendingFlowLoad = false;
        }
    }

    // Hands the freed amount to BoostResultActivity under the key "ramfree"; updateBoostState
    // passes the cleanable memory captured before the list was rebuilt.
    private void showResult(long ramFree) {
        Intent intent = new Intent(getApplicationContext(), BoostResultActivity.class);
        intent.putExtra("ramfree", ramFree);
        startActivity(intent);
    }


    // Reads the monitor once; a failure or a reading of 0 or below leaves temp at 0 and selects
    // the fallback string. The reading is cut to an int, so 41.8 becomes 41 and is formatted into
    // an HTML string resource.
    private CharSequence getTempText() {
        int temp = 0;
        try {
            temp = (int) tempMonitor.getTemperature();
        } catch (Exception e) {
            //ignore
        }

        CharSequence text = null;
        if (temp > 0) {
            text = Html.fromHtml(
                    getString(-1659284471, temp)
            );
        } else {
            text = getString(-1990835104);
        }
        return text;
    }

    // Skipped while finishing because it can also run from the delayed post in onResume.
    private void updateCpuTemp() {
        if (!isFinishing()) {
            cpuTempDesc.setText(getTempText());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(-1565864527);
        UiHelper.initWindow(this);
        GuruAgent.init(this);
        // Stores the build version only on the very first launch, so the value records the version
        // the app was installed with, not the current one.
        if (SharedPrefsUtils.getString(this,
                "install_build", null) == null) {
            SharedPrefsUtils.putString(this,
                    "install_build", AppInfo.appVersion);
        }
        Intent intent = getIntent();
        if (null != intent) {
            // Any non-zero source value marks the screen as opened from an extra; refreshList then
            // rebuilds the list even when a boost happened recently.
            fromExtra = intent.getIntExtra("extra_from", 0) != 0;
        }
        appContext = getApplicationContext();

        listView = (HorizontalListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        // Floating view.
        iconFloatView = (ImageView) findViewById(R.id.icon_floatview);
        tipsText = (TextView) findViewById(R.id.tips);
        titleLayout = findViewById(R.id.title_layout2);

        View settingButton = titleLayout.findViewById(R.id.common_setting);

        settingButton.setOnClickListener(this);


        whiteListButton = findViewById(R.id.btn_white_list);
        whiteListButton.setOnClickListener(this);

        scanResultView = findViewById(R.id.scan_result_view);
        finishView = findViewById(R.id.finish_view);
        whiteListIcon = (WhiteListIconView) findViewById(R.id.whitelist_icon);

        // The settings red dot is on until the settings button is tapped once, which writes false
        // to this key and hides the dot.
        boolean isEnable = SharedPrefsUtils.getBoolean(
                appContext,
                "sp_key_message_box.guide_red.dot.switch",
                true);
        guideRedDot = (ImageView) findViewById(R.id.guide_red_dot);
        if (isEnable) {
            guideRedDot.setVisibility(View.VISIBLE);
            int viewWidth;
            // Before layout the view reports width 0, so a 15 dp fallback sizes the bitmap; the
            // circle is drawn at the centre with a 3 dp radius.
            if (guideRedDot.getWidth() <= 0) {
                viewWidth = CommonUtils.dpToPx(appContext, 15.0F);
            } else {
                viewWidth = guideRedDot.getWidth();
            }
            int radiusInPx = CommonUtils.dpToPx(appContext, 3.0F);


            Bitmap b = Bitmap.createBitmap(viewWidth,
                    viewWidth,
                    Bitmap.Config.ARGB_8888
            );
            Canvas c = new Canvas(b);

            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.RED);
            c.drawCircle(viewWidth / 2,
                    viewWidth / 2,
                    radiusInPx,
                    p
            );
            guideRedDot.setImageBitmap(b);


            // The bitmap set above is replaced here by an animated dot drawable, which is started
            // only when the view really holds that drawable type.
            guideRedDot.setImageDrawable(new RedDotDrawable(
                    getResources().getColor(android.R.color.holo_red_dark)));

            Drawable Drawable = guideRedDot.getDrawable();
            if (Drawable instanceof RedDotDrawable) {
                ((RedDotDrawable) Drawable).start();
            }
        } else {
            guideRedDot.setVisibility(View.GONE);
        }

        boostButton = (TextView) findViewById(R.id.boost);
        // Disabled until the scan result arrives; updateBoostState re-enables it on every call.
        boostButton.setEnabled(false);
        boostButton.setText(-1901151369);

        resultContainer = findViewById(R.id.result_container);

        // Init data
        totalMemory = CardActions.getTotalMemory();
        availableMemory = CardActions.getAvailableMemory();

        packageManager = getApplicationContext().getPackageManager();
        adapter = new ProcessGridAdapter(this, shownProcesses);
        listView.setAdapter(adapter);

        // UltronSdk.
        ultronState = UltronSdk.getState(appContext.getApplicationContext());
        new ProcessKiller(getApplicationContext());
        //begin clear thread
        new ProcessCleaner(this, new ProcessCleaner.ClearListener() {
            @Override
            public void onProcessClearing(String procName) {
            }

            @Override
            public void onClearFinished(long ramFree, List<ProcessRunningInfo> safeToKill) {
                freedMemory = ramFree;
                scannedProcesses = safeToKill;
                if (null != safeToKill && !safeToKill.isEmpty()) {
                    allProcesses.clear();
                    allProcesses.addAll(safeToKill);

                    if (whiteListTask != null
                            && whiteListTask.getStatus() == AsyncTask.Status.RUNNING) {
                        whiteListTask.cancel(true);
                    }

                    whiteListTask = new ProcessKillTask(BoostMainActivity.this, BoostMainActivity.this);
                    whiteListTask.executeOnExecutor(ThreadPool.getInstance(), allProcesses);
                } else {
                    boostView.hideLoading();
                    refreshList(safeToKill, false);
                    updateBoostState(0);
                    showWhiteListButton();
                }
                new RootTaskHolder(
                        BoostMainActivity.this.getApplicationContext());
            }
        }).clearAsync();
        findViewById(R.id.boost).setOnClickListener(this);
        bottomAnimLayout = findViewById(R.id.bottom_animator_layout);

        boostView = (BoostView) findViewById(R.id.boost_view);
        boostView.setCallback(this);
        boostView.startRotateAnimation();

        homeWatcher = new HomeKeyWatcher(appContext);
        homeWatcherListener = new HomeKeyWatcher.HomeKeyListener() {
            // If the boost overlay is up, Home only hides it and sends an empty update to the
            // accessibility clear-commands URI; otherwise the activity closes itself only when it
            // is the top activity of one of the two most recent tasks.
            @Override
            public void onHomeKey() {
                if (null != resultDialog && resultDialog.isShown()) {
                    resultDialog.hide();
                    getContentResolver().update(AccessibilityUris.clearCmdsUri,
                            new ContentValues(),
                            null, null);
                } else {
                    if (isTopActivity()) {
                        finish();
                    }
                }
            }

            @Override
            public void onRecentKey() {
                if (null != resultDialog
                        && resultDialog.isShown()) {
                    resultDialog.hide();
                    getContentResolver().update(AccessibilityUris.clearCmdsUri,
                            new ContentValues(),
                            null, null);
                } else if (isTopActivity()) {
                    finish();
                }
            }
        };
        // The listener must be assigned before register so the first key event already has a
        // receiver; onDestroy unregisters the watcher.
        homeWatcher.listener = homeWatcherListener;
        homeWatcher.register();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        handleIntentSource(intent, true);

        // A temperature monitor that cannot be created or started is ignored; getTempText then
        // falls back to the no-temperature string.
        try {
            tempMonitor = TemperatureMonitors.create(getApplicationContext());
            tempMonitor.start();
        } catch (Exception ignore) {
            //ignore
        }
        cpuTempDesc = ((TextView) findViewById(R.id.cpu_temp_desc));
        cpuTempDesc.setOnClickListener(this);
        findViewById(R.id.cpu_temp_img).setOnClickListener(this);


        junkFilesDesc = (TextView) findViewById(R.id.junk_files);
        junkFilesDesc.setOnClickListener(this);
        findViewById(R.id.junk_files_img).setOnClickListener(this);

        topContainer = findViewById(R.id.top_container);
        mainView = findViewById(R.id.main_view);
        swipeGuideView = (SwipeUpGuideView) findViewById(R.id.guide_view);

        Intent serviceIntent = new Intent(BoostMainActivity.this.getApplicationContext(),
                CoreService.class);
        serviceIntent.setAction("action_index_files");
        startService(serviceIntent);        //service start
        updateCpuTemp();

        BoostViewBinder.bindBoostView(boostView);
        BoostViewBinder.bindBoostButton(boostButton);

        SurpriseManager.getInstance(getApplicationContext());

        // Registers the container tracker, then counts each surprise ad event by id, then starts
        // loading; onBackPressed later asks the manager to show the loaded ad.
        SurpriseManager.registerListener(processRemovalListener);
        SurpriseManager.getInstance(getApplicationContext()).surpriseListener =
                new SurpriseManager.SurpriseListener() {

                    @Override
                    public void onClicked() {
                        StatCounter.increment(getApplicationContext(), 10159);
                    }

                    @Override
                    public void onClosed() {
                        StatCounter.increment(getApplicationContext(), 10160);
                    }

                    @Override
                    public void onShown() {
                        StatCounter.increment(getApplicationContext(), 10163);
                    }

                    @Override
                    public void onLoadStart() {
                        StatCounter.increment(getApplicationContext(), 10161);
                    }

                    @Override
                    public void onLoaded() {
                        StatCounter.increment(getApplicationContext(), 10162);
                    }

                    @Override
                    public void onLoadFailed() {
                        StatCounter.increment(getApplicationContext(), 10164);
                    }
                };
        SurpriseManager.getInstance(getApplicationContext()).loadSurpriseAd();


        ShuffleView shuffleIcon = ((ShuffleView) findViewById(R.id.shuffle_icon));

        ShuffleIconHelper shuffleIconHandler = new ShuffleIconHelper(this);

        shuffleIcon.setColorFilter(Color.WHITE);

        // Reads the first-launch flag from the shuffle preferences; the first launch always shows
        // the animated dot and clears the flag.
        boolean isFirstLaunch
                = shuffleIconHandler.context.getSharedPreferences("shuffle_pref",
                Context.MODE_PRIVATE).getBoolean("first_time_launch", true);


        // Both intervals are stored in seconds and converted to milliseconds; a missing or
        // non-positive value falls back to the default. With the default 4 hours, 14400 s becomes
        // 14,400,000 ms.
        long interval = ShuffleConfig.getInstance(shuffleIconHandler.context).getLong("shuffle.ad.load.interval.second", 4 * 60 * 60L);
        if (interval <= 0) {
            interval = 4 * 60 * 60;
        }
        long loadInterval = interval * 1_000;

        long showInterval = ShuffleConfig.getInstance(shuffleIconHandler.context).getLong("shuffle.show.dot.interval.second", 2 * 60 * 60L);
        if (showInterval <= 0) {
            showInterval = 2 * 60 * 60L;
        }
        long dotInterval = showInterval * 1_000;
        shuffleIcon.setIconId(R.drawable.icon_shuffle);
        try {
            if (isFirstLaunch) {
                shuffleIcon.dotMode = 2;
                shuffleIcon.prepareIcon();
                shuffleIcon.iconView.setColorFilter(shuffleIcon.filterColor, shuffleIcon.filterMode);
                shuffleIcon.iconView.setImageBitmap(shuffleIcon.iconBitmap);

                shuffleIcon.dotView.setImageDrawable(
                        new RedDotDrawable(shuffleIcon.getResources().
                                getColor(android.R.color.holo_red_dark)));
                Drawable Drawable = shuffleIcon.dotView.getDrawable();
                if (Drawable instanceof RedDotDrawable) {
                    ((RedDotDrawable) Drawable).start();
                }
                SharedPreferences sp
                        = shuffleIconHandler.context.getSharedPreferences("shuffle_pref",
                        Context.MODE_PRIVATE);
                sp.edit().putBoolean("first_time_launch", false).apply();
            } else {
                // On later launches an elapsed load interval wins: the dot is hidden and a new
                // shuffle ad is loaded. Otherwise an elapsed dot interval sets dot mode 1 and
                // shows the dot right away only if the view is already attached.
                if (shuffleIconHandler.isIntervalElapsed(loadInterval, "last_load_time")) {

                    shuffleIcon.hideDot();
                    ShuffleAdLoader.getInstance().load(
                            shuffleIconHandler.context,
                            new ShuffleIconHelper.LoadCallback(shuffleIconHandler, shuffleIcon));

                } else if (shuffleIconHandler.isIntervalElapsed(dotInterval, "last_show_dot_time")) {
                    shuffleIcon.dotMode = 1;
                    if (shuffleIcon.attached) {
                        shuffleIcon.showDot();
                    }
                } else {
                    shuffleIcon.hideDot();
                }
            }
        } catch (Exception ignore) {
            //ignore
        }
        shuffleIcon.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The temperature is read again 400 ms after each resume, giving the monitor started in
        // onCreate time to produce a reading.
        cpuTempDesc.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCpuTemp();
            }
        }, 400);

        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the boost overlay is animating or shown, unless the activity is
        // already finishing; otherwise a surprise ad is loaded or shown before the normal back
        // handling.
        if ((resultDialog == null || !resultDialog.animating || isFinishing())
                && (resultDialog == null || !resultDialog.isShown() || isFinishing())) {
            SurpriseManager.getInstance(getApplicationContext()).loadSurpriseThenShow();
            super.onBackPressed();
        }
    }

    // The list is rebuilt for white list changes, or for a non-null scan result when the screen
    // came from the extra or no boost happened recently. In every other case the shown list and
    // counters stay as they were. White-listed entries (level 103) stay in the list but are left
    // out of cleanableCount and cleanableMemory.
    private void refreshList(List<ProcessRunningInfo> processes, boolean isFromAdd) {
        // isFromAdd forces a rebuild even for a boosted-recently device; Java binds && before ||,
        // so the null and recency checks apply only when isFromAdd is false.
        if (isFromAdd || (null != processes
                && (fromExtra
                || !BoostRecord.isBoostedRecently(appContext)))) {

            // Refresh list.
            cleanableMemory = 0;
            cleanableCount = 0;
            long startTime = System.currentTimeMillis();
            List<ProcessRunningInfo> filterList = new ArrayList<>();
            for (ProcessRunningInfo ap : processes) {
                // Labels come from the app info cache and fall back to the package name, so every
                // entry has a non-null label after this pass.
                ap.appLabel = getAppLabel(ap.packageName);
                boolean isWhite = ap.whiteLevel == 103;

                if (!isWhite) {
                    cleanableMemory += ap.useMemory;
                    ++cleanableCount;
                }
                filterList.add(ap);
            }

            shownProcesses.clear();
            shownProcesses.addAll(filterList);
            // Sorted largest memory first by MemoryComparator before the adapter is told, so the
            // grid never shows the unsorted order.
            Collections.sort(shownProcesses, new MemoryComparator());
            adapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // Taps within 400 ms of a guarded tap are ignored. An out-of-range position returns early
        // but leaves busy set until the unlock message fires.
        if (!busy) {
            busy = true;
            scheduleUnlockClick();

            if (position >= shownProcesses.size()) {
                return;
            }
            final ProcessRunningInfo pm = shownProcesses.get(position);
            // The flying icon only plays when an item is being added to the white list; removing
            // one from the white list skips straight to the state change below.
            if (pm != null && pm.whiteLevel != 103) {
                try {
                    View iconView = view.findViewById(R.id.icon);
                    iconView.setDrawingCacheEnabled(true);
                    // Copies the drawing cache into a mutable bitmap owned by this activity, then
                    // recycles the bitmap of the previous flight before it is replaced.
                    Bitmap snapshot = iconView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
                    if (snapshot != null && !snapshot.isRecycled()) {

                        if (iconFloatView.getDrawable() != null) {
                            Bitmap bmp = ((BitmapDrawable) (iconFloatView.getDrawable())).getBitmap();
                            if (bmp != null && !bmp.isRecycled()) {
                                bmp.recycle();
                            }
                        }

                        snapshotBitmap = snapshot;

                        iconFloatView.setImageBitmap(snapshotBitmap);
                        iconFloatView.setVisibility(View.VISIBLE);
                        int[] location = new int[2];
                        iconView.getLocationOnScreen(location);
                        int[] binLocation = new int[2];
                        whiteListButton.getLocationOnScreen(binLocation);

                        float px = location[0];
                        // Start point is the icon's screen position, raised by half the gap
                        // between row height and icon height; end point is the white-list button.
                        // For a 120 px row and 80 px icon, py is 20 px above the icon top.
                        float py = location[1] - ((view.getHeight() - iconView.getHeight()) / 2);
                        float toX = binLocation[0];
                        float toY = binLocation[1];

                        // The icon flies for 500 ms while it shrinks to nothing around its centre
                        // during the second 250 ms; at the end it is hidden and the white-list
                        // icon plays its own animation.
                        AnimationSet animationSet = new AnimationSet(true);
                        ScaleAnimation scaleAni = new ScaleAnimation(1, 0, 1, 0,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAni.setStartOffset(250);
                        scaleAni.setDuration(250);
                        scaleAni.setFillAfter(true);

                        TranslateAnimation aim = new TranslateAnimation(
                                TranslateAnimation.ABSOLUTE, px,
                                TranslateAnimation.ABSOLUTE, toX,
                                TranslateAnimation.ABSOLUTE, py,
                                TranslateAnimation.ABSOLUTE, toY);
                        aim.setDuration(500);
                        aim.setFillAfter(true);
                        aim.setInterpolator(new AccelerateInterpolator());


                        animationSet.addAnimation(scaleAni);
                        animationSet.addAnimation(aim);
                        animationSet.setAnimationListener(new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                iconFloatView.setVisibility(View.INVISIBLE);
                                whiteListIcon.anim();
                            }
                        });
                        iconFloatView.startAnimation(animationSet);
                    }
                } catch (Throwable ignore) {
                    // ignore
                }
            }

            // Posted so the level change runs after the click and animation setup; it reads the
            // entry again by position.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    ProcessRunningInfo pm = shownProcesses.get(position);
                    if (null != pm) {
                        // Set white list tag/
                        if (pm.whiteLevel == 103) {
                            cleanableCount++;
                            cleanableMemory += pm.useMemory;
                            StatCounter.add(appContext, 10016, 1);
                            pm.whiteLevel = 101;
                            OptimizerConfig.deletePackageEntry(appContext, pm.packageName);

                        } else {
                            cleanableCount--;
                            cleanableMemory -= pm.useMemory;
                            StatCounter.add(appContext, 10014, 1);
                            pm.whiteLevel = 103;
                            OptimizerConfig.addPackageEntry(appContext, pm.packageName);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Type 2 tells updateBoostState the change came from a toggle, so the gauge
                    // animates from its current level instead of restarting.
                    updateBoostState(2);
                }
            });
        }
    }

    // Call types used here: 0 after a scan, 1 after a clean, 2 after a toggle, 3 after the
    // white-list activity. The state is 0 for an empty list, 1 when every shown entry is
    // white-listed, 2 when something is cleanable.
    private void updateBoostState(int type) {
        int state;
        long cm = 0;
        if (type == 1) {
            // The cleanable memory is captured before the list is rebuilt, so the result screen
            // receives the amount that was freed by the clean.
            cm = cleanableMemory;
            refreshList(shownProcesses, false);
        }
        if (shownProcesses.size() > 0) {
            if (cleanableCount == 0) {
                state = 1;
            } else {
                state = 2;
                if (type == 1) {
                    // After a clean with items left, the bottom layout replays its slide animation
                    // to mark the new state.
                    Animation animation = AnimationUtils.loadAnimation(
                            appContext,
                            -1979551200);
                    bottomAnimLayout.startAnimation(animation);
                }
            }
        } else {
            state = 0;
        }

        boostButton.setEnabled(true);
        switch (state) {
            case 0: {
                cleanFinished = true;
                boostView.showAndAnimate(0, 1);
                // After a clean with nothing left, the result activity opens and the result view
                // follows now or through onComplete; the boost time and temperature are saved and
                // the launcher is told to skip its memory notice.
                if (type == 1) {

                    showResult(cm);
                    // The result view must not replace the gauge mid-animation. While the gauge is
                    // still animating, the step is handed to onComplete through pendingOutro.
                    if (boostView.isAnimating()) {
                        pendingOutro = true;
                    } else {
                        pendingOutro = false;
                        showResultView(type);
                    }

                    if (shownProcesses.size() == 0) {
                        BoostRecord.saveBoost(appContext, cpuTemp);
                        setIgnoreLauncherMemoryNotice(appContext);
                    }
                } else {
                    showResultView(type);
                }

                // && binds tighter than ||: the junk size shows after a scan on a recently boosted
                // device, or after any white-list activity result; all other cases reset the tip.
                if (type == 0 && BoostRecord.isBoostedRecently(appContext)
                        || type == 3) {
                    showJunkSize();
                } else {
                    resetJunkText();
                }

            }
            break;
            case 1: {
                cleanFinished = true;
                boostButton.setText(-1901151376);
                // Everything left is white-listed: after a clean the gauge empties and the result
                // screens open, while a toggle or scan shows the gauge at 0.9 with the junk size.
                switch (type) {
                    case 1: {
                        boostView.showAndAnimate(0, 1);
                        resetJunkText();
                        showResult(cm);
                        showResultView(type);
                    }
                    break;
                    case 2: {
                        boostView.animateTo(0.9f);
                        showJunkSize();
                    }
                    break;
                    default:
                        boostView.showAndAnimate(0, 0.9f);
                        showJunkSize();
                        break;
                }
            }
            break;
            case 2: {
                cleanFinished = false;
                boostButton.setText(-1347763767);
                // The tip shows the cleanable count highlighted inside a formatted string
                // resource, and the scan result view replaces the finish view.
                CharSequence ssb = UiUtils.getHighlightText(this,
                        -2138832280, 0, cleanableCount + "");
                tipsText.setText(ssb);
                tipsText.setVisibility(View.VISIBLE);
                finishView.setVisibility(View.GONE);
                scanResultView.setVisibility(View.VISIBLE);

                // The gauge level starts at 0.9 and drops by the share of in-use memory the scan
                // could free. With 300 freed, 4000 total and 1000 available, 0.9 − 300/3000 gives
                // 0.8.
                float percent = 0.9f
                        - (freedMemory * 1f / (totalMemory - availableMemory));
                if (type == 2) {
                    boostView.animateTo(percent);
                } else {
                    boostView.showAndAnimate(0, percent);
                }
            }
            break;
            default:
                break;
        }
    }

    // Sends an empty update to another app's content provider; any failure, including that app
    // being absent, is ignored.
    private static void setIgnoreLauncherMemoryNotice(Context context) {
        try {
            Uri uri = Uri.parse("content://com.lanvavik.launcher.provider.APUS/booster");
            ContentValues values = new ContentValues();
            context.getContentResolver().update(uri, values, null, null);
        } catch (Throwable ignore) {
            //ignore
        }
    }

    private void resetJunkText() {
        tipsText.setText(-1495983789);
    }

    // The stored junk size is shown only when positive; 0 or less falls back to the default tip
    // string.
    private void showJunkSize() {
        int junkSize = OptimizerConfig.getJunkSize(getApplicationContext());
        if (junkSize > 0) {
            CharSequence junkText = UiUtils.getHighlightText(this,
                    -1672144876, 0, String.valueOf(junkSize));
            tipsText.setText(junkText);
            tipsText.setVisibility(View.VISIBLE);
        } else {
            resetJunkText();
        }
    }

    // Marks the header progress as full and pushes that card to the feed, then hides the main
    // gauge view so the feed fills the screen.
    private void showResultPage() {
        if (headerCard != null && headerCardItem != null) {
            headerCard.fraction = 1;

            if (flowController != null) {
                flowController.dataController.sendCardUpdate(headerCardItem);
            }
        }

        Animation outAnimation = AnimationUtils.loadAnimation(appContext,
                R.anim.shrink_from_right);
        outAnimation.setDuration(200);
        mainView.setVisibility(View.GONE);

        // The swipe-up guide is shown on at most two result pages (counts 0 and 1), and never
        // after the feed was scrolled once, because that writes 1 to the first key.
        int showCount = SharedPrefsUtils.getInt(
                appContext,
                "sp_key_show_boot_none_guide_view_cnt", 0);
        if (SharedPrefsUtils.getInt(
                appContext,
                "sp_key_show_boot_none_guide_view", 0) == 0
                && showCount < 2) {
            swipeGuideView.setVisibility(View.VISIBLE);
            swipeGuideView.show();
            ++showCount;
            SharedPrefsUtils.putInt(appContext,
                    "sp_key_show_boot_none_guide_view_cnt", showCount);
        }
    }

    // Builds the result feed only once, keyed on recyclerView being null; later calls just show it
    // again. The argument is stored first so the build callback below can read it.
    private void showResultView(int v) {
        scanResultView.setVisibility(View.INVISIBLE);
        finishView.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        lastTabIndex = v;
        if (null == recyclerView) {
            infoFlow = ((AtlasInfoFlow) findViewById(R.id.info_flow));
            AtlasInfoFlow flowView = infoFlow;
            // The core gets its layout, config, event reporter and card adapter before attachFlow,
            // which is where the build callback is run.
            AtlasCore core = new AtlasCore(this, "tc_flow");
            core.layoutId = R.layout.atlas_default_info_flow_view;
            core.propFile = FlowConfig.getInstance();
            core.dataSource = new OffsetEventReporter(60_300);
            core.flowFactory = new CardAdapter(core, FlowConfig.MODE_MAIN_VIEW);
            // Build callback: assembles the card list in display order, header, optional ad,
            // white-list card, optional charge card, optional link card, promo cards, optional
            // rate card, and hands it to the feed in one call.
            Consumer coreListener = new Consumer() {
                @Override
                public void accept(Object o) {
                    AtlasCore core = (AtlasCore) o;
                    List<ContentResource<Card>> cardItems = new ArrayList<>();
                    int tab = lastTabIndex;
                    headerCard = new ProgressCard();
                    if (tab == 3) {
                        headerCard.fraction = 1;
                    }
                    // The header takes the current temperature text and the top container height;
                    // a call type of 3 makes its progress start full.
                    headerCard.text = cpuTempDesc.getText();
                    headerCard.clickListener = BoostMainActivity.this;
                    headerCard.limit = topContainer.getHeight();
                    headerCardItem = ItemFactory.createHeaderItem(headerCard);
                    cardItems.add(headerCardItem);

                    // The ad slot is rolled against a cloud-configured probability that defaults
                    // to 1.0; only an ad already loaded by BoostAdLoader is used, so no network
                    // wait happens here.
                    if (ChanceRoller.roll(CloudProperties.getFloat(
                            getApplicationContext(),
                            "config",
                            "show_ads_in_boost_none_possibility", 1.0F))) {
                        // Native card items.
                        Context servContext = getApplicationContext();
                        List<NativeAdCard> nativeAdCards = new ArrayList<>();
                        NativeAd2 nativeAd2 = BoostAdLoader.getInstance(servContext).getLoadedAd();
                        if (nativeAd2 != null) {
                            CardListUtil.addCard(1, nativeAdCards, nativeAd2);
                        }

                        if (nativeAdCards.size() > 0) {
                            NativeAdCard nativeAdCard;
                            for (Iterator<NativeAdCard> it = nativeAdCards.iterator(); it.hasNext(); ) {
                                nativeAdCard = it.next();
                                cardItems.add(ItemFactory.createAdItem(nativeAdCard));
                            }
                        }
                    }

                    // White list card.
                    ImageCard imageCard2 = new ImageCard();
                    imageCard2.title = getString(-1533708451);
                    imageCard2.text = getString(-1495984012);
                    imageCard2.actionText = getString(-1866608698);
                    imageCard2.secondaryClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!isFinishing()) {
                                StatCounter.add(getApplicationContext(), 10067, 1);
                                Intent intent = new Intent(getApplicationContext(), UserWhiteListActivity.class);
                                startActivity(intent);
                            }
                        }
                    };
                    // Both click targets of the card open the white-list screen after counting the
                    // click, and do nothing while finishing.
                    imageCard2.primaryClick = imageCard2.secondaryClick;
                    imageCard2.flags = -1697649716;
                    cardItems.add(ItemFactory.createImageItem(imageCard2));

                    // Charge card.
                    final ChargeCard chargeCard = QuickChargeCardFactory.createQuickChargeCard(getApplicationContext());
                    if (chargeCard != null) {
                        final ContentResource<Card> chargeHost = ItemFactory.createChargeItem(chargeCard);
                        // Accepting the charge card switches the charging locker on in cloud
                        // config, retitles and hides the card and pushes that update to the feed.
                        chargeCard.secondaryClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!isFinishing()) {
                                    CloudConfigHelper.setConfig(
                                            getApplicationContext(),
                                            "charging_locker_enable",
                                            "true");
                                    chargeCard.title = getString(-1565537135);
                                    chargeCard.visible = false;
                                    if (flowController != null) {
                                        flowController.dataController.sendCardUpdate(chargeHost);
                                    }
                                    StatCounter.add(getApplicationContext(), 10088, 1);
                                }
                            }
                        };
                        chargeCard.primaryClick = chargeCard.secondaryClick;
                        cardItems.add(chargeHost);
                    }

                    // Link card.
                    LinkCard linkCard = null;
                    linkCard = CardFactory.createNativeCard(getApplicationContext());
                    if (linkCard != null) {
                        ContentResource<Card> linkCardHost = ItemFactory.createLinkItem(linkCard);
                        // The link card asks for usage access with request code 102;
                        // onActivityResult refreshes this card through the field set below once
                        // access is granted.
                        linkCard.secondaryClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!isFinishing()) {
                                    PackageUtils.requestUsageAccess(BoostMainActivity.this, 102);
                                }
                            }
                        };
                        linkCard.primaryClick = linkCard.secondaryClick;
                        cardItems.add(linkCardHost);
                        BoostMainActivity.this.linkCardHost = linkCardHost;
                    }


                    // Promote card items.
                    Context servContext = getBaseContext();
                    List<PromoCard> promoteCards = new ArrayList<>();
                    if (!promoteCards.isEmpty()) {
                        for (PromoCard promoteCard : promoteCards) {
                            cardItems.add(ItemFactory.createPromoteItem(promoteCard));
                        }
                    }

                    // Rate us card.
                    RateUsCard rateUsCard = RateUsCardFactory.createRateUsCard(getApplicationContext());
                    if (rateUsCard != null) {
                        cardItems.add(ItemFactory.createRateUsItem(rateUsCard));
                    }

                    infoFlow.setCards(cardItems);
                }
            };

            flowController = core.attachFlow(flowView, coreListener);
            recyclerView = (RecyclerView) infoFlow.findViewById(R.id.atlas_recycler_view);
            // Item animations are turned off on the feed list, and the scroll listener drives the
            // swipe guide.
            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(scrollListener);
        }

        resultContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        // Any call type other than 3 slides the feed in over 600 ms before the page is shown; type
        // 3 shows it at once.
        if (v != 3) {
            Animation animation = AnimationUtils.loadAnimation(
                    appContext,
                    -1979551200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The feed must wait for the gauge. If the gauge is still animating, the step
                    // is handed to onComplete through pendingFlowLoad.
                    if (!boostView.isAnimating()) {
                        pendingFlowLoad = false;
                        showResultPage();
                    } else {
                        pendingFlowLoad = true;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setDuration(600);
            infoFlow.startAnimation(animation);
        } else {
            pendingFlowLoad = false;
            showResultPage();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown undoes what onCreate and the click paths set up: the running task, pending
        // handler messages, open dialogs and overlays, the home watcher, the icon bitmap, the feed
        // and the drawable cache.
        super.onDestroy();
        if (whiteListTask != null
                && whiteListTask.getStatus() == AsyncTask.Status.RUNNING) {
            whiteListTask.cancel(true);
        }

        handler.removeMessages(0);
        handler.removeMessages(1);

        CardActions.dismissDialog(authDialog);
        CardActions.dismissDialog(whiteListTipDialog);

        CardActions.dismissDialog(notifyDialog);

        if (settingMenu != null) {
            CardActions.dismissDialog(settingMenu.dialog);
        }

        if (accessibilityGuide != null) {
            accessibilityGuide.hide();
        }

        if (resultDialog != null) {
            resultDialog.hide();
        }

        homeWatcher.unregister();

        if (snapshotBitmap != null && !snapshotBitmap.isRecycled()) {
            snapshotBitmap.recycle();
        }

        if (null != flowController) {
            flowController.dispose();
        }
        DrawableMemoryCache.getInstance().clear();

        // The receiver is registered only after the auth dialog's enable button was pressed, so it
        // is unregistered only when that flag was set.
        if (receiverRegistered) {
            try {
                unregisterReceiver(accessibilityReceiver);
            } catch (Exception ignored) {
                // ignore
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.junk_files_img:
            case R.id.junk_files: {// 垃圾文件
                try {
                    // When a clean is due, a fresh junk scan starts; otherwise the progress screen
                    // opens with a junk size of 0.
                    if (CleanTimeUtil.isCleanDue(appContext)) {
                        Intent intent = new Intent(getApplicationContext(), RubbishScanningActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(appContext, RubbishCleanProgressActivity.class);
                        intent.putExtra("junk_size", 0L);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } catch (Throwable ignore) {
                    //ignore
                }
            }
            break;
            case R.id.cpu_temp_img:
            case R.id.cpu_temp_desc: {//cpu降温
                // Opening the CPU screen stores a flag for its guide point and passes the current
                // temperature with source 1.
                SharedPrefsUtils.putInt(getApplicationContext(),
                        "sp_key_show_cpu_guide_point", 1);
                Intent intent = new Intent(getApplicationContext(), CpuTempDetectorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("temp", cpuTemp);
                intent.putExtra("from", 1);
                startActivity(intent);
            }
            break;
            // Title operations.
            case R.id.common_setting: {
                // settings
                if (!busy) {
                    busy = true;
                    scheduleUnlockClick();
                    showSettingMenu();
                }

                // The settings red dot is turned off for good on any tap, even one swallowed by
                // the debounce.
                SharedPrefsUtils.putBoolean(appContext,
                        "sp_key_message_box.guide_red.dot.switch",
                        false);

                if (guideRedDot != null) {
                    guideRedDot.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.btn_white_list: {
                if (!busy) {
                    busy = true;
                    scheduleUnlockClick();
                    Intent intent = new Intent(this, UserWhiteListActivity.class);
                    // Request code 101 makes onActivityResult apply the white-list changes
                    // returned by the screen.
                    startActivityForResult(intent, 101);
                }
            }
            break;
            case R.id.boost: {
                if (!busy) {
                    busy = true;
                    scheduleUnlockClick();
                    // After a finished clean, the same button closes the screen.
                    if (cleanFinished) {
                        if (!isFinishing()) {
                            finish();
                        }
                        StatCounter.add(appContext, 10077, 1);
                    } else {
                        // Show auth dialog firstly.
                        boolean moreThanOneDay;
                        long lastAuthTime
                                = SharedPrefsUtils.getLong(appContext,
                                "sp_key_show_auth_dialog", 0L);
                        long cur = System.currentTimeMillis();

                        // The auth dialog may reappear once more than 24 hours (86,400,000 ms)
                        // passed since the last cancel, or when the clock now reads earlier than
                        // the stored time.
                        moreThanOneDay = cur - lastAuthTime > 86400000L
                                || cur < lastAuthTime;
                        // The dialog is shown only when the accessibility route is unused,
                        // supported and not yet enabled, Ultron is not active and the day has
                        // passed; in every other case the clean starts at once.
                        if (!UltronSdk.isActive(
                                getApplicationContext(), ultronState)
                                && !AppIntentFactory.isAccessibilityEnabled(this)
                                && AppIntentFactory.isAccessibilitySupported()
                                && moreThanOneDay) {
                            if (null == authDialog) {
                                authDialog = new AuthDialog(this);
                                // Hide "X" button.
                                authDialog.findViewById(R.id.btn_close).setVisibility(View.INVISIBLE);
                                authDialog.listener
                                        = new AuthDialog.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int id) {
                                        switch (id) {
                                            // Cancel stores the time for the 24-hour rule and
                                            // starts the clean without accessibility.
                                            case R.id.btn_cancel: {
                                                SharedPrefsUtils.putLong(appContext,
                                                        "sp_key_show_auth_dialog",
                                                        System.currentTimeMillis());
                                                handler.removeMessages(2);
                                                runCleanAnimation();
                                            }
                                            break;
                                            case R.id.btn: {
                                                // Enable registers the broadcast receiver once, then
                                                // opens accessibility settings; the clean starts
                                                // only when the enabled broadcast arrives.
                                                if (!receiverRegistered) {
                                                    IntentFilter filter = new IntentFilter();
                                                    filter.addAction("BROADCAST_ACCESSIBILITY_ENABLED");
                                                    registerReceiver(accessibilityReceiver, filter);
                                                    receiverRegistered = true;
                                                }
                                                startAccessibilityService();
                                            }
                                            break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                            }
                            CardActions.showDialog(authDialog);
                        } else {
                            handler.removeMessages(2);
                            runCleanAnimation();
                        }
                    }
                }
            }
            break;
            case R.id.shuffle_icon: {
                // A new event listener is set before each open of the shuffle screen; each event
                // increments its own stat id, and impressions and shows are further split by ad
                // network type.
                ShuffleEvents.listener = new ShuffleEventListener() {
                    @Override
                    public void onEntranceClick() {
                        StatCounter.increment(appContext, 10178);
                    }

                    @Override
                    public void onAdImpression(NativeAd2 offer) {
                        StatCounter.increment(appContext, 10186);
                        if (offer != null) {
                            switch (offer.getAdNetworkType()) {
                                case FACEBOOK_NATIVE:
                                    StatCounter.increment(appContext, 10197);
                                    break;
                                case ADMOB_NATIVE:
                                    StatCounter.increment(appContext, 10198);
                                    break;
                                case APP_LOVIN_NATIVE:
                                    StatCounter.increment(appContext, 10199);
                                    break;
                                case MY_TARGET_NATIVE:
                                    StatCounter.increment(appContext, 10200);
                                    break;
                                case UNION_RECOMMEND_NATIVE:
                                    StatCounter.increment(appContext, 10253);
                                    break;
                                default:
                                    break;
                            }
                        }

                    }

                    @Override
                    public void onEndClick() {
                        StatCounter.increment(appContext, 10179);
                    }

                    @Override
                    public void onShuffleShown() {
                        StatCounter.increment(appContext, 10188);
                    }

                    @Override
                    public void onAdShown(NativeAd2 offer) {
                        switch (offer.getAdNetworkType()) {
                            case FACEBOOK_NATIVE:
                                StatCounter.increment(appContext, 10180);
                                break;
                            case ADMOB_NATIVE:
                                StatCounter.increment(appContext, 10181);
                                break;
                            case APP_LOVIN_NATIVE:
                                StatCounter.increment(appContext, 10184);
                                break;
                            case UNION_OFFER:
                                StatCounter.increment(appContext, 10182);
                                break;
                            case MY_TARGET_NATIVE:
                                StatCounter.increment(appContext, 10183);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onAdClick() {
                        StatCounter.increment(appContext, 10185);
                    }

                    @Override
                    public void onShowFailed() {
                        StatCounter.increment(appContext, 10187);
                    }

                    @Override
                    public void onFacebookClickFailed() {
                        StatCounter.increment(appContext, 10176);
                    }

                    @Override
                    public void onFacebookNotShown() {
                        StatCounter.increment(appContext, 10175);
                    }

                    @Override
                    public void onLightClick() {
                        StatCounter.increment(appContext, 10177);
                    }

                    @Override
                    public void onLightShown() {
                        StatCounter.increment(appContext, 10174);
                    }
                };


                Intent Intent = new Intent(getApplicationContext(), RandomFbAdsActivity.class);

                startActivity(Intent);
            }

            break;
            default: {
                //ignore
            }
            break;
        }
    }

    // Opens accessibility settings with request code 100 and puts a guide overlay over them, which
    // onActivityResult hides; nothing happens when the service is already on or unsupported.
    private void startAccessibilityService() {
        if (!AppIntentFactory.isAccessibilityEnabled(this)
                && AppIntentFactory.isAccessibilitySupported()) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                startActivityForResult(intent, 100);
            } catch (Exception ignore) {
                //ignore
            }
            accessibilityGuide = new AuthorizationOverlay(this);
            accessibilityGuide.show();
            StatCounter.add(appContext, 10003, 1);
        }
    }

    // Starts loading result ads ahead of the result screens, then plays the gauge clean and bottom
    // slide before the kill overlay; when not resumed the overlay is shown at once.
    private void runCleanAnimation() {
        TopResultAdLoader.getInstance(getApplicationContext()).load();
        BoostAdLoader.getInstance(getApplicationContext()).load();
        StatCounter.add(appContext, 10007, 1);
        StatCounter.add(appContext, 10049, 1);
        if (resumed) {
            boostView.clean();
            Animation animation = AnimationUtils.loadAnimation(
                    appContext,
                    -1347894842);
            animation.setAnimationListener(new AnimationListenerAdapter() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    runProcessKillAnimation();
                }
            });
            bottomAnimLayout.startAnimation(animation);
        } else {
            runProcessKillAnimation();
        }
    }

    private void runProcessKillAnimation() {
        // Only entries not at level 103 are handed to the overlay as targets.
        List<ProcessRunningInfo> cleanList = new ArrayList<>();
        for (ProcessRunningInfo pi : shownProcesses) {
            if (pi.whiteLevel != 103) {
                cleanList.add(pi);
            }
        }

        BoostOverlay.ProgressHolder holder = new BoostOverlay.ProgressHolder();
        // The overlay starts from the gauge's current progress so the two animations line up.
        holder.progress = ((boostView == null) ? 0 : boostView.getProgress());
        resultDialog = new BoostOverlay(this, new BoostOverlay.DismissListener() {
            @Override
            public void onDismiss(BoostOverlay dialog) {
                listRevealed = false;
                List<ProcessRunningInfo> refreshList = new ArrayList<>();

                // On dismiss the shown list keeps only entries not at level 103, is re-sorted by
                // memory, and updateBoostState(1) then settles the screen after the clean.
                for (ProcessRunningInfo pm : shownProcesses) {
                    if (pm.whiteLevel != 103) {
                        refreshList.add(pm);
                    }
                }
                shownProcesses.clear();
                shownProcesses.addAll(refreshList);
                Collections.sort(shownProcesses, new MemoryComparator());

                updateBoostState(1);

                if (null != dialog) {
                    // The listener is detached after its first run so this dismiss handling
                    // happens once per overlay.
                    dialog.dismissListener = null;
                }

                adapter.notifyDataSetInvalidated();
            }
        }, holder);
        resultDialog.show(cleanList, shownProcesses);
        listRevealed = true;
    }

    // Label lookup that never fails: a failed or null lookup returns the package name.
    private String getAppLabel(String pkg) {
        String label = null;
        try {
            label = AppInfoCache.getAppLabel(appContext, pkg);
        } catch (Exception e) {
            //ignore
        }
        return (label != null) ? label : pkg;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check accessibility.
        if (AppIntentFactory.isAccessibilityEnabled(this)) {
            StatCounter.add(this, 10005, 1);
        } else {
            StatCounter.add(this, 10004, 1);
        }

        // 100 returns from accessibility settings, 101 from the white-list screen, 102 from the
        // usage access request; the accessibility stat is counted for every result.
        if (requestCode == 100) {
            if (null != accessibilityGuide) {
                accessibilityGuide.hide();
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && null != data) {
                    // Check if we need to do refreshes.
                    boolean refresh = false;
                    ArrayList<String> restored = data.getStringArrayListExtra("AddedList");
                    ArrayList<String> removed = data.getStringArrayListExtra("RecoverList");

                    // Support to refresh removed items.
                    if (removed != null && removed.size() > 0) {
                        List<ProcessRunningInfo> restoreList = new ArrayList<>();

                        for (String pkg : removed) {
                            ProcessRunningInfo pi = findRunningProcess(pkg);
                            if (pi != null) {
                                // Revert.
                                pi.whiteLevel = 101;
                            } else {
                                pi = findScannedProcess(pkg);
                                if (pi != null) {
                                    pi.whiteLevel = 101;
                                    restoreList.add(pi);
                                }
                            }
                        }

                        if (!restoreList.isEmpty()) {
                            shownProcesses.addAll(restoreList);
                        }

                        refresh = true;
                    }


                    // Packages under "AddedList" are set to level 103 only when they are in the
                    // shown list; entries missing from it are skipped.
                    if (restored != null && restored.size() > 0) {
                        for (String pkg : restored) {
                            ProcessRunningInfo pi = findRunningProcess(pkg);
                            if (pi != null) {
                                // Revert.
                                pi.whiteLevel = 103;
                            }
                        }
                        refresh = true;
                    }

                    if (refresh) {
                        // isFromAdd forces refreshList to recount the counters from the changed
                        // levels, then type 3 updates the button, gauge and tip.
                        refreshList(shownProcesses, true);
                        updateBoostState(3);
                    }
                }
            }
        } else if (requestCode == 102) {
            // The link card is refreshed only once usage access is really granted; the check runs
            // only from Lollipop on.
            if (null != linkCardHost
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (PackageUtils.hasUsageAccess(getApplicationContext())) {
                    if (null != infoFlow) {
                        infoFlow.updateCard(linkCardHost);
                    }
                }
            }
        }
    }

    private BroadcastReceiver accessibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the enabled broadcast registered in the auth flow starts a clean, and a queued
            // delayed clean is dropped first so the clean runs once.
            if (intent != null
                    && "BROADCAST_ACCESSIBILITY_ENABLED".equals(intent.getAction())) {
                if (!isFinishing()) {
                    handler.removeMessages(2);
                    runCleanAnimation();
                }
            }
        }
    };

    // The dialog is created once and reused for later shows.
    private void showNotificationTip() {
        if (notifyDialog == null) {
            notifyDialog = new NotifyDialog(this);
        }
        CardActions.showDialog(notifyDialog);
    }

    // Shows the custom popup instead and returns false, so the system options menu itself is not
    // displayed.
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        showSettingMenu();
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single placeholder item is added so the menu key has a menu to open, which routes to
        // onMenuOpened.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    // Any earlier unlock is dropped so the 400 ms debounce always counts from the latest guarded
    // click.
    private void scheduleUnlockClick() {
        handler.removeMessages(0);
        handler.sendMessageDelayed(
                handler.obtainMessage(0),
                400L);
    }

    // The popup is created once, anchored to the settings button, with this activity as its item
    // callback.
    private void showSettingMenu() {
        if (settingMenu == null) {
            settingMenu = new PopupPositioner(this, ((ImageView) findViewById(R.id.common_setting)), this);
        }

        CardActions.showDialog(settingMenu.dialog);
    }

    // Menu ids map to actions: 0 update check in the service, 1 feedback, 2 notification tip, 3
    // share, 4 about, 5 web page, 7 settings, 8 app lock, 9 notification cleaner.
    @Override
    public final void onItemSelected(int sid) {
        switch (sid) {
            case 0:// 更新软件
                StatCounter.increment(appContext, 10012);
                Intent intent = new Intent("com.lanvavik.tools.booster.CUGD");
                intent.setClass(this, CoreService.class);
                appContext.startService(intent);
                break;
            case 1:
                StatCounter.increment(appContext, 10011);
                Intent i = new Intent(getApplicationContext(), FeedbackActivity.class);
                startActivity(i);
                break;
            case 2:
                StatCounter.increment(appContext, 10013);
                showNotificationTip();
                break;
            case 3:
                // Share shares the click debounce so a double tap does not open two share screens.
                if (!busy) {
                    busy = true;
                    scheduleUnlockClick();
                    Intent shareIntent = new Intent(appContext, SnsShareDialogActivity.class);
                    String message = appContext.getString(-1526429485);
                    String subject = appContext.getString(-1444755036);
                    shareIntent.putExtra("extra_sns_message",
                            message);
                    shareIntent.putExtra("extra_sns_subject",
                            subject);
                    startActivity(shareIntent);
                }
                break;
            case 4:// 关于我们
                UIUtil.showAboutPage(appContext);
                break;
            case 5:// 关注我们
                // If no app can open the page, the failure is caught and a toast string resource
                // is shown instead.
                try {
                    Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/SampleCleanerTeam"));
                    twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    startActivity(twitterIntent);
                } catch (Throwable e) {
                    Toast.makeText(this, getString(-1827824117), Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:// 设置
                Intent settingIntent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(settingIntent);
                break;
            case 8:
                AppLockPasswordActivity.start(this);
                break;
            case 9: {
                SharedPrefsUtils.putBoolean(appContext,
                        "sp_key_message_box.guide_new_function_alert", false);
                Context context = appContext;
                // Without notification access the guide screen opens first; with it, the
                // notification cleaner opens directly. Both start from the application context, so
                // the new-task flag is set.
                if (!NotificationAccessUtils.isGranted(context)) {

                    Intent toAccessiblityIntent = new Intent(context, NotificationGuideActivity.class);
                    toAccessiblityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toAccessiblityIntent);
                } else {
                    Intent toNotificationCleanerIntent = new Intent(context, NotificationActivity.class);
                    toNotificationCleanerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toNotificationCleanerIntent);
                }
            }
            break;
            default:
                break;
        }
    }

    //========================================== task callback
    @Override
    public final void onResult(List<ProcessRunningInfo> filteredList) {
        // Filtering task result. After a non-null list is shown, the white-list tip dialog appears
        // once per install, and a clean deferred by handleIntentSource is finally scheduled.
        if (!isFinishing()) {
            boostView.hideLoading();
            showWhiteListButton();
            if (null != filteredList) {
                refreshList(filteredList, false);
                updateBoostState(0);

                if (!SharedPrefsUtils.getBoolean(
                        getApplicationContext(),
                        "sp_key_show_white_list_dialog_tips",
                        false)) {
                    if (whiteListTipDialog == null) {
                        whiteListTipDialog = new WhiteListTipDialog(this);
                    }
                    if (whiteListTipDialog != null) {
                        int[] loc = new int[2];
                        listView.getLocationOnScreen(loc);
                        // Bottom gravity with y set to screen height minus the list top puts the
                        // dialog's bottom edge on the list's top edge; with a 1920 px screen and
                        // the list at 1500 px, y is 420.
                        whiteListTipDialog.getWindow().setGravity(Gravity.BOTTOM);
                        whiteListTipDialog.getWindow().getAttributes().y
                                = getResources().getDisplayMetrics().heightPixels - loc[1];
                        CardActions.showDialog(whiteListTipDialog);
                    }

                    SharedPrefsUtils.putBoolean(
                            getApplicationContext(),
                            "sp_key_show_white_list_dialog_tips",
                            true);
                }
            }
            refreshIfPending();
        }
    }

    private void showWhiteListButton() {
        whiteListButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A restart extra opens the go-back bridge before the source is handled like on
            // creation.
            boolean restart = intent.getBooleanExtra("restart", false);
            if (restart) {
                BoosterLauncher.openGobackBridge(appContext);
            }
        }

        handleIntentSource(intent, false);
    }

    // On creation a pending clean is left for onResult, since the list is not loaded yet; on a new
    // intent refreshIfPending runs at once.
    private void handleIntentSource(Intent intent, boolean isCreation) {
        if (intent == null) {
            return;
        }

        int from = intent.getIntExtra("extra_from", 0);
        if (from == 1) {
            SettingsProviderClient settingsClient = new SettingsProviderClient(appContext);
            // Source 1 schedules a clean only when the go-back reset succeeds, accessibility is
            // supported and on, and no clean finished or overlay is up.
            if (settingsClient.resetGoBack()
                    && AppIntentFactory.isAccessibilityEnabled(this)
                    && AppIntentFactory.isAccessibilitySupported() && !cleanFinished
                    && !listRevealed) {
                pendingRefresh = true;
                if (!isCreation) {
                    refreshIfPending();
                }

            }
        } else if (from == 2
                || from == 3) {
            // Sources 2 and 3 store -1 as the last boost success time.
            SharedPrefsUtils.putLong(appContext,
                    "last_boost_success_time", -1L);
        } else if (from == 4) {
            // Source 4 goes straight on to the CPU screen with source 2.
            Intent coolDownIntent = new Intent(getApplicationContext(),
                    CpuTempDetectorActivity.class);
            coolDownIntent.putExtra("from", 2);
            startActivity(coolDownIntent);
        }
    }

    private void refreshIfPending() {
        if (pendingRefresh) {
            pendingRefresh = false;
            if (shownProcesses.size() > 0) {
                // The clean is queued 500 ms later as message 2; an empty list drops the pending
                // request without a clean.
                handler.sendEmptyMessageDelayed(2, 500L);
            }
        }
    }

    // Linear search of the shown list by package name; returns the first match or null.
    private ProcessRunningInfo findRunningProcess(String pkg) {
        // Find the process by package.
        ProcessRunningInfo result = null;
        int count = shownProcesses.size();
        for (int i = 0; i < count; ++i) {
            ProcessRunningInfo pi = shownProcesses.get(i);
            if (pi != null && pi.packageName.equals(pkg)) {
                result = pi;
                break;
            }
        }
        return result;
    }

    // Same search over the full scan result, used to restore entries a clean removed from the
    // shown list.
    private ProcessRunningInfo findScannedProcess(String pkg) {
        // Find the process by package.
        ProcessRunningInfo result = null;
        int count = allProcesses.size();
        for (int i = 0; i < count; ++i) {
            ProcessRunningInfo pi = allProcesses.get(i);
            if (pi != null && pi.packageName.equals(pkg)) {
                result = pi;
                break;
            }
        }
        return result;
    }

    private boolean isTopActivity() {
        ComponentName cmpName = new ComponentName(this, getClass());
        // Looks at the two most recent tasks and answers true if either has this activity class on
        // top; a null or empty task list counts as not on top.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(2);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity != null && cmpName.equals(task.topActivity)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        GuruAgent.start(this);
        GuruReporter.report("l", this);
    }

    // //////////////////////////////// Inner Classes
    // //////////////////////////
    private final class MemoryComparator implements Comparator {

        private final Collator collator = Collator.getInstance();

        MemoryComparator() {
            collator.setStrength(Collator.PRIMARY);
        }

        @Override
        public int compare(Object object, Object object1) {
            ProcessRunningInfo appProcessInfo = (ProcessRunningInfo) object;
            ProcessRunningInfo appProcessInfo1 = (ProcessRunningInfo) object1;

            return appProcessInfo1.useMemory - appProcessInfo.useMemory;
        }

    }

}
