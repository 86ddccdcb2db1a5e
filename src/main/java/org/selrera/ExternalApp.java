/*
 * Static entry point through which a host app configures and calls into this library. inject sets
 * the shared context and the enabled flag, and that flag gates the keep-alive start and every
 * event and URL-check dispatch. Channel and client ids are either set directly or fetched lazily
 * from a host data provider and cached in static fields. Host callbacks are held only through
 * WeakReference, so the getters return null once the host drops its own reference. Events go out
 * through HostEventDispatcher with integer codes and Bundle keys.
 */
package org.selrera;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import org.galvalor.keepalive.KeepAliveHelper;
import org.selrera.core.PackageQuery;
import org.selrera.core.SafeService;
import org.selrera.out.IActionCallback;
import org.selrera.out.IHostDataProvider;
import org.selrera.out.IHostLogger;

public class ExternalApp implements NoProguard {

    /**
     * This stays false until inject is called with a non-null context.
     */
    public static boolean enabled = false;
    private static boolean keepAliveStarted = false;
    public static boolean updateEnabled = true;
    public static Context context = null;

    private static String channelId = "";
    private static String clientId = "";

    private static WeakReference<IActionCallback> actionCallbackRef;
    private static WeakReference<IHostDataProvider> hostProviderRef;

    public static IActionCallback getActionCallback() {
        return actionCallbackRef != null && actionCallbackRef.get() != null ? actionCallbackRef.get() : null;
    }

    public static IHostDataProvider getHostProvider() {
        return hostProviderRef != null && hostProviderRef.get() != null ? hostProviderRef.get() : null;
    }

    /**
     * 只在第一次传入时保存 context。
     *
     * @param context  context 为空时不启用
     * @param isEnable 为true代表生效，false代表不生效
     */
    public static void inject(Context context, boolean isEnable) {
        // Only the first non-null context is stored. enabled follows each call's own context, so
        // inject(null, true) disables the library even when a context is already stored.
        if (ExternalApp.context == null) {
            ExternalApp.context = context;
        }
        enabled = (context == null) ? false : isEnable;
    }

    /**
     * 设置渠道号，会去掉其中的半角和全角空格
     *
     * @param channelId 渠道id
     */
    public static void setChannelId(String channelId) {
        if (channelId != null) {
            ExternalApp.channelId = channelId.replaceAll(" ", "").replaceAll("　", "");
        } else {
            // A null id is stored as null, so getChannelId will ask the host provider.
            ExternalApp.channelId = channelId;
        }

    }

    /**
     * 如果channel为空并且调用过 {@link #setHostProvider(IHostDataProvider)}，那么会调用host提供的方法获取channel；
     * 否则直接返回值；
     *
     * @return 获取channel信息
     */
    public static String getChannelId() {
        if (TextUtils.isEmpty(channelId) && getHostProvider() != null) {
            // A non-empty answer is cached, so the provider is asked again only while the id stays
            // empty.
            channelId = getHostProvider().getChannelId();
        }
        // Unlike getClientId, this can return null when no provider is set.
        return channelId;
    }

    /**
     * 设置客户端id
     *
     * @param clientId 客户端id
     */
    public static void setClientId(String clientId) {
        ExternalApp.clientId = clientId;
    }

    /**
     * 如果clientId为空并且调用过 {@link #setHostProvider(IHostDataProvider)}，那么会调用host提供的方法获取clientId；
     * 否则直接返回值，为null时返回空字符串；
     *
     * @return 获取clientId信息
     */
    public static String getClientId() {
        if (TextUtils.isEmpty(clientId) && getHostProvider() != null) {
            clientId = getHostProvider().getClientId();
        }
        if (clientId == null) {
            clientId = "";
        }
        return clientId;
    }

    /**
     * 如果调用过 {@link #setHostProvider(IHostDataProvider)}，那么会调用host提供的方法判断应用安装状态，否则返回0
     *
     * @return 获取应用安装状态
     */
    public static int isInstalled(String pkg) {
        return getHostProvider() != null ? getHostProvider().isInstalled(pkg) : 0;
    }

    /**
     * 如果有 IHostLogger 的上报hook需求就通过这个接口接入
     */
    public static void setLogger(IHostLogger logger) {
        EventLogger.getInstance().logger = logger;
    }

    public static void setKeepAlive(boolean start) {
        // Passing false does nothing; nothing here stops a running keep-alive.
        if (start) {
            setKeepAlive(22875, 0);
        }
    }

    /**
     * @param trigger 守护触发点
     */
    public static void setKeepAlive(int trigger) {
        setKeepAlive(trigger, 0);
    }

    /**
     * 只会启动一次。
     *
     * @param trigger         守护触发点
     * @param periodInSeconds 间隔时长（秒），不大于60时使用3600秒
     */
    public static void setKeepAlive(int trigger, int periodInSeconds) {
        // The started flag is set even if startDaemon2 throws, so a failed start is not retried. A
        // call made while disabled sets nothing, so a later call can still start it.
        if (enabled && !keepAliveStarted) {
            try {
                if (periodInSeconds <= 60) {
                    KeepAliveHelper.getInstance().startDaemon2(context, SafeService.class.getName(), trigger, 60 * 60);
                } else {
                    KeepAliveHelper.getInstance().startDaemon2(context, SafeService.class.getName(), trigger, periodInSeconds);
                }
            } catch (Exception e) {
                //do nothing
            }

            keepAliveStarted = true;
        }
    }

    /**
     * 设置是否允许更新
     */
    public static void setUpdateEnable(boolean enable) {
        updateEnabled = enable;
    }

    public static void setQA() {
        Defaults.enabled = true;
    }

    public static void setActionCallbck(IActionCallback callback) {
        if (actionCallbackRef != null && actionCallbackRef.get() != null) {
            // The old reference is cleared before it is replaced. Passing null removes the
            // callback entirely.
            actionCallbackRef.clear();
        }
        actionCallbackRef = callback != null ? new WeakReference<>(callback) : null;
    }

    public static void setHostProvider(IHostDataProvider hostProvider) {
        if (hostProviderRef != null && hostProviderRef.get() != null) {
            hostProviderRef.clear();
        }
        hostProviderRef = hostProvider != null ? new WeakReference<>(hostProvider) : null;
    }

    public static String getLMVersion() {
        // A fixed prefix is joined with Defaults.buildNumber.
        return "2.3.0." + Defaults.buildNumber;
    }

    public static void notifyAppLaunch(String pkg) {
        if (enabled) {
            Bundle bundle = new Bundle();
            bundle.putString("k_pkg_name", pkg);
            new HostEventDispatcher<>();
            HostEventDispatcher.dispatch(12, bundle);
        }
    }

    /**
     * @param pkg 包名
     * @param url 待检查的url
     * @return 分发结果不为空时返回true
     */
    public static boolean checkUrlForYC(String pkg, String url) {
        if (!enabled || TextUtils.isEmpty(url) || TextUtils.isEmpty(pkg)) {
            return false;
        }
        Bundle queryBundle = new Bundle();
        queryBundle.putString("k_pkg_name", pkg);
        queryBundle.putString("k_url", url);
        new HostEventDispatcher<>();
        // Any non-empty result counts as a match; an empty or null result gives false.
        String retValue = (String) HostEventDispatcher.dispatchSync(queryBundle);
        return !TextUtils.isEmpty(retValue);
    }

    public static void onPageClicked(String pkg) {
        if (enabled) {
            if (!TextUtils.isEmpty(pkg)) {
                Bundle queryBundle = new Bundle();
                queryBundle.putString("k_app_name", pkg);
                new HostEventDispatcher<>();
                HostEventDispatcher.dispatch(11, queryBundle);
            }
        }
    }

    /**
     * 先查询记录，再用查到的结果调用 {@link #checkUrlForYC(String, String)}。
     *
     * @param url
     * @return 查询不到记录时返回false
     */
    public static boolean checkUrlForYC(String url) {
        if (!enabled || TextUtils.isEmpty(url)) {
            return false;
        }
        PackageQuery packageQuery = new PackageQuery(context);
        // A missing record, or one without a campaign, gives false. Otherwise the check is
        // delegated with the record's packageName, which also returns false if that name is empty.
        ReferrerRecord record = packageQuery.query(url, null);
        if (record != null && !TextUtils.isEmpty(record.campaign)) {

            return checkUrlForYC(record.packageName, url);
        }
        return false;
    }
}
