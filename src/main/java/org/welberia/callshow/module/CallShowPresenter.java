/*
 * Turns CallInfo for an incoming or missed call into a CallShowContent card and hands it to a
 * CallShowNotifier created at construction. Each card path also reports a numeric event to
 * CallShowDispatcher. loadAd works on the shared AdManager singleton: it reads timing and count
 * values from CallShowPrefs and settings from CallShowConfig, and it starts a native-ad request
 * only when every gate passes. The impression callback it installs writes the count and window
 * values that later loadAd calls check, so the two form one daily-cap loop.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.welberia.callshow.R;
import org.welberia.callshow.calllog.CallInfo;
import org.welberia.callshow.calllog.CallLogEntry;
import org.welberia.callshow.calllog.CallShowContent;
import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.lookup.ContactLookup;
import org.welberia.callshow.lookup.ImageUtils;
import org.welberia.callshow.notify.CallShowDispatcher;
import org.galvalor.config.GlobalConfig;
import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdLoader2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestConfig;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

/**
 * MVP.Presenter
 */

public final class CallShowPresenter implements CallShowDisplay {

    private Context mContext;
    private CallShowNotifier mCallShowNotifier;

    /**
     * Both the presenter and its notifier use the application context rather than the caller's
     * context.
     */
    public CallShowPresenter(Context context) {
        this.mContext = context.getApplicationContext();
        this.mCallShowNotifier = new CallShowNotifier(mContext);
    }

    @Override
    public final void destroy() {
        if (mCallShowNotifier != null) {
            mCallShowNotifier.destroy();
        }
    }

    @Override
    public final void showIncomingCall(CallInfo callInfo) {
        if (callInfo == null) {
            return;
        }

        String summary;
        CallShowContent content = new CallShowContent();
        String number = callInfo.number;
        content.title = getString(R.string.call_show_title);
        int durationSeconds = 0;  // 秒
        int durationMinutes = 0;  // 分钟
        // When durationText is null, both durations stay 0, which sends an unknown caller into the
        // short-call branch below.
        if (callInfo.durationText != null) {
            try {
                durationSeconds = Integer.valueOf(callInfo.durationText);
            } catch (Exception e) {
                e.printStackTrace();
                durationSeconds = 0;
            }
            float ft = durationSeconds / 60f;
            // Calls under a minute round up to 1, so the summary never shows 0 minutes. Longer
            // calls round with rint, where ties go to even: 90 s gives 1.5 and then 2, 150 s gives
            // 2.5 and then 2, and 170 s gives 2.83 and then 3.
            if (ft < 1) {
                durationMinutes = 1;
            } else {
                durationMinutes = (int) Math.rint(ft);
            }
        }

        // 已知联系人
        if (callInfo.isContact) {
            // The call-log entry for this number supplies latelyCount, which fills the third
            // placeholder of the contact summary template.
            CallLogEntry callLogEntry = ContactLookup.findCallLogByNumber(number, mContext.getApplicationContext());
            String template = mContext.getResources().getString(R.string.call_show_summary_contactd);
            content.leftAction = getString(R.string.call_show_action_left_contactd);
            content.rightAction = getString(R.string.call_show_action_right_contactd);
            // Type codes set in this class: 1 for missed calls, 2 for a known contact, 3 for an
            // unknown caller with a call of 10 s or more, and 4 for an unknown caller with a
            // shorter call.
            content.type = 2;
            content.icon = mContext.getResources().getDrawable(R.drawable.call_show_history);

            // The summary uses contactName, or the number when there is no name. Names over 30
            // characters keep their first 31 characters plus "...", so a 40-character name is
            // shown as 34 characters.
            String name = callInfo.contactName != null ? callInfo.contactName : number;
            if (name.length() > 30) {
                name = name.substring(0, 31) + "...";
            }
            summary = String.format(template, durationMinutes, name, callLogEntry.latelyCount);
            // content.name gets the raw contactName, which may be null; only the summary carries
            // the fallback and the shortened form.
            content.name = callInfo.contactName;
            content.summary = summary;
            content.contactId = callInfo.contactId;
            content.number = callInfo.number;
            // Only contact cards set hasAd, both here and in showMissedCall.
            content.hasAd = true;

            // The photo bytes are decoded to a Bitmap and re-encoded by ImageUtils. The avatar is
            // set only when the lookup returned bytes; otherwise it stays unset.
            byte[] bytes = ContactLookup.findContactPhoto(callInfo.contactId, mContext);
            Bitmap bitmap = ImageUtils.bytesToBitmap(bytes);
            if (bytes != null) {
                bytes = ImageUtils.bitmapToBytes(bitmap);
                content.avatar = bytes;
            }

            // This branch reports event 14; the unknown-caller branch reports 15.
            CallShowDispatcher.notify(mContext, 14);
        }
        // 未知联系人
        else {
            // An unknown caller with a call under 10 s gets the fixed call_show_harass summary,
            // with no duration or number, and type 4. At 10 s or more, the template gets the
            // minutes and the number, for example 10 s gives type 3 with 1 minute.
            if (durationSeconds < 10) {
                summary = mContext.getResources().getString(R.string.call_show_harass);
                content.leftAction = getString(R.string.call_show_action_left_contactd);
                content.rightAction = getString(R.string.call_show_action_right_contactd_history);
                content.type = 4;
                content.icon = mContext.getResources().getDrawable(R.drawable.call_show_history);
            } else {
                String template = mContext.getResources().getString(R.string.call_show_summary);
                summary = String.format(template, durationMinutes, number);
                content.leftAction = getString(R.string.call_show_action_left);
                content.rightAction = getString(R.string.call_show_action_right);
                content.type = 3;
                content.icon = mContext.getResources().getDrawable(R.drawable.call_show_add_contacts);
            }
            // For unknown callers, the number doubles as the displayed name.
            content.name = number;
            content.number = callInfo.number;
            content.summary = summary;

            CallShowDispatcher.notify(mContext, 15);
        }

        // The content goes to the notifier only after every field for the chosen branch is filled.
        if (mCallShowNotifier != null) {
            mCallShowNotifier.show(content);
        }
    }

    @Override
    public final void showMissedCall(CallInfo callInfo) {
        if (callInfo == null) {
            return;
        }

        String number = callInfo.number;
        CallShowContent content = new CallShowContent();
        String template = mContext.getResources().getString(R.string.call_show_summary_miss);
        content.leftAction = getString(R.string.call_show_action_left_contactd);
        content.rightAction = getString(R.string.call_show_action_right_contactd);
        content.title = getString(R.string.call_show_title_miss);

        String summary;
        // The time in the summary is the moment this method runs, not a time taken from callInfo.
        // It is formatted as 24-hour HH:mm in the default locale and time zone, for example 14:05.
        long time = System.currentTimeMillis();
        String tempStr = new SimpleDateFormat("HH:mm").format(new Date(time));

        if (callInfo.isContact) {
            content.hasAd = true;
            byte[] bytes = ContactLookup.findContactPhoto(callInfo.contactId, mContext);
            Bitmap bitmap = ImageUtils.bytesToBitmap(bytes);
            if (bytes != null) {
                bytes = ImageUtils.bitmapToBytes(bitmap);
                content.avatar = bytes;
            }
            content.name = callInfo.contactName;
            // The missed template takes the name first and the time second.
            summary = String.format(template, callInfo.contactName, tempStr);
        } else {
            content.name = number;
            summary = String.format(template, number, tempStr);
        }
        content.summary = summary;
        content.number = number;
        content.type = 1;
        content.icon = mContext.getResources().getDrawable(R.drawable.call_show_history);

        mCallShowNotifier.show(content);
        CallShowDispatcher.notify(mContext, 4);
    }

    private String getString(int resId) {
        return mContext.getResources().getString(resId);
    }

    @Override
    public final void loadAd() {
        final AdManager adManager = AdManager.getInstance(mContext);

        long lastLoadAdTime = CallShowPrefs.getLong(adManager.context, "ap_key_last_load_ad_time");

        // The interval is in minutes, with a default of 360. Negative values fall back to 360, but
        // 0 is kept, so a load is then blocked only within the same millisecond.
        int loadTimeInterval = CallShowConfig.getInstance(adManager.context).getInt("cs.ad.interval.load.m", 360);
        if (loadTimeInterval < 0) {
            loadTimeInterval = 360;
        }
        // For example, 360 minutes × 60000 gives 21,600,000 ms, which is six hours.
        final long MS = loadTimeInterval * 60000L;

        boolean periodSatisfied = true;
        long timeNow = System.currentTimeMillis();

        // 如果时间被修改过
        if (timeNow >= lastLoadAdTime
                && timeNow - lastLoadAdTime <= MS) {
            periodSatisfied = false;
        }

        if (periodSatisfied) {
            // 每天展示广告不超过设定值
            int todayShowedTimes = CallShowPrefs.getInt(adManager.context, "ap_key_last_show_ad_count");
            int maxShowTimes = CallShowConfig.getInstance(adManager.context).getInt("cs.ad.max.count", 2);
            int defMaxShowTimes = maxShowTimes <= 0 ? 2 : maxShowTimes;
            long lastShowAdTime = CallShowPrefs.getLong(adManager.context, "ap_key_last_show_ad_time");

            long currentTime = System.currentTimeMillis();

            // 今日展示广告次数已过
            periodSatisfied = true;
            // Blocked while the count has reached the cap and the window started at most
            // 86,400,000 ms (24 h) ago. Example with cap 2: impressions at 09:00 and 15:00 make
            // the count 2, so a load at 20:00 is blocked, and loads pass again after 09:00 the
            // next day.
            if (todayShowedTimes >= defMaxShowTimes && (currentTime - lastShowAdTime) <= 86400000L) {
                periodSatisfied = false;
            }
        }

        if (periodSatisfied) {
            // Skips while the stored loader has a request in flight, and while the held ad is
            // neither expired nor displayed, so one ad is kept until it is used or goes stale.
            if (adManager.adLoader == null || !adManager.adLoader.adManager.hasActiveRequest()) {
                if (adManager.nativeAd == null || adManager.nativeAd.isExpired() || adManager.nativeAd.isDisplayed()) {

                    // The unit id defaults to 33, and values of 0 or less also become 33.
                    int unitId = CallShowConfig.getInstance(adManager.context).getInt("cs.unit.id", 33);
                    if (unitId <= 0) {
                        unitId = 33;
                    }
                    CallShowConfig callShowConfig = CallShowConfig.getInstance(adManager.context);
                    // Takes the strategy from CallShowConfig, using GlobalConfig's value for the
                    // same key as the default.
                    String strategy = callShowConfig.getString("cs.ad.strategy",
                            GlobalConfig.getInstance(callShowConfig.context).getString("cs.ad.strategy"));

                    // The placement timeout is in seconds, with a default of 20 and values of 0 or
                    // less reset to 20. It is converted to ms (20 gives 20,000) and passed with
                    // the strategy to withPlacementTimeout.
                    int timeout = CallShowConfig.getInstance(adManager.context).getInt("cs.ad.source.timeout.second", 20);
                    if (timeout <= 0) {
                        timeout = 20;
                    }
                    final long NATIVE_AD_WAITING_TIME = ((long) timeout) * 1000;

                    // Only request type 1, which is the default, sets prefetchImgMain.
                    int loadFrom = CallShowConfig.getInstance(adManager.context).getInt("cs.ad.request.type", 1);
                    final boolean prefetchImgMain = loadFrom == 1;

                    // The second timeout defaults to 5 s, and values of 0 or less fall back to 5.
                    // It becomes the request config's timeoutMillis, separate from the placement
                    // timeout above.
                    int maxTime = CallShowConfig.getInstance(adManager.context).getInt("cs.ad.best.waiting.second", 5);
                    if (maxTime <= 0) {
                        maxTime = 5;
                    }
                    final long NATIVE_AD_WAITING_TIMING = ((long) maxTime) * 1000;

                    // Only 0 and 1 are accepted, and any other value becomes 0; 1 sets enabled on
                    // the request config.
                    int appCheck = CallShowConfig.getInstance(adManager.context).getInt("stark.check.fb.app.enable", 0);
                    if (appCheck > 1 || appCheck < 0) {
                        appCheck = 0;
                    }
                    final boolean checkAppEnable = appCheck == 1;

                    NativeAdLoader2.Builder loaderBuilder = new NativeAdLoader2.Builder(adManager.context, unitId)
                            .withPlacementTimeout(strategy, NATIVE_AD_WAITING_TIME);
                    RequestConfig.Builder requestConfigBuilder = new RequestConfig.Builder();
                    requestConfigBuilder.timeoutMillis = NATIVE_AD_WAITING_TIMING;
                    requestConfigBuilder.allowFallback = prefetchImgMain;
                    requestConfigBuilder.allowFallback = true;
                    requestConfigBuilder.enabled = checkAppEnable;
                    // The new loader replaces any earlier one on AdManager, so the next
                    // hasActiveRequest check looks at this request.
                    adManager.adLoader = loaderBuilder
                            .withRequestConfig(requestConfigBuilder.build())
                            .build();
                    // The listener is attached before startRequest is called below, so it is in
                    // place when the request runs.
                    adManager.adLoader.loadAd(new AdLoadListener() {
                        @Override
                        public final void onAdLoaded(NativeAd2 nativeAd) {
                            // A non-null ad replaces the stored ad, reports event 6 and gets the
                            // click and impression listener. A null ad is handled as a
                            // NETWORK_NO_FILL failure through onAdFailed.
                            if (nativeAd != null) {
                                adManager.nativeAd = nativeAd;
                                CallShowDispatcher.notify(adManager.context, 6);
                                adManager.nativeAd.setNativeAdListener(new NativeAd2.NativeAdListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        // 广告渠道点击监听
                                        if (adManager.nativeAd != null) {
                                            // Reads the network type of the ad currently stored on
                                            // AdManager. Five network types map to events 8 to 12;
                                            // any other type reports nothing. The click is then
                                            // forwarded to clickListener if one is set.
                                            AdNetworkType type = adManager.nativeAd.getAdNetworkType();
                                            switch (type) {
                                                case FACEBOOK_NATIVE:
                                                    CallShowDispatcher.notify(adManager.context, 8);
                                                    break;
                                                case ADMOB_NATIVE:
                                                    CallShowDispatcher.notify(adManager.context, 9);
                                                    break;
                                                case UNION_OFFER:
                                                    CallShowDispatcher.notify(adManager.context, 10);
                                                    break;
                                                case MY_TARGET_NATIVE:
                                                    CallShowDispatcher.notify(adManager.context, 12);
                                                    break;
                                                case APP_LOVIN_NATIVE:
                                                    CallShowDispatcher.notify(adManager.context, 11);
                                                    break;
                                            }
                                        }

                                        if (adManager.clickListener != null) {
                                            adManager.clickListener.onClick(view);
                                        }
                                    }

                                    @Override
                                    public final void onImpression(View view) {
                                        // 保存广告展示次数信息数据
                                        long lastShowAdTime = CallShowPrefs.getLong(adManager.context, "ap_key_last_show_ad_time");
                                        long currentTime = System.currentTimeMillis();
                                        if (currentTime - lastShowAdTime >= 86400000L) { // 24 * 60 * 60 * 1000
                                            CallShowPrefs.putLong(adManager.context, "ap_key_last_show_ad_time", currentTime);
                                            CallShowPrefs.putInt(adManager.context, "ap_key_last_show_ad_count", 1);
                                        } else {
                                            int times = CallShowPrefs.getInt(adManager.context, "ap_key_last_show_ad_count");
                                            CallShowPrefs.putInt(adManager.context, "ap_key_last_show_ad_count", times + 1);
                                        }

                                        // Event 7 is reported after the count is saved; then the
                                        // impression is forwarded to clickListener.
                                        CallShowDispatcher.notify(adManager.context, 7);

                                        if (adManager.clickListener != null) {
                                            adManager.clickListener.onImpression(view);
                                        }
                                    }
                                });
                            } else {
                                onAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                            }
                        }

                        @Override
                        public final void onAdFailed(NativeErrorCode code) {
                            // 广告加载失败回调
                            CallShowDispatcher.notify(adManager.context, 13);
                        }
                    });

                    // The load time is saved when the request starts, not when it finishes, so the
                    // interval runs from this moment even if the request fails.
                    adManager.adLoader.adManager.startRequest();
                    CallShowPrefs.putLong(adManager.context, "ap_key_last_load_ad_time", System.currentTimeMillis());

                    // Event 5 reports that a request was started.
                    CallShowDispatcher.notify(adManager.context, 5);
                }
            }
        }
    }
}
