/*
 * Builds a map of device, app and locale facts for reporting, through one shared instance. The
 * first buildParams call that finds packageName empty reads the package name, the MD5 of the
 * signing certificate, the installer and the screen metrics, and keeps them in fields. Each call
 * then walks a fixed list of ParamKey codes, and one switch turns each code into a name and a
 * string value. Values that can change, such as network, locale and time, are read again on every
 * call.
 */
package com.selritec.cache.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.lanvavik.launcher.operator.OperatorPrefixCache;
import com.selritec.cleaner.api.RubbishApi;

import org.interlaken.common.net.NetworkUtils;
import org.interlaken.common.util.ClientIdManager;
import org.interlaken.common.utils.DeviceInfo;
import org.interlaken.common.utils.HashUtils;
import org.interlaken.common.utils.PackageUtils;

public class ReportParams implements Runnable {

    private static final String tag = "";
    private static ReportParams instance;
    /**
     * When true, buildParams logs the finished map and how long it took to build. The field is
     * package-visible, so other classes in this package can switch it.
     */
    static boolean debug = false;

    /**
     * 安装来源
     */
    private String installSource = "";
    /**
     * 签名hashCode
     */
    private String signatureHash = "";
    /**
     * 包名
     */
    private String packageName = "";
    /**
     * 屏幕宽度
     */
    private int screenWidth = 0;
    /**
     * 屏幕高度
     */
    private int screenHeight = 0;
    /**
     * 屏幕dpi
     */
    private int screenDpi = 0;
    /**
     * Integer codes that only select a case in the buildParams switch. The numbers are never sent,
     * only the names the switch picks for them.
     */
    static final class ParamKey {

        protected ParamKey() {
        }

        public static final int clientId = 1;

        public static final int androidId = 2;

        public static final int pid = 3;

        public static final int channelId = 4;

        public static final int versionCode = 5;

        public static final int versionName = 6;

        public static final int model = 7;

        public static final int manufacturer = 8;

        public static final int sdk = 9;

        public static final int os = 10;

        public static final int activeNetwork = 11;

        public static final int ccode = 12;

        public static final int locale = 13;

        /**
         * 签名校验
         */
        public static final int sigHash = 14;

        /**
         * 包名
         */
        public static final int packageNameKey = 15;

        /**
         * 屏幕宽度
         */
        public static final int screenWidthKey = 16;

        /**
         * 屏幕高度
         */
        public static final int screenHeightKey = 17;

        /**
         * 屏幕dpi
         */
        public static final int screenDpiKey = 18;

        /**
         * 安装源
         */
        public static final int installSourceKey = 19;

        /**
         * 网络类型
         */
        public static final int netType = 20;
        /**
         * 本地时间
         */
        public static final int localeTime = 21;
        /**
         * 时区
         */
        public static final int localeZone = 22;
    }

    public static ReportParams getInstance() {
        if (instance == null) {
            synchronized (ReportParams.class) {
                instance = new ReportParams();
            }
        }
        return instance;
    }

    private ReportParams() {
    }

    /**
     * Returns a new HashMap on each call. Keys come from the switch, not from ParamKey names:
     * activeNetwork is sent as "net" and locale as "local". A value may be null, for example
     * versionName always, and installSource when no installer is recorded.
     */
    public final Map<String, String> buildParams(Context context) {
        // ts is taken only in debug mode, because only the debug log reads it.
        long ts = debug ? System.currentTimeMillis() : 0;
        // This order sets only the order of the switch calls, since the HashMap keeps no order.
        // netType has a case below but is not in this list, so its value is never produced.
        int[] keys = new int[] {
            ParamKey.clientId,
            ParamKey.androidId,
            ParamKey.pid,
            ParamKey.channelId,
            ParamKey.versionCode,
            ParamKey.versionName,
            ParamKey.model,
            ParamKey.manufacturer,
            ParamKey.sdk,
            ParamKey.os,
            ParamKey.activeNetwork,
            ParamKey.ccode,
            ParamKey.locale,
            ParamKey.sigHash,
            ParamKey.packageNameKey,
            ParamKey.screenWidthKey,
            ParamKey.screenHeightKey,
            ParamKey.screenDpiKey,
            ParamKey.installSourceKey,
            ParamKey.localeTime,
            ParamKey.localeZone
        };

        Map<String, String> paramMap = new HashMap<String, String>();
        Context appContext = context.getApplicationContext();
        new StringBuilder(256);
        String key;
        String value;
        String model;
        Display defaultDisplay = null;
        PackageManager packageManager = null;
        // packageName doubles as the flag for the one-time lookups below. It is assigned before
        // the lookup that can throw, so a failed signature or installer lookup is not retried on
        // later calls and leaves those fields as they were.
        if (TextUtils.isEmpty(packageName)) {
            packageManager = context.getPackageManager();
            packageName = context.getPackageName();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES);
                // Only the first signature is hashed. With no signatures, the hash keeps its
                // earlier value.
                if (packageInfo != null && packageInfo.signatures != null
                        && packageInfo.signatures.length > 0) {
                    signatureHash = HashUtils.md5(packageInfo.signatures[0].toByteArray());
                }
                installSource = packageManager.getInstallerPackageName(packageName);
            } catch (Exception e) {
                if (ReportParams.debug) {
                    Log.e(tag, "err", e);
                }
            }

            // Metrics are read from the default display only on the first call, so later rotation
            // does not change the cached width and height.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            defaultDisplay = wm.getDefaultDisplay();
            DisplayMetrics metric = new DisplayMetrics();
            defaultDisplay.getMetrics(metric);
            // 屏幕宽度
            screenWidth = metric.widthPixels;
            // 屏幕高度
            screenHeight = metric.heightPixels;
            // 屏幕密度DPI
            screenDpi = metric.densityDpi;

        }
        // Each code sets key and value, and one put then stores them. A key reached twice would
        // keep the later value.
        for (final int paramKey : keys) {
            key = null;
            value = null;
            switch (paramKey) {
                case ParamKey.clientId:
                    key = "clientId";
                    value = ClientIdManager.getClientId(appContext, ClientIdManager.getClientId(context, ""));
                    break;
                case ParamKey.androidId:
                    key = "androidId";
                    value = DeviceInfo.getAndroidId(appContext);
                    break;
                case ParamKey.pid:
                    key = "pid";
                    // Sent as the bridge's product id in text form.
                    value = String.valueOf(RubbishApi.getBridge().getProductId());
                    break;
                case ParamKey.channelId:
                    key = "channelId";
                    value = ClientIdManager.getChannelId(appContext);
                    break;
                case ParamKey.versionCode:
                    key = "versionCode";
                    value = String.valueOf(PackageUtils.getVersionCode(appContext));
                    break;
                case ParamKey.versionName:
                    key = "versionName";
                    value = null;
                    break;
                case ParamKey.model:
                    key = "model";
                    model = String.valueOf(Build.MODEL);
                    // 保证model始终为小写
                    value = model.toLowerCase(Locale.ENGLISH);
                    break;
                case ParamKey.activeNetwork:
                    key = "net";
                    ConnectivityManager cm = (ConnectivityManager) appContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    // With no active network the value is an empty string, not null.
                    value = networkInfo == null ? "" : networkInfo.getTypeName();
                    break;
                case ParamKey.manufacturer:
                    key = "manufacturer";
                    value = String.valueOf(Build.MANUFACTURER);
                    value = value.toLowerCase(Locale.ENGLISH);
                    break;
                case ParamKey.sdk:
                    key = "sdk";
                    value = String.valueOf(Build.VERSION.SDK_INT);
                    break;
                case ParamKey.os:
                    key = "os";
                    value = String.valueOf(Build.VERSION.RELEASE);
                    break;
                case ParamKey.ccode:
                    key = "ccode";
                    value = OperatorPrefixCache.getOperatorPrefix(appContext);
                    break;
                case ParamKey.locale:
                    key = "local";
                    Locale locale = Locale.getDefault();
                    value = locale == null ? "" :
                            (locale.getLanguage() + "_" + locale.getCountry()).toLowerCase(Locale.ENGLISH);
                    break;
                case ParamKey.sigHash:
                    key = "sigHash";
                    value = signatureHash;
                    break;
                case ParamKey.packageNameKey:
                    key = "packageName";
                    value = packageName;
                    break;
                case ParamKey.screenWidthKey:
                    key = "screenWidth";
                    value = String.valueOf(screenWidth);
                    break;
                case ParamKey.screenHeightKey:
                    key = "screenHeight";
                    value = String.valueOf(screenHeight);
                    break;
                case ParamKey.screenDpiKey:
                    key = "screenDpi";
                    value = String.valueOf(screenDpi);
                    break;
                case ParamKey.installSourceKey:
                    key = "installSource";
                    value = installSource;
                    break;
                case ParamKey.netType:
                    key = "net";
                    value = String.valueOf(NetworkUtils.getNetworkType(appContext));
                    break;
                case ParamKey.localeTime:
                    key = "localeTime";
                    Calendar cal = Calendar.getInstance();
                    Date date = cal.getTime();
                    // Formats the current local time as 14 digits, year down to second, with no
                    // separators, in the default zone.
                    value = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
                    break;
                case ParamKey.localeZone:
                    key = "localeZone";
                    Calendar defaultCal = Calendar.getInstance();
                    final TimeZone timeZone = defaultCal.getTimeZone();
                    // The raw offset ignores daylight saving. Example: a zone 8 hours ahead of UTC
                    // has 28800000 ms, which is sent as "480". Zones behind UTC give negative
                    // numbers.
                    final int rawOffset = timeZone.getRawOffset();
                    value = String.valueOf(TimeUnit.MINUTES.convert(rawOffset,
                            TimeUnit.MILLISECONDS));
                    break;
                // Not reachable with the keys list above. If reached, it would store an empty
                // value under "default".
                default:
                    key = "default";
                    value = "";
                    break;
            }

            paramMap.put(key, value);
        }

        if (debug) {
            Log.i(tag, "params: " + paramMap);
            Log.i(tag, "build params cost=" + (System.currentTimeMillis() - ts) + "ms");
        }
        return paramMap;
    }

    @Override
    public void run() {
    }
}
