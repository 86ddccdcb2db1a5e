/*
 * Runs a charging lock screen as a fragment. It shows a bottom-stacked card list, a date and
 * weather header, a shimmering unlock hint, a camera target, an overflow menu and, in silent mode,
 * a shortcut panel. onCreateView builds the views and the adapter. onActivityCreated then fills
 * the adapter with a placeholder, the registry cards and the battery state card, so it must run
 * after onCreateView. From then on, onDispatchEventBus turns ApusEvent ids into card inserts,
 * replacements and removals, while the swipe handler decides which cards may be swiped and acts on
 * them. The lifecycle callbacks start and stop battery monitoring, the shimmer and the guides, and
 * onDestroyView releases the list and the adapter items.
 */
package com.taldario.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Property;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.battery.ads.AdInstallChecker;
import com.taldario.battery.ads.AdShowTracker;
import com.taldario.battery.card.BatteryCard;
import com.taldario.battery.card.CardManager;
import com.taldario.battery.card.ExtraCardRegistry;
import com.taldario.battery.estimate.TimeEstimator;
import com.taldario.battery.events.AdCardItem;
import com.taldario.battery.events.BatteryAlertItem;
import com.taldario.battery.events.CardItem;
import com.taldario.battery.events.PlaceholderItem;
import com.taldario.battery.events.ViewItem;
import com.taldario.battery.openapi.OpenApiConfig;
import com.taldario.battery.view.BatteryCloseDialog;
import com.taldario.battery.view.ChargingGuideView;
import com.taldario.battery.view.GuideView;
import com.taldario.battery.view.InterceptRelativeLayout;
import com.taldario.battery.view.NativeAdDialog;
import com.taldario.battery.view.SwipeBackLayout;
import com.taldario.battery.widget.DateAndWeatherView;
import com.taldario.common.view.EnhancedRecyclerView;
import com.taldario.prefs.BatteryPrefs;
import com.taldario.prefs2.DefaultPrefs;
import com.taldario.prefs2.ModLockerPrefs;
import com.taldario.prefs2.PrefUtils;
import com.taldario.stats.EventReporter;
import com.taldario.fw.event.ApusEvent;
import com.taldario.fw.util.CommonUtils;
import com.taldario.fw.util.DrawableUtils;
import com.taldario.locker.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.swipe.recycler.SwipeTouchListener;

import org.greenrobot.eventbus.EventBus;
import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.NativeAd2;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for the unlock text, menu, camera and shortcut views; it
 * handles the back key for the shortcut panel; and it is the TimeEstimator's listener. onEstimate
 * posts each estimate as event 3000009, the same id that onDispatchEventBus stores into
 * chargeState.
 */
@SuppressWarnings("unchecked")
public class ChargingFragment extends Fragment implements View.OnClickListener, LockerActivity.KeyDownHandler, TimeEstimator.TimeListener {
    /**
     * Read from prefs in onActivityCreated. It is true only until that pref has been written
     * false, which happens on the same read, and it blocks the weather guide on event 3000024.
     */
    private boolean firstShowLocker;
    private SwipeBackLayout swipeBackLayout;
    private InterceptRelativeLayout contentLayout;
    private View contentView;
    /**
     * Set in onCreateView and nulled in onDestroyView, together with cardAdapter.
     */
    EnhancedRecyclerView cardList;
    private DateAndWeatherView dateWeatherView;
    private View shortcutButton;
    ShimmerTextView unlockText;
    private Shimmer shimmerAnimator;
    private View cameraView;
    /**
     * Read once in onCreateView to choose between VISIBLE and INVISIBLE for the unlock text.
     */
    boolean unlockVisible = false;
    private ShortcutLayout shortcutLayout;
    /**
     * The same object as controller.monitor.chargingState. Events 3000003 and 3000009 mutate it in
     * place instead of replacing it, so the card already held by the adapter keeps pointing at
     * current values.
     */
    private BatteryAlertItem chargeState;
    /**
     * Created in onActivityCreated with this fragment as listener. onDestroy assumes it is
     * non-null.
     */
    private TimeEstimator chargeController;
    /**
     * Filled from onActivityCreated, but attached to cardList only after the list's first global
     * layout. Null means the view is gone, and onDispatchEventBus and showCard then do nothing.
     */
    LockerItemAdapter cardAdapter;
    StatusLayoutParams statusLayoutParams;
    AnimatorSet animatorSet;
    /**
     * Wall-clock time of onStart, turned into a visible-seconds value in onStop.
     */
    private long startTime;
    /**
     * A 5 dp threshold for the dispatch listener's upward-drag test. The swipe handler uses its
     * own 3 dp tap threshold instead.
     */
    private int touchSlop;
    private float touchDownY;
    private float touchDownX;
    /**
     * Inflated on the first toggle and afterwards only shown or hidden.
     */
    private View overflowMenu;
    /**
     * Created once, not dismissible by touching outside, and reused for later clicks.
     */
    private BatteryCloseDialog lockDialog;
    /**
     * A main-looper handler created in onActivityCreated. It runs the delayed charge-card insert
     * and the settings guide runnable.
     */
    private Handler handler;
    /**
     * Set by event 3000024. onResume shows the guide when this is set and the fragment has not
     * resumed before.
     */
    private boolean guidePending = false;
    /**
     * This fade and listAnimator dim their views to 0.5 alpha in showGuide; both are reversed when
     * the guide ends or is removed.
     */
    private ObjectAnimator dateAnimator;
    private ObjectAnimator listAnimator;
    /**
     * Set true at the end of the first onResume and not cleared anywhere in this class.
     */
    private boolean resumed = false;
    /**
     * Taken from the "entry_from" intent extra, defaulting to 2. A value of 1 requests a
     * controller refresh and suppresses cards arriving through event 3000018.
     */
    private int entryFrom;
    View menuButton;
    ChargingGuideView guideDialog;
    /**
     * Both overflow items first call toggleOverflowMenu, which hides the menu because it is
     * visible when clicked. The feedback item only reports event 2312, and only when a provider
     * exists. The other item lazily builds the close dialog, shows it and reports 2284.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleOverflowMenu();
            int vid = v.getId();
            if (vid == R.id.menu_feedback) {
                if (OpenApiConfig.getProvider() != null) {
                    getContext();
                    EventReporter.reportEvent(getContext().getApplicationContext(), 2312);
                }
            } else if (vid == R.id.charge_screen_lock_overflow_on) {
                OpenApiConfig.getProvider();
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (lockDialog == null) {
                    lockDialog = new BatteryCloseDialog(activity);
                    lockDialog.setCanceledOnTouchOutside(false);
                }
                if (lockDialog != null) {
                    try {
                        Context context = lockDialog.getContext();
                        // Show the dialog only when its context is not a finishing activity and it
                        // is not already showing. Showing a dialog on a finishing activity can
                        // throw; any throw here is swallowed, so a failed show just leaves the
                        // screen unchanged.
                        if ((context == null || !(context instanceof Activity) || !((Activity) context).isFinishing()) && (lockDialog == null || !lockDialog.isShowing())) {
                            lockDialog.show();
                        }
                    } catch (Throwable ignored) {
                    }
                }
                EventReporter.reportEvent(2284);
            }
        }
    };
    /**
     * Sees raw touches on the list before it dispatches them. ACTION_DOWN records the start point.
     * An upward, mostly vertical drag beyond touchSlop reports 2226 on release, and the same drag
     * during MOVE may insert an ad card. With touchSlop at 15 px, going from y=800 to y=780 while
     * x shifts 4 px gives fy=-20; since |fy| > |fx| and |fy| > 15, the drag qualifies.
     */
    private final EnhancedRecyclerView.OnDispatchTouchListener dispatchTouchListener = new EnhancedRecyclerView.OnDispatchTouchListener() {
        @Override
        public void onDispatchTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownY = ev.getRawY();
                    touchDownX = ev.getRawX();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float fy = ev.getRawY() - touchDownY;
                    float fx = ev.getRawX() - touchDownX;
                    if (fy < 0 && Math.abs(fy) > Math.abs(fx) && Math.abs(fy) > touchSlop) {
                        EventReporter.reportEvent(getActivity().getApplicationContext(), 2226);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float fy = ev.getRawY() - touchDownY;
                    float fx = ev.getRawX() - touchDownX;
                    if (Math.abs(fy) > Math.abs(fx) && Math.abs(fy) > touchSlop && fy < 0) {
                        Activity activity = getActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // Requires at least one card besides the fixed one. With hasFixedCard set
                        // and one item, 1-1=0 fails the test; without a fixed card, any single
                        // item passes.
                        if (cardAdapter == null || !(LockerSettings.getInstance(cardAdapter.context).hasFixedCard ? cardAdapter.getItemCount() - 1 > 0 : cardAdapter.getItemCount() > 0)) {
                            return;
                        }
                        if (cardAdapter != null) {
                            // An ad is polled only while the adapter's adShowCount is below the
                            // configured maximum and the hide-ad threshold has been reached. MOVE
                            // events repeat within one gesture, so this block can run many times
                            // per drag, and these limits together with pollAd returning null are
                            // what bound the inserts.
                            if (cardAdapter.adShowCount < LockerSettings.getInstance(getActivity().getApplicationContext()).getCardMaxShowCount(getActivity()) && LockerSettings.getInstance(activity).isHideAdThresholdReached(activity)) {
                                AdCardItem pollAd = ChargingController.getInstance(activity.getApplicationContext()).pollAd();
                                if (pollAd != null) {
                                    // Ads pulled by the gesture are inserted expanded, unlike the
                                    // single-argument showCard path, and each insert is counted by
                                    // recordAdShown.
                                    showCard(pollAd, true);
                                    recordAdShown();
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Runs after onCreateView, so cardAdapter exists and the showCard calls land in it even though
     * the adapter may not yet be attached to the list. Cards are added in this order: placeholder,
     * registry cards, the first-show divider, then the charge card 500 ms later if shouldShow
     * holds. Event 3000025 carries whether that charge card is being shown, and 3000026 carries
     * the state itself.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ChargingController controller = ChargingController.getInstance(getActivity());
        controller.updateActive(true);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            entryFrom = intent.getIntExtra("entry_from", 2);
            if (1 == entryFrom) {
                controller.requestRefresh();
            }
        }
        handler = new Handler(getActivity().getMainLooper());
        showCard(new PlaceholderItem());
        addCardsFromRegistry();
        // init battery
        chargeState = controller.monitor.chargingState;
        // Reset to -1 on each creation; event 3000009 later overwrites it with the estimate's
        // millis.
        chargeState.lastShownMillis = -1;
        chargeController = new TimeEstimator(getContext());
        chargeController.listener = this;
        // Seeds the estimator from the shared state. updateChargeState then picks the time
        // estimate when the card should show, and the power estimate otherwise.
        chargeController.update(chargeState.threshold, chargeState.status, chargeState.dismissCount);
        updateChargeState(chargeState);
        // Defaults to true and is persisted false right away, so the divider card can appear only
        // on the creation that first reads true, and only when auto start is on.
        this.firstShowLocker = ModLockerPrefs.getBoolean(getContext(), "key_first_show_locker", true);
        if (firstShowLocker) {
            ModLockerPrefs.setBoolean(getContext(), "key_first_show_locker", false);
            if (OpenApiConfig.isAutoStart()) {
                showCard(controller.monitor.divider);
            }
        }
        touchSlop = CommonUtils.dpToPx(getActivity(), 5);
        if (chargeState.shouldShow()) {
            // Only the card insert is delayed by 500 ms; the 3000025 event below is posted
            // immediately.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCard(chargeState);
                }
            }, 500);
            ChargingController.getInstance(getActivity()).eventBus.post(new ApusEvent(3000025, true));
        } else {
            ChargingController.getInstance(getActivity()).eventBus.post(new ApusEvent(3000025, false));
        }
        ChargingController.getInstance(getContext()).eventBus.post(new ApusEvent(3000026, chargeState));
    }

    /**
     * Walks the registry's id-to-view-class map in SparseArray key order, ascending. Each id is
     * looked up in CardManager, and ids without card info are skipped. Each remaining card becomes
     * a ViewItem whose selected and clickable flags start from that card's defaults, and it goes
     * through showCard, so it replaces any item the adapter already treats as the same.
     */
    private void addCardsFromRegistry() {
        ExtraCardRegistry registry = ExtraCardRegistry.getInstance();
        SparseArray classMap = registry.viewClasses;
        for (int i = 0; i < classMap.size(); i++) {
            int id = classMap.keyAt(i);
            BatteryCard cardInfo = CardManager.getInstance(getContext()).findCard(id);
            if (cardInfo != null) {
                ViewItem item = new ViewItem((Class) classMap.get(id), id);
                item.selected = cardInfo.defaultSelected;
                item.clickable = cardInfo.defaultClickable;
                item.cardInfo = cardInfo;
                showCard(item);
            }
        }
    }

    /**
     * Builds the view tree. The menu button is shown only when a provider exists. The shortcut
     * stub is inflated only in silent mode, so shortcutLayout and shortcutButton stay null
     * otherwise, and onClick, handleKeyDown, onResume and onPause check for that. The list stacks
     * from the end so cards fill upward from the bottom.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventReporter.reportEvent(inflater.getContext(), 2206);
        contentView = inflater.inflate(R.layout.sl_charging_activity, null, false);
        // @formatter:off
        swipeBackLayout = (SwipeBackLayout) contentView.findViewById(R.id.swipeBackLayout);
        contentLayout = (InterceptRelativeLayout) contentView.findViewById(R.id.fl_content);
        menuButton = contentView.findViewById(R.id.charge_screen_lock_menu);
        boolean showMenu = false;
        if (OpenApiConfig.getProvider() != null) {
            getContext().getApplicationContext();
            showMenu = true;
        }
        if (showMenu) {
            menuButton.setOnClickListener(this);
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }
        cameraView = contentView.findViewById(R.id.camera);
        contentView.getContext();
        if (OpenApiConfig.isSilent()) {
            shortcutLayout = (ShortcutLayout) ((ViewStub) contentView.findViewById(R.id.shortcut_layout_stub)).inflate();
            shortcutButton = contentView.findViewById(R.id.shortcut);
            shortcutButton.setVisibility(View.VISIBLE);
            shortcutButton.setOnClickListener(this);
        }
        swipeBackLayout.setTargetView(cameraView);
        cameraView.setOnClickListener(this);
        dateWeatherView = (DateAndWeatherView) contentView.findViewById(R.id.date_weather_content);
        dateWeatherView.setVisionMode(2);
        cardList = (EnhancedRecyclerView) contentView.findViewById(R.id.rv_card_list);
        cardAdapter = new LockerItemAdapter(getActivity());
        cardList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);
        cardList.setLayoutManager(layoutManager);
        cardList.setHasFixedSize(true);
        // The adapter needs StatusLayoutParams built from the list's measured size, so it is
        // attached only in the first global layout. The card height is capped at
        // min(battery_card_height_min, measured height); a 900 px list with a 300 px dimen gives
        // 300. If the activity is already gone, the listener returns without unregistering and
        // tries again on the next layout.
        cardList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() == null || cardList == null || getActivity().isFinishing()) {
                    return;
                }
                cardList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int currentItemHeight = cardList.getMeasuredHeight();
                statusLayoutParams = new StatusLayoutParams(cardList.getContext(), cardList.getMeasuredWidth(), Math.min(getResources().getDimensionPixelOffset(R.dimen.battery_card_height_min), currentItemHeight));
                cardAdapter.statusLayoutParams = statusLayoutParams;
                cardList.setAdapter(cardAdapter);
            }
        });
        unlockText = (ShimmerTextView) contentView.findViewById(R.id.unlock_shimmer_layout);
        unlockText.setVisibility(unlockVisible ? View.VISIBLE : View.INVISIBLE);
        unlockText.setOnClickListener(this);
        shimmerAnimator = new Shimmer();
        // Each shimmer pass lasts 2000 ms and repeats twice; onResume starts it and onPause
        // cancels it.
        shimmerAnimator.duration = 2000;
        shimmerAnimator.repeatCount = 2;
        SwipeTouchListener.SwipeCallback swipeCallback = new SwipeTouchListener.SwipeCallback() {
            @Override
            public int getSwipeAction(int position) {
                // Swipes are refused when the position is out of range, when the adapter is not
                // yet attached, and for view types 5, 10, 11 and -1. Registry types (10000 and
                // above) are allowed only while selected, and nothing swipes while the list is
                // scrolling. A type 10001 item with selected=false returns NONE.
                boolean swipeable = position >= 0
                        && cardList != null
                        && cardList.getAdapter() == cardAdapter
                        && cardAdapter != null
                        && position < cardAdapter.getItemCount()
                        && cardAdapter.getItemViewType(position) != 5
                        && cardAdapter.getItemViewType(position) != 10
                        && cardAdapter.getItemViewType(position) != 11
                        && cardAdapter.getItemViewType(position) != -1
                        && (cardAdapter.getItemViewType(position) < 10000 || cardAdapter.getItem(position).selected)
                        && !swipeTouchHandler.scrolling;
                if (!swipeable) {
                    return SwipeTouchListener.SwipeDirection.NONE;
                }
                // Ad cards (type 1) take their allowed direction from the per-network setting
                // keyed by the ad's network type. All other swipeable cards allow BOTH.
                if (cardAdapter.getItemViewType(position) == 1) {
                    AdCardItem item = (AdCardItem) cardAdapter.getItem(position);
                    String key = item != null && item.nativeAd != null ? AdInstallChecker.getPrefKey(item.nativeAd.getAdNetworkType()) : "";
                    return BatteryPrefs.getInstance(getContext()).getSliSupportLevel(key);
                }
                return SwipeTouchListener.SwipeDirection.BOTH;
            }

            @Override
            public void onItemsSwiped(List<SwipeTouchListener.SwipedItem> items) {
                if (cardAdapter == null) {
                    return;
                }
                for (SwipeTouchListener.SwipedItem item : items) {
                    if (item.position >= cardAdapter.getItemCount() || item.position < 0) {
                        continue;
                    }
                    if (getActivity() != null && getContext() != null && item != null) {
                        boolean swipeClosableAd = cardAdapter != null && cardAdapter.getItemViewType(item.position) == 1;
                        if (swipeClosableAd) {
                            CardItem cardItem = cardAdapter.getItem(item.position);
                            AdNetworkType installNetwork = AdNetworkType.UNKNOWN;
                            NativeAd2 nativeAd2 = null;
                            if (cardItem instanceof AdCardItem) {
                                AdCardItem adCardItem = (AdCardItem) cardItem;
                                nativeAd2 = adCardItem.nativeAd;
                                if (nativeAd2 != null) {
                                    installNetwork = nativeAd2.getAdNetworkType();
                                }
                            }
                            String key = AdInstallChecker.getPrefKey(installNetwork);
                            int sliLevel = BatteryPrefs.getInstance(getContext().getApplicationContext()).getSliSupportLevel(key);
                            // Rejects a swipe whose direction the network does not support: the
                            // level is not BOTH and is either NONE or different from the swipe's
                            // action. Level LEFT with action RIGHT reports 2214 and opens nothing,
                            // while level LEFT with action LEFT goes on to the open checks.
                            if (sliLevel != SwipeTouchListener.SwipeDirection.BOTH && (sliLevel == SwipeTouchListener.SwipeDirection.NONE || sliLevel != item.action)) {
                                EventReporter.reportEvent(getActivity(), 2214);
                            } else if (installNetwork != null && installNetwork != AdNetworkType.UNKNOWN) {
                                boolean installed = AdInstallChecker.isInstalled(getContext(), installNetwork);
                                int openLevel = BatteryPrefs.getInstance(getContext().getApplicationContext()).getSliOpenLevel(key);
                                // Uses the same direction rule as above, but with the separate
                                // open level. Opening also requires the network's app to be
                                // installed.
                                boolean canOpen = openLevel == SwipeTouchListener.SwipeDirection.BOTH || openLevel != SwipeTouchListener.SwipeDirection.NONE && openLevel == item.action;
                                if (installed && canOpen) {
                                    if (AdInstallChecker.canOpen(getContext(), installNetwork)) {
                                        try {
                                            Activity activity = getActivity();
                                            if (activity != null && !activity.isFinishing()) {
                                                // The dialog is built with the application context
                                                // and the activity is finished right away. The item
                                                // is still removed from the adapter afterwards.
                                                NativeAdDialog dialog = new NativeAdDialog(activity.getApplicationContext(), nativeAd2);
                                                dialog.show();
                                                activity.finish();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    } else {
                                        // When the ad cannot be opened directly, the swipe is
                                        // turned into a click: on the child with that fixed tag if
                                        // there is one, otherwise on the card root.
                                        View view = item.view;
                                        EventReporter.reportEvent(getActivity(), 2213);
                                        View clickedView = view.findViewWithTag("0987654321");
                                        if (clickedView == null) {
                                            clickedView = view;
                                        }
                                        clickedView.callOnClick();
                                    }
                                }
                            }
                        } else {
                            boolean swipeElectric = cardAdapter != null && cardAdapter.getItemViewType(item.position) == 7;
                            if (swipeElectric) {
                                // Both branches report the same 2283 event, so the direction of a
                                // type 7 swipe makes no difference here.
                                if (SwipeTouchListener.SwipeDirection.LEFT == item.action) {
                                    EventReporter.reportEvent(getContext(), 2283);
                                } else {
                                    EventReporter.reportEvent(getContext(), 2283);
                                }
                            } else if (cardAdapter.getItem(item.position).clickable) {
                                if (SwipeTouchListener.SwipeDirection.LEFT == item.action && item.view != null) {
                                    item.view.performClick();
                                }
                            }
                        }
                        if (cardAdapter != null) {
                            cardAdapter.removeItem(item.position);
                            EventBus.getDefault().post(new ApusEvent(3000030));
                        }
                    } else {
                        return;
                    }
                }
            }
        };
        // getSwipeAction reads swipeTouchHandler.scrolling, so this field is assigned before any
        // swipe can be evaluated. The handler is registered both as the view's touch listener and
        // as an item touch listener; the list's own dispatch hook is the separate gesture listener
        // above.
        swipeTouchHandler = new SwipeTouchHandler(cardList, swipeCallback);
        cardList.setOnTouchListener(swipeTouchHandler);
        cardList.addOnItemTouchListener(swipeTouchHandler);
        cardList.setOnDispatchTouchEvent(dispatchTouchListener);
        // @formatter:on
        return contentView;
    }

    /**
     * Assigned at the end of onCreateView; the swipe callback dereferences it.
     */
    SwipeTouchHandler swipeTouchHandler;

    /**
     * Adds scroll awareness and a tap hint to the swipe listener. The scroll listener sets
     * scrolling once scrolling starts while a finger is down. onTouch also sets it when a touch
     * arrives mid-scroll, and clears it on release. A release within 3 dp of the press counts as a
     * tap and nudges the whole screen 50 dp sideways. onTouch returns false, so the list still
     * handles every touch.
     */
    final class SwipeTouchHandler extends SwipeTouchListener implements View.OnTouchListener {

        private float downX;
        private float downY;
        public int scrollState;
        public boolean scrolling;
        private boolean touching;
        private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The latest scroll state is kept so onTouch can tell whether a new touch began
                // while the list was still moving.
                scrollState = newState;
                if (newState != RecyclerView.SCROLL_STATE_IDLE && touching) {
                    scrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        };

        public SwipeTouchHandler(RecyclerView recyclerView, SwipeCallback callback) {
            super(recyclerView, callback);
            // Registers on the fragment's cardList, which is the same list passed in at
            // construction.
            ChargingFragment.this.cardList.addOnScrollListener(scrollListener);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                // DOWN has no break and falls into MOVE, so a press also sets touching and the
                // mid-scroll check.
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                case MotionEvent.ACTION_MOVE:
                    touching = true;
                    if (scrollState != RecyclerView.SCROLL_STATE_IDLE && !scrolling) {
                        scrolling = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touching = false;
                    scrolling = false;
                    float upX = event.getX();
                    float upY = event.getY();
                    // This local 3 dp slop shadows the fragment's 5 dp field; it only decides
                    // whether a release counts as a tap.
                    int touchSlop = CommonUtils.dpToPx(ChargingFragment.this.getContext(), 3);
                    if (Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop) {
                        animateTranslation(View.TRANSLATION_X, CommonUtils.dpToPx(ChargingFragment.this.getContext(), 50));
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Dims the header and the card list to half alpha over 1200 ms and overlays a full-size
     * GuideView 60 dp below the top. Its hint animation starts 500 ms later and restores both
     * fades when it ends. Event 3000034 can remove the overlay earlier and reverse the same
     * animators. Returns silently if either view is missing.
     */
    private void showGuide() {
        if (dateWeatherView == null || cardList == null) {
            return;
        }
        dateAnimator = ObjectAnimator.ofFloat(dateWeatherView, View.ALPHA, 1, 0.5f);
        listAnimator = ObjectAnimator.ofFloat(cardList, View.ALPHA, 1, 0.5f);
        dateAnimator.setDuration(1200);
        listAnimator.setDuration(1200);
        dateAnimator.start();
        listAnimator.start();
        GuideView v = new GuideView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = CommonUtils.dpToPx(getContext(), 60);
        v.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(v, lp);
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dateAnimator.reverse();
                listAnimator.reverse();
            }
        };
        v.postDelayed(new GuideView.SwipeHintAnimation(v, listener), 500);
        EventReporter.reportEvent(getContext(), 2279);
    }

    /**
     * Every click is forwarded to LockerActivity first, then handled by id. Unlock text bounces
     * the screen 50 dp right, the camera bounces it 50 dp up, and the menu button toggles the
     * overflow menu. The shortcut button fades the panel in, giving it a copy of the activity
     * background the first time.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Activity activity = getActivity();
        if (activity != null && activity instanceof LockerActivity) {
            LockerActivity chargingActivity = (LockerActivity) activity;
            chargingActivity.onFragmentOnClick(v);
        }
        if (id == R.id.unlock_shimmer_layout) {
            animateTranslation(View.TRANSLATION_X, CommonUtils.dpToPx(getContext(), 50));
        } else if (id == R.id.charge_screen_lock_menu) {
            toggleOverflowMenu();
            EventReporter.reportEvent(v.getContext().getApplicationContext(), 2215);
        } else if (id == R.id.camera) {
            animateTranslation(View.TRANSLATION_Y, -CommonUtils.dpToPx(getContext(), 50));
            EventReporter.reportEvent(getContext(), 2282);
        } else if (id == R.id.shortcut && shortcutLayout != null && activity instanceof LockerActivity) {
            LockerActivity chargingActivity = (LockerActivity) activity;
            if (shortcutLayout.getBackground() == null) {
                Drawable bg = chargingActivity.backgroundView == null ? null : DrawableUtils.copyDrawable(chargingActivity.backgroundView.getBackground());
                shortcutLayout.setBackgroundDrawable(bg);
            }
            EventReporter.reportEvent(getContext(), 2212);
            ShortcutLayout layout = shortcutLayout;
            // The fade-in animator is created once per panel and is not restarted while running,
            // so repeated taps during the fade have no effect.
            if (layout.alphaAnimator == null) {
                layout.alphaAnimator = ObjectAnimator.ofFloat(layout, ShortcutLayout.ALPHA, 0.0F, 1.0F);
                layout.alphaAnimator.addListener(new ShortcutLayout.FadeInListener(layout));
            }
            if (!layout.alphaAnimator.isRunning()) {
                layout.alphaAnimator.start();
            }
        }
    }

    /**
     * Back is consumed only to hide a visible shortcut panel. Any other key, or back with the
     * panel hidden or absent, returns false and is left to the activity.
     */
    @Override
    public final boolean handleKeyDown(int keyCode) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && shortcutLayout != null && shortcutLayout.getVisibility() == View.VISIBLE) {
            shortcutLayout.hide();
            consumed = true;
        }
        return consumed;
    }

    /**
     * The first call inflates the menu and adds it visible, so the first toggle shows it; later
     * calls flip between VISIBLE and GONE. The feedback item appears only when the API is enabled.
     * The menu is right-aligned with an 8 dp margin, and its top margin equals the menu button's
     * height, which places it just under the button.
     */
    private void toggleOverflowMenu() {
        if (overflowMenu == null) {
            LinearLayout menu = (LinearLayout) View.inflate(getActivity(), R.layout.sl_charge_overflow_menu, null);
            TextView feedbackButton = (TextView) menu.findViewById(R.id.menu_feedback);
            boolean showFeedback = false;
            getContext().getApplicationContext();
            if (OpenApiConfig.isEnabled()) {
                showFeedback = true;
            }
            if (showFeedback) {
                feedbackButton.setOnClickListener(menuClickListener);
                feedbackButton.setVisibility(View.VISIBLE);
            } else {
                feedbackButton.setVisibility(View.GONE);
            }
            View darkModeButton = menu.findViewById(R.id.charge_screen_lock_overflow_on);
            darkModeButton.setOnClickListener(menuClickListener);
            overflowMenu = menu;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.topMargin = menuButton.getHeight();
            lp.rightMargin = CommonUtils.dpToPx(getActivity(), 8);
            contentLayout.addView(overflowMenu, lp);
            // Touches on the menu are not intercepted by the content layout.
            if (overflowMenu != null) {
                if (contentLayout.interceptViews == null) {
                    contentLayout.interceptViews = new ArrayList<>();
                }
                // The contains check stops a second registration if this branch ever runs again
                // for the same view.
                if (!contentLayout.interceptViews.contains(overflowMenu)) {
                    contentLayout.interceptViews.add(overflowMenu);
                }
            }
        } else if (overflowMenu.getVisibility() == View.VISIBLE) {
            overflowMenu.setVisibility(View.GONE);
        } else {
            overflowMenu.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Starts battery monitoring on the controller; onStop stops it. The start time recorded here
     * is what onStop measures against.
     */
    @Override
    public void onStart() {
        super.onStart();
        ChargingController controller = ChargingController.getInstance(getActivity().getApplicationContext());
        controller.monitorLoader.scheduleBatteryStart();
        startTime = System.currentTimeMillis();
    }

    /**
     * Moves swipeBackLayout from 0 to distance over 200 ms, then bounces back to 0 over 600 ms.
     * The camera passes TRANSLATION_Y with -50 dp, a nudge up; the unlock text passes
     * TRANSLATION_X with +50 dp, a nudge right. Each call creates fresh animators and nothing
     * cancels earlier ones.
     */
    private void animateTranslation(final Property property, final int distance) {
        final ObjectAnimator upAnimator = ObjectAnimator.ofFloat(swipeBackLayout, property, 0, distance);
        upAnimator.setDuration(200);
        upAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator downAnimator = ObjectAnimator.ofFloat(swipeBackLayout, property, distance, 0);
                downAnimator.setDuration(600);
                downAnimator.setInterpolator(new BounceInterpolator());
                downAnimator.start();
            }
        });
        upAnimator.start();
    }

    /**
     * Restarts the shimmer, deferring it through a setup callback until the text view is set up.
     * It refreshes the score, ignoring failures, and refreshes the shortcut switches. It shows a
     * pending weather guide on the first resume, schedules the settings guide bubble, counts
     * resumes toward the hide-ad threshold and reloads the weather.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventReporter.reportEvent(getActivity().getApplicationContext(), 2207);
        if (shimmerAnimator != null && !shimmerAnimator.isAnimating()) {
            Shimmer shimmer = shimmerAnimator;
            ShimmerTextView textView = unlockText;
            if (!shimmer.isAnimating()) {
                Runnable runnable = new Shimmer.AnimationStarter(shimmer, textView);
                if (!textView.isSetUp()) {
                    textView.setAnimationSetupCallback(new Shimmer.SetupCallback(shimmer, runnable));
                } else {
                    runnable.run();
                }
            }
        }
        try {
            chargeController.refreshScore();
        } catch (Exception ignored) {
        }
        if (shortcutLayout != null) {
            shortcutLayout.refreshSwitchers();
        }
        if (guidePending && !resumed) {
            showGuide();
        }
        resumed = true;
        if (guideDialog == null || guideDialog.getParent() == null) {
            final Activity activityRef = getActivity();
            // The settings guide is shown on at most three resumes. Each scheduling writes count+1
            // immediately, even if the delayed runnable later bails out. With a stored count of 2,
            // this resume schedules the bubble and stores 3; the next resume sees 3 and calls
            // dismissGuide.
            if (activityRef != null && !activityRef.isFinishing() && LockerSettings.getInstance(activityRef).isGuideShown(activityRef)) {
                int count = LockerSettings.getInstance(activityRef).getGuideDisplayCount(activityRef);
                if (count >= 3) {
                    LockerSettings.getInstance(activityRef).dismissGuide(activityRef);
                } else {
                    // Drops any runnable from an earlier resume, so at most one bubble is pending
                    // at a time.
                    if (guideRunnable != null && handler != null) {
                        handler.removeCallbacks(guideRunnable);
                        guideRunnable = null;
                    }
                    guideRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (guideDialog != null) {
                                    guideDialog.dismiss();
                                    guideDialog = null;
                                }
                                Activity activity = getActivity();
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                final ChargingGuideView.GuideConfig guideConfig = new ChargingGuideView.GuideConfig();
                                guideConfig.titleRes = R.string.quick_charge_battery_guide_setting;
                                guideConfig.gravity = Gravity.LEFT;
                                Window window = activity.getWindow();
                                if (window != null && window instanceof Window && window.getDecorView() != null) {
                                    // The bubble is anchored to the menu button and attached to
                                    // the window's decor view, which is cast to FrameLayout.
                                    guideDialog = ChargingGuideView.show(menuButton, (FrameLayout) window.getDecorView(), guideConfig);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    };
                    if (handler != null) {
                        handler.postDelayed(guideRunnable, 2000);
                        PrefUtils.putInt("ch_batt", activityRef, "battery_locker_guide_setting_display_count", count + 1);
                    }
                }
            }
        }
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Increments the persisted resume count only until the hide-ad threshold is reached.
            // The ad pull in the dispatch listener depends on that same threshold.
            if (!LockerSettings.getInstance(activity).isHideAdThresholdReached(activity)) {
                //放入统计次数
                PrefUtils.putInt("ch_batt", activity, "sp_key_battery_locker_hide_ad_count", LockerSettings.getInstance(activity).getHideAdCount(activity) + 1);
            }
        }
        if (dateWeatherView.weatherView != null) {
            dateWeatherView.weatherView.loadWeather();
        }
    }

    private Runnable guideRunnable;

    /**
     * Cancels a running shimmer so onResume can restart it. It also hides the shortcut panel so
     * the screen does not come back with it open.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (shimmerAnimator != null) {
            if (shimmerAnimator.isAnimating()) {
                if (shimmerAnimator.animator != null) {
                    shimmerAnimator.animator.cancel();
                }
            }
        }
        if (shortcutLayout != null) {
            if (shortcutLayout.getVisibility() == View.VISIBLE) {
                shortcutLayout.setVisibility(View.GONE);
            }
        }
    }

    @Keep
    public void onDispatchEventBus(final ApusEvent event) {
        if (event != null && cardAdapter != null) {
            switch (event.eventId) {
                case 3000001: {
                    if (chargeController != null) {
                        chargeController.notifyTimeEstimate();
                    }
                    if (cardList != null) {
                        showCard(chargeState);
                        ChargingController.getInstance(getActivity()).eventBus.post(new ApusEvent(3000025, true));
                    }
                    break;
                }
                case 3000002: {
                    if (chargeController != null) {
                        chargeController.notifyPowerEstimate();
                    }
                    if (cardList != null) {
                        LockerItemAdapter adapter = cardAdapter;
                        Object token = adapter.updateToken;
                        // The removal is posted on the adapter's handler with its updateToken one
                        // millisecond ahead. Keying it by that token lets it be removed together
                        // with other callbacks posted under the same token.
                        adapter.handler.postAtTime(new LockerItemAdapter.ChargingCardRemover(adapter), token, SystemClock.uptimeMillis() + 1);
                    }
                    ChargingController.getInstance(getActivity()).eventBus.post(new ApusEvent(3000025, false));
                    break;
                }
                case 3000003: {
                    // A null item just re-chooses the estimate mode for the cached state.
                    // Otherwise the four fields are copied into the cached object rather than
                    // swapping objects, so the card in the adapter stays the same instance; it is
                    // only re-bound if already present.
                    BatteryAlertItem stateToUpdate = (BatteryAlertItem) event.item;
                    if (stateToUpdate == null) {
                        updateChargeState(chargeState);
                        break;
                    }
                    if (cardAdapter.containsChargingCard()) {
                        BatteryAlertItem cached = chargeState;
                        cached.threshold = stateToUpdate.threshold;
                        cached.status = stateToUpdate.status;
                        cached.lastShownMillis = stateToUpdate.lastShownMillis;
                        cached.dismissCount = stateToUpdate.dismissCount;
                        cardAdapter.addOrReplace(cached, false);
                    }
                    if (chargeController != null) {
                        chargeController.update(stateToUpdate.threshold, stateToUpdate.status, stateToUpdate.dismissCount);
                    }
                    updateChargeState(stateToUpdate);
                    break;
                }
                case 3000018: {
                    // Cards from this event are dropped when the screen was entered with
                    // entry_from 1.
                    if (1 != entryFrom) {
                        showCard((CardItem) event.item);
                    }
                    break;
                }
                case 3000008: {
                    AdCardItem cardItem = (AdCardItem) event.item;
                    this.showCard(cardItem);
                    recordAdShown();
                    break;
                }
                case 3000009: {
                    Long chargeScore = (Long) event.item;
                    // Unboxes the posted Long into the shared state and re-binds the charge card
                    // only if it is already listed.
                    chargeState.lastShownMillis = chargeScore;
                    if (cardAdapter.containsChargingCard()) {
                        cardAdapter.addOrReplace(chargeState, false);
                    }
                    break;
                }
                case 3000022: {
                    dateWeatherView.weatherView.loadWeather();
                    break;
                }
                case 3000024: {
                    // The weather guide runs at most once per pref store, and never on the
                    // locker's first-ever show. When the fragment has already resumed it shows
                    // now; otherwise guidePending lets the next onResume show it. Either way the
                    // flag is cleared here.
                    boolean firstShowDateWeather = DefaultPrefs.getBoolean(getContext(), "sp_key_first_show_w_f", true);
                    if (!firstShowDateWeather) {
                        break;
                    }
                    if (firstShowLocker) {
                        break;
                    }
                    View contentView = getView();
                    if (contentView == null) {
                        break;
                    }
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        break;
                    }
                    guidePending = true;
                    if (resumed) {
                        showGuide();
                    }
                    DefaultPrefs.setBoolean(getContext(), "sp_key_first_show_w_f", false);
                    break;
                }
                case 3000034: {
                    // Only the topmost child is checked, so a GuideView hidden under a later-added
                    // view, such as the overflow menu, is left in place.
                    View lastChild = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
                    if (lastChild instanceof GuideView && lastChild.getVisibility() == View.VISIBLE) {
                        contentLayout.removeView(lastChild);
                        if (dateAnimator != null && listAnimator != null) {
                            dateAnimator.reverse();
                            listAnimator.reverse();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Increments the persisted total of ad displays, stores the display time and notifies
     * AdShowTracker. Both the inserts pulled by the gesture and event 3000008 call it.
     */
    private void recordAdShown() {
        Context ctx = getActivity().getApplicationContext();
        // The total number of displays.
        int totalShows = PrefUtils.getInt("ch_batt", ctx, "sp_key_battery_locker_ads_show_count");
        PrefUtils.putInt("ch_batt", ctx, "sp_key_battery_locker_ads_show_count", ++totalShows);
        // Store the previous display time.
        PrefUtils.putLong("ch_batt", ctx, "sp_key_battery_locker_ads_previous_time", System.currentTimeMillis());
        AdShowTracker.record(ctx);
    }

    /**
     * Stops monitoring without the flag and reports how long the screen was visible in whole
     * seconds. A 125,400 ms stay reports 125. A zero or negative delta, for example after the wall
     * clock moves back, reports nothing.
     */
    @Override
    public void onStop() {
        super.onStop();
        Context ctx = getActivity().getApplicationContext();
        ChargingController.getInstance(ctx).monitorLoader.stopBatteryMonitoring(false);
        long endTime = System.currentTimeMillis();
        long delta = endTime - startTime;
        if (delta > 0) {
            EventReporter.reportEventValue(ctx, 2221, (int) (delta / 1000));
            EventReporter.reportEvent(ctx, 2224);
        }
    }

    /**
     * Clears pending messages with codes 4, 5 and 6 from the estimator worker's handler and drops
     * its charge and usage callbacks, so queued work no longer reaches them after the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TimeEstimator estimator = chargeController;
        if (estimator.powerEngine != null) {
            if (estimator.powerEngine.worker != null) {
                if (estimator.powerEngine.worker.handler != null) {
                    estimator.powerEngine.worker.handler.removeMessages(4);
                    estimator.powerEngine.worker.handler.removeMessages(5);
                    estimator.powerEngine.worker.handler.removeMessages(6);
                }
                estimator.powerEngine.worker.chargeCallback = null;
                estimator.powerEngine.worker.usageCallback = null;
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Marks the controller inactive and cancels the fade animators along with their listeners. It
     * then detaches the adapter and clears the recycled view pool before nulling the list,
     * releases each adapter item from last to first, and cancels any pending guide runnable.
     * Nulling cardAdapter makes later events and showCard calls do nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChargingController.getInstance(getActivity()).updateActive(false);
        if (dateAnimator != null) {
            dateAnimator.cancel();
            dateAnimator.removeAllListeners();
        }
        if (listAnimator != null) {
            listAnimator.cancel();
            listAnimator.removeAllListeners();
        }
        if (cardList != null) {
            cardList.setAdapter(null);
            RecyclerView.RecycledViewPool recycledViewPool = cardList.getRecycledViewPool();
            if (recycledViewPool != null) {
                recycledViewPool.clear();
            }
            cardList = null;
        }
        if (cardAdapter != null) {
            LockerItemAdapter adapter = cardAdapter;
            if (adapter.items != null) {
                for (int i = adapter.items.size() - 1; i >= 0; i--) {
                    adapter.releaseItem(adapter.items.get(i));
                }
            }
            cardAdapter = null;
        }
        if (handler != null && guideRunnable != null) {
            handler.removeCallbacks(guideRunnable);
            guideRunnable = null;
        }
    }

    /**
     * Null-safe entry that inserts collapsed.
     */
    private void showCard(CardItem item) {
        if (item != null) {
            showCard(item, false);
        }
    }

    /**
     * item.prepare runs even when the adapter is gone. Otherwise the activity may cache an ad from
     * the item, the adapter adds or replaces it, and the list scrolls to position 0. cardList is
     * non-null whenever cardAdapter is, because onDestroyView clears them together.
     */
    private void showCard(final CardItem item, boolean expanded) {
        item.prepare();
        if (cardAdapter != null) {
            Activity activity = getActivity();
            if (activity != null && activity instanceof LockerActivity) {
                LockerActivity chargingActivity = (LockerActivity) activity;
                chargingActivity.cacheAdFromEvent(item);
            }
            cardAdapter.addOrReplace(item, expanded);
            cardList.smoothScrollToPosition(0);
        }
    }

    /**
     * A card that should show gets the time estimate; any other state gets the power estimate.
     */
    private void updateChargeState(BatteryAlertItem state) {
        if (state.shouldShow()) {
            if (chargeController != null) {
                chargeController.notifyTimeEstimate();
            }
        } else {
            if (chargeController != null) {
                chargeController.notifyPowerEstimate();
            }
        }
    }

    /**
     * Called by the estimator. The millis travel on the controller's bus as event 3000009, which
     * onDispatchEventBus handles by writing them into chargeState.
     */
    @Override
    public final void onEstimate(long timeMillis) {
        ChargingController.getInstance((Context) null).eventBus.post(new ApusEvent(3000009, timeMillis));
    }
}
