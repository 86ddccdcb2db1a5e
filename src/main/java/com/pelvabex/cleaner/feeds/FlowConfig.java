/*
 * Holds the mode numbers, default placement ids, default timeouts and FeedsAdsConfig key names
 * that CardAdapter reads for each feed screen. It also serves as a lazily created singleton
 * CommandFileCache backed by tc_flow.prop.
 */
package com.pelvabex.cleaner.feeds;

import android.content.Context;

import atlas.moses.command.CommandFileCache;

import com.taldario.fw.core.AppContext;

/**
 * 负责流信息管理
 */
public final class FlowConfig extends CommandFileCache {
    // Ads
    public static final int MODE_MAIN_VIEW = 100;
    /**
     * The four mode values are consecutive, 100 to 103, and CardAdapter switches on exactly these.
     */
    public static final int MODE_CPU_COOL_VIEW = 101;
    public static final int MODE_BOOST_VIEW = 102;
    public static final int MODE_BOOST_CLEAN_VIEW = 103;

    /**
     * Fallback placement ids, used when FeedsAdsConfig has no string stored under the matching
     * *_AD_KEY name.
     */
    public static final String MAIN_VIEW_FEEDS_AD_KEY = "an:MAIN_VIEW_PLACEMENT_ID";
    public static final String CPU_COOL_VIEW_FEEDS_AD_KEY = "an:CPU_COOL_VIEW_PLACEMENT_ID";
    public static final String BOOST_VIEW_FEEDS_AD_KEY = "an:BOOST_VIEW_PLACEMENT_ID";
    public static final String CLEAN_VIEW_FEEDS_AD_KEY = "an:CLEAN_VIEW_PLACEMENT_ID";

    /**
     * Fallback timeouts in seconds. CardAdapter multiplies them by 1000, giving 15000 ms.
     */
    public static final int MAIN_VIEW_FEEDS_AD_TIMEOUT_SECOND = 15;
    public static final int CPU_COOL_VIEW_FEEDS_AD_TIMEOUT_SECOND = 15;
    public static final int BOOST_VIEW_FEEDS_AD_TIMEOUT_SECOND = 15;
    public static final int CLEAN_VIEW_FEEDS_AD_TIMEOUT_SECOND = 15;

    /**
     * Config key names under which each screen's placement id, timeout and 0/1 request switch are
     * looked up.
     */
    public static final String AD_KEY_MAIN_VIEW_AD_KEY = "main.view.result.feeds.str";
    public static final String AD_KEY_CPU_COOL_VIEW_AD_KEY = "cpu.cool.result.feeds.str";
    public static final String AD_KEY_BOOST_VIEW_AD_KEY = "boost.result.feeds.str";
    public static final String AD_KEY_CLEAN_VIEW_AD_KEY = "clean.result.feeds.str";

    public static final String AD_KEY_MAIN_VIEW_AD_TIMEOUT = "main.view.result.feeds.timeout.second";
    public static final String AD_KEY_CPU_COOL_VIEW_AD_TIMEOUT = "cpu.cool.result.feeds.timeout.second";
    public static final String AD_KEY_BOOST_VIEW_AD_TIMEOUT = "boost.result.feeds.timeout.second";
    public static final String AD_KEY_CLEAN_VIEW_AD_TIMEOUT = "clean.result.feeds.timeout.second";

    public static final String AD_KEY_MAIN_VIEW_CHECL_FB_APP_ENABLE = "main.view.feeds.check.fb.app.enable";
    public static final String AD_KEY_CPU_COOL_VIEW_CHECK_FB_APP_ENABLE = "cpu.cool.feeds.check.fb.app.enable";
    public static final String AD_KEY_BOOST_VIEW_CHECK_FB_APP_ENABLE = "boost.result.feeds.check.fb.app.enable";
    public static final String AD_KEY_CLEAN_VIEW_CHECK_FB_APP_ENABLE = "clean.result.feeds.check.fb.app.enable";

    /**
     * Flow Prop
     */
    public static final String PROPS = "tc_flow.prop";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FlowConfig instance;

    private FlowConfig(Context context) {
        super(context, PROPS);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context comes from
     * AppContext rather than from the caller.
     */
    public static synchronized CommandFileCache getInstance() {
        if (instance == null) {
            instance = new FlowConfig(AppContext.getContext());
        }
        return instance;
    }

}
