/*
 * Builds and wires one info flow. The constructor derives cache and prop-file names from the data
 * type. attachFlow creates the proxy host, chain manager, session and data controller once, fills
 * the given view with layout metrics, and starts loading cards. The proxy, session, card list and
 * data controller share this object's event bus and state through the host. attachFlow needs
 * propFile and flowFactory set beforehand, and reports readiness to the caller's Consumer either
 * at once or after a scheduled load.
 */
package atlas.moses.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import atlas.moses.AtlasConstants;
import atlas.moses.R;
import atlas.moses.ads.NativeAdWrapper;
import atlas.moses.chain.ChainManager;
import atlas.moses.chain.ChainModule;
import atlas.moses.chain.ChainNode;
import atlas.moses.command.CommandFileCache;
import atlas.moses.progress.NoOpProgressListener;
import atlas.moses.progress.ProgressListener;
import atlas.moses.view.AtlasInfoFlow;
import atlas.moses.view.AtlasLayoutArgs;
import atlas.moses.view.flow.AtlasCardAdapter;
import atlas.moses.view.flow.AtlasHeadlineContainerView;
import atlas.moses.view.flow.AtlasInfoFlowCoordinatorLayout;
import atlas.moses.view.flow.AtlasInfoFlowHandleView;
import atlas.moses.view.flow.AtlasInfoFlowRecyclerView;
import atlas.moses.view.flow.AtlasLoadMoreView;

import com.taldario.common.ScreenProfile;
import com.taldario.common.view.EnhancedLinearLayoutManager;
import com.taldario.fw.core.Consumer;
import com.taldario.fw.event.ApusEvent;
import com.taldario.fw.exception.FrameworkException;
import com.taldario.fw.mvc.ScrollLoadController;
import com.taldario.fw.util.CommonUtils;
import com.taldario.fw.util.ScreenUtils;

import java.util.LinkedHashMap;

import task.BackgroundTask;

import org.greenrobot.eventbus.EventBus;
import org.galvalor.stark.nativeads.NativeAdSession;

public final class AtlasCore {
    private CoreHost coreHost;
    ChainManager loader;
    EventBus eventBus;
    /**
     * Maps node classes to module classes; a LinkedHashMap keeps entries in insertion order when
     * iterated.
     */
    public final LinkedHashMap<Class<? extends ChainNode>, Class<? extends ChainModule>> cardTypeMap;
    private CardList cardList;
    String cacheDir;
    String cacheTag;
    public FlowSession session;
    public AtlasDataController dataController;
    public String propFileName;
    private CacheConfig cacheConfig;
    public ProgressListener dataSource;
    public final String name;
    public int layoutId;
    public CommandFileCache propFile;
    public final int version;
    public FlowFactory flowFactory;
    private float scrollThreshold;
    int styleId;
    public final Context context;
    AtlasLayoutArgs flowConfig;

    /**
     * Derives every per-type name from dataType. For example, "news" gives cacheDir "cache/news",
     * cacheTag "at_c_news" and propFileName "newssrv.prop", which replaces the default set on the
     * first line.
     */
    public AtlasCore(Activity activity, String dataType) {
        this.propFileName = "atlassrv.prop";
        this.styleId = AtlasConstants.DEFAULT_STYLE_ID;
        this.scrollThreshold = 0.15F;
        this.cardTypeMap = new LinkedHashMap();
        this.layoutId = R.layout.atlas_info_flow_view;
        this.name = dataType;
        this.version = 1 ;
        this.context = activity;
        // Each core gets its own EventBus instance, so the session, proxy and views of this flow
        // post to and receive from each other only.
        this.eventBus = new EventBus();
        this.cacheDir = "cache/" + dataType;
        this.cacheTag = "at_c_" + dataType;
        this.propFileName = dataType + "srv.prop";
    }

    /**
     * Attaches the core to an optional view and starts loading, then returns the session. The host
     * and its helpers are created only while coreHost is null, so repeated calls return the same
     * session. Throws FrameworkException when no propFile was injected. flowFactory is
     * dereferenced without a check, so it must be set as well.
     */
    public final FlowSession attachFlow(AtlasInfoFlow infoFlow, final Consumer<AtlasCore> callback) {
        if (this.coreHost == null) {
            this.coreHost = new CoreProxy(this);
            // Order matters here. FlowSession copies core.loader in its constructor and
            // AtlasDataController takes the session, so the loader is built before the session and
            // the session before the controller.
            this.loader = new ChainManager(coreHost, this);
            this.session = new FlowSession(coreHost, this);
            this.dataController = new AtlasDataController(this.context, this.session, coreHost);
        }

        if (this.propFile == null) {
            throw new FrameworkException("Buggy! No prop file injected!");
        }

        // Defaults fill only what the caller did not inject beforehand: a cache config named after
        // the type, a card list, and a no-op progress listener.
        if (this.cacheConfig == null) {
            this.cacheConfig = new CacheConfig(this.name);
        }

        if (this.cardList == null) {
            this.cardList = new CardList(this.coreHost, this, this.loader);
        }

        if (this.dataSource == null) {
            this.dataSource = new NoOpProgressListener();
        }

        // The factory receives the proxy host rather than the core, so through it the core is
        // reached only by a weak reference.
        this.flowFactory.attachCore(this.coreHost);
        final FlowSession flowSession = this.session;
        flowSession.cardList = this.cardList;
        ChainManager chainManager = flowSession.loader;
        // Starts building the chain on a background task and keeps its handle on the chain
        // manager; this happens on every call.
        chainManager.task = BackgroundTask.call(new ChainManager.ChainBuildTask(chainManager));
        flowSession.dataController = flowSession.core.dataController;
        // With a null view, only the data side is set up, and the load below still runs.
        if (infoFlow != null) {
            AtlasInfoFlow flowRef = infoFlow;
            Context context = flowRef.getContext();
            flowRef.analytics = flowSession.coreHost;
            flowRef.dataController = flowSession.dataController;
            flowRef.stateHolder = flowSession.cardList;
            flowRef.eventBus = flowSession.eventBus;
            // Registering the view on the shared bus lets it receive events posted through
            // coreHost.postMessage.
            flowRef.eventBus.register(flowRef);
            flowRef.appConfig = flowRef.analytics.getCore();
            // Inflates the core's layout into the view itself, so the findViewById lookups below
            // search that layout.
            LayoutInflater.from(flowRef.getContext()).inflate(flowRef.appConfig.layoutId, flowRef);
            flowRef.coordinatorLayout = (AtlasInfoFlowCoordinatorLayout)flowRef.findViewById(R.id.atlas_coordinator_layout);
            flowRef.appBarLayout = (AppBarLayout)flowRef.findViewById(R.id.atlas_app_bar_layout);
            flowRef.handleView = (AtlasInfoFlowHandleView)flowRef.findViewById(R.id.atlas_handle_view);
            // Unless version is 2 the handle view is hidden and dropped, so later code
            // must null-check it.
            if (flowRef.appConfig.version != 2) {
                if (flowRef.handleView != null) {
                    flowRef.handleView.setVisibility(View.GONE);
                    flowRef.handleView = null;
                }
            }

            flowRef.headlineContainer = (AtlasHeadlineContainerView)flowRef.findViewById(R.id.atlas_headline_container);
            // The headline container is optional; when present it gets the session's image loader
            // and the host.
            if (flowRef.headlineContainer != null) {
                flowRef.headlineContainer.setLoader(flowRef.analytics.getImageLoader());
                flowRef.headlineContainer.setControllerProxy(flowRef.analytics);
            }

            // The recycler view is used without a null check, so the layout must contain it.
            flowRef.recyclerView = (AtlasInfoFlowRecyclerView)flowRef.findViewById(R.id.atlas_recycler_view);
            flowRef.recyclerView.setItemAnimator(null);
            flowRef.recyclerView.addOnScrollListener(flowRef.scrollListener);
            flowRef.recyclerView.setItemAnimator(new DefaultItemAnimator());
            flowRef.recyclerView.setHasFixedSize(false);
            LinearLayoutManager linearLayoutManager = new EnhancedLinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            flowRef.recyclerView.setLayoutManager(linearLayoutManager);
            flowRef.setOnClickListener(flowRef);
            flowRef.layoutArgs = flowRef.analytics.getFlowConfig();
            Context context1 = flowRef.getContext();
            ScreenProfile screenProfile = ScreenProfile.getInstance();
            screenProfile.getSizeCode();
            // When topInset is positive it also becomes the header's top inset, adds to the header
            // height, and sets cardMarginTop to 0 further down.
            flowRef.layoutArgs.topInset = screenProfile.getConfigValue();
            Resources resources = flowRef.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            if (flowRef.layoutArgs.topInset > 0) {
                flowRef.layoutArgs.headerTopInset = flowRef.layoutArgs.topInset;
            }

            // For example, with a 168 px app bar and a 72 px topInset this gives 240 px; the list
            // overlap height is subtracted near the end.
            flowRef.layoutArgs.headerHeight = resources.getDimensionPixelSize(R.dimen.atlas_app_bar_height) + flowRef.layoutArgs.topInset;
            flowRef.layoutArgs.statusBarHeight = resources.getDimensionPixelSize(R.dimen.status_bar_height);
            flowRef.layoutArgs.screenHeight = displayMetrics.heightPixels;
            Point point = new Point();
            WindowManager wm = (WindowManager)context1.getSystemService("window");
            // getRealSize, available from KitKat, includes system bars, so screenMaxSide is the
            // longest physical side, e.g. 2280 for a 1080 x 2280 display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                wm.getDefaultDisplay().getRealSize(point);
            } else {
                wm.getDefaultDisplay().getSize(point);
            }

            flowRef.layoutArgs.screenMaxSide = Math.max(point.x, point.y);
            flowRef.layoutArgs.screenHeight = displayMetrics.heightPixels;
            flowRef.layoutArgs.nonStandardHeight = ScreenUtils.hasNonStandardHeight(context1);
            flowRef.layoutArgs.toolbarHeight = CommonUtils.dpToPx(context1, 56.0F);
            // The corner radius comes from resources only below Lollipop; from Lollipop on it is
            // 0.
            int cornerRadius = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? resources.getDimensionPixelSize(R.dimen.atlas_corner_radius) : 0;
            flowRef.layoutArgs.cornerRadius = cornerRadius;
            flowRef.layoutArgs.screenWidth = displayMetrics.widthPixels;
            flowRef.layoutArgs.horizontalPadding = resources.getDimensionPixelSize(R.dimen.c_padding);
            // Image height keeps a 16:7 ratio to the content width. For example, a 1080 px screen
            // with 8 px small padding on each side gives 1064 / 16 * 7 = 465.5, truncated to 465.
            int contentWidth = flowRef.layoutArgs.screenWidth - resources.getDimensionPixelSize(R.dimen.c_padding_extra_small) * 2;
            flowRef.layoutArgs.imageHeight = (int)((float)contentWidth / 16.0F * 7.0F);
            int margin = context1.getResources().getDimensionPixelSize(R.dimen.atlas_card_margin);
            flowRef.layoutArgs.cardMargin = margin;
            flowRef.layoutArgs.cardMarginTop = margin;
            flowRef.layoutArgs.shadowRadius = CommonUtils.dpToPx(context1, 4.0F);
            if (flowRef.layoutArgs.topInset > 0) {
                flowRef.layoutArgs.cardMarginTop = 0;
            }

            // Starts at -1, outside any list index.
            flowRef.layoutArgs.selectedPosition = -1;
            flowRef.layoutArgs.cardSpacing = margin;
            if (flowRef.coordinatorLayout != null) {
                // Only the bottom padding changes, to topInset; the other sides keep their current
                // values.
                flowRef.coordinatorLayout.setPadding(flowRef.coordinatorLayout.getPaddingLeft(), flowRef.coordinatorLayout.getPaddingTop(), flowRef.coordinatorLayout.getPaddingRight(), flowRef.layoutArgs.topInset);
            }

            flowRef.cardAdapter = new AtlasCardAdapter(flowRef.analytics);
            flowRef.loadingFooter = new AtlasLoadMoreView(context);
            // The footer fills the width and wraps its height.
            flowRef.loadingFooter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            flowRef.loadingFooter.setLoadMoreListener(new AtlasInfoFlow.RetryClickHandler(flowRef));
            flowRef.cardAdapter.setFooter(flowRef.loadingFooter);
            flowRef.loader = new ScrollLoadController(flowRef.recyclerView, flowRef);
            flowRef.loader.prefetchThreshold = 1;
            flowRef.setOnClickListener(flowRef);
            // The overlap dimension is truncated to an int; subtracting it yields the final header
            // height, e.g. 240 - 24 = 216 px.
            flowRef.headerOffset = (int)flowRef.getResources().getDimension(R.dimen.atlas_list_overlap_height);
            flowRef.layoutArgs.headerHeight = flowRef.layoutArgs.headerHeight - flowRef.headerOffset;
            // Runs only for version 2, and only when the layout has a handle view, since it was
            // cleared otherwise.
            if (flowRef.handleView != null) {
                flowRef.handleView.setControllerProxy(flowRef.analytics);
                flowRef.handleView.setLayoutArgs(flowRef.layoutArgs);
            }
        }

        // Hands the core to the caller's callback. A null callback does nothing, and an exception
        // it throws is caught here and not passed on.
        final AtlasDataController.ReadyListener listener = new AtlasDataController.ReadyListener() {
            @Override
            public final void onCardsReady() {
                if (callback != null) {
                    try {
                        callback.accept(flowSession.core);
                        return;
                    } catch (Exception e) {
                    }
                }

            }
        };
        final AtlasDataController dc = this.session.dataController;
        // Every attach clears destroyed and builds a new ad manager from the factory's ad options,
        // so a re-attached controller starts with a fresh one.
        dc.destroyed = false;
        NativeAdSession.Builder builder = dc.host.flowFactory.getAdOptions();
        dc.adManager = new NativeAdWrapper(builder);
        // For version 2 the controller keeps the listener and calls it after the scheduled load.
        // Otherwise the callback runs before attachFlow returns.
        if (dc.host.version == 2) {
            dc.readyListener = listener;

            dc.scheduleLoad(true);
        } else {
            // Without a first load to wait for, the flow's ads are turned on and asked for now,
            // so they are ready for the slots of the first page the flow loads.
            coreHost.postMessage(new ApusEvent(100000005));
            dc.getCards();
            listener.onCardsReady();
        }

        return this.session;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }
}
