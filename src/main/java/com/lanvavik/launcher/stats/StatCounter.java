/*
 * Keeps per-code usage counters, keyed by integer code, in the preference set named by STAT_PREF,
 * and forwards events for codes that have a known name to StatReporter. A static initializer uses
 * reflection over int fields in this class, FunctionCodes and AdCodes to build a code-to-name
 * table, then creates a handler on ProcessWorker's work thread. The increment, add and set methods
 * report on the caller's thread and queue a message, and the handler then writes the preference on
 * the worker thread in queue order. The collect method reads stored totals for fixed code ranges
 * into key/value pairs, serialize joins those pairs into one string, and clear queues deletion of
 * the whole set through a content provider.
 */
package com.lanvavik.launcher.stats;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvavik.launcher.worker.ProcessWorker;
import com.taldario.stats.AdCodes;
import com.taldario.stats.FunctionCodes;
import com.pelvabex.cleaner.monitor.AppIntentFactory;
import com.evlavio.global.utils.SharedPrefsAccess;
import com.evlavio.global.utils.StatReporter;

import java.lang.reflect.Field;
import java.util.List;

public class StatCounter {

    /**
     * Used as the preference file name for every get and put here, and as the last path segment of
     * the clear URI, so changing it moves where totals are stored.
     */
    public static final String STAT_PREF = "stat_pref";
    
    /**
     * These codes are below the named range, so add and set only store them and never report them.
     * The collect loop stops before BUG_MOBVISTA_INIT_ERROR, so it reads 801 through 805.
     */
    public static final int BUG_API_SERVER_STATUS_FAIL = 801;
    public static final int BUG_API_SERVER_FAILED = 802;
    public static final int BUG_API_SERVER_EXCEPTION = 803;
    public static final int BUG_API_SERVER_DOWNLOAD_TIMEOUT = 804;
    public static final int BUG_API_SERVER_DOWNLOAD_CHECK_FIEL_FAILED = 805;
    public static final int BUG_MOBVISTA_INIT_ERROR = 806;
    public static final int BUG_MOBVISTA_LOAD_WALL_ERROR = 807;

    public static final int ACTIVE_USER = 10;

    //settings
    public static final int SETTINGS_BASE = 3000;
    /**
     * Its value is 3001. Collect does not read a stored value for this key; it appends the live
     * accessibility state under it instead.
     */
    public static final int SETTINGS_ACCESSIBILITY_ENABLED = 1 + SETTINGS_BASE;

    /**
     * The static initializer names codes from 10001 up to but excluding 10254, and collect reads
     * STOP_PROC_FAILURE up to FUNC_END. A new code must stay below both bounds, or both must be
     * moved together.
     */
    public static final int STOP_PROC_FAILURE = 10001;
    public static final int STOP_PROC_COUNT = 10002;

    public static final int ACCESSIBILITY_GUIDE_START = 10003;
    public static final int ACCESSIBILITY_GUIDE_ABORT = 10004;
    public static final int ACCESSIBILITY_GUIDE_SUCCESS = 10005;
    public static final int BOOSTER_CLICKED_SEDUCE_LAUNCHER = 10006;
    public static final int BOOSTER_CLICKED_BOOST = 10007;
    public static final int BOOST_SUCCESS = 10008;
    public static final int BOOST_ABORT = 10009;

    public static final int DOWNLOAD_APUS_LAUNCHER = 10010;
    //Ads
    public static final int MOBVISITA_AD_WALL_CLICK = 10026;
    public static final int MOBVISITA_AD_WALL_RED_POINT_CLICK = 10027;
    /**
     * Values need not follow declaration order. The name table is keyed by value, so two fields
     * with the same value would leave whichever name reflection visits last, and getDeclaredFields
     * has no specified order.
     */
    public static final int BLACK_CMDS_GOT_SUCCESS = 10024;
    public static final int BLACK_CMDS_APPLY_SUCCESS = 10025;

    public static final int FUNCITON_CLICK_FEEDBACK_COUNT = 10011;
    public static final int FUNCITON_CLICK_UPDATE_COUNT = 10012;
    public static final int FUNCITON_CLICK_RATE_COUNT = 10013;
    public static final int USER_WHITELIST_ADD = 10014;
    public static final int USER_WHITELIST_DELETE = 10015;
    public static final int USER_WHITELIST_CANCEL = 10016;
    public static final int FUNCITON_RATE_DONE = 10017;
    
    public static final int RECOMMEND_DISPLAY_APUS = 10018;
    public static final int RECOMMEND_DISPLAY_NOTIFICATION = 10019;
    public static final int RECOMMEND_DISPLAY_FLASHLIGHT = 10020;
    public static final int RECOMMEND_DOWNLOAD_APUS = 10021;
    public static final int RECOMMEND_DOWNLOAD_NOTIFICATION = 10022;
    public static final int RECOMMEND_DOWNLOAD_FLASHLIGHT = 10023;

    public static final int FUNC_ONE_TAP_BOOST = 10028;
    public static final int FUNC_GUIDE_INTO_BOOSTER = 10029;
    public static final int FUNC_HAS_SU = 10030;
    public static final int FUNC_GAIN_ROOT = 10031;
    public static final int FUNC_SHOW_GUIDE_INTO_BOOSTER = 10032;
    public static final int FUNC_NOT_GAIN_CPUTEMP = 10033;   //这个是用于标记是否当前设备可以获取CPU温度
    public static final int FUNC_SHOW_UPGRADE_NOTIFY_COUNT = 10034;//发现新版本

    public static final int FUNC_ONRECEIVE_UPGRADE_BROADCAST_BY_MANUAL = 10035;
    public static final int FUNC_ONRECEIVE_UPGRADE_BROADCAST = 10036;
    public static final int FUNC_SHOW_UPGRADE_DIALOG_COUNT = 10037;
    public static final int FUNC_CLICK_UPGRADE_DIALOG_DOWNLOAD_BTN = 10038; // 点击download，下载并安装新版本

    public static final int FUNC_GURU_START_DOWNLOAD_NETWORK_UNKNOWN = 10039;
    public static final int FUNC_GURU_START_DOWNLOAD_NETWORK_ENV_ERR = 10040;
    public static final int FUNC_GURU_RUN_DOWNLOAD_NETWORK_UNKNOWN = 10041;
    public static final int FUNC_GURU_RUN_DOWNLOAD_NETWORK_ENV_ERR = 10042;
    public static final int FUNC_GURU_RUNNING_DOWNLOAD_NETWORK_UNKNOWN = 10043;
    public static final int FUNC_GURU_RUNNING_DOWNLOAD_NETWORK_ENV_ERR = 10044;

    public static final int FUNC_CLICK_NOTIFY_UPGRADE_ICON = 10045;

    public static final int FUNC_SIG_INVALID = 10046;

    public static final int FUNC_USE_FUNCTION = 10049;
    public static final int FUNC_USE_CPU_COOLDOWN = 10050;
    public static final int FUNC_FINISH_CPU_COOLDOWN = 10051;
    public static final int FUNC_CPU_COOLDOWN_FROM_NOTIFICATION = 10052;
    public static final int FUNC_CPU_TEMP_ABNORMAL_LOW = 10053;
    public static final int FUNC_CPU_TEMP_ABNORMAL_HIGH = 10054;
    public static final int FUNC_CPU_TEMP_ABNORMAL = 10055;
    public static final int FUNC_CPU_TEMP_CLIFF_ABNORMAL = 10056;
    public static final int FUNC_BOOST_FROM_CPU_RESULT = 10057;
    public static final int FUNC_SHOW_BOOST_IN_CPU_RESULT = 10058;


    public static final int FUNC_LOAD_ADS = 10060;
    public static final int FUNC_LOAD_ADS_SUCCESS = 10061;
    public static final int FUNC_LOAD_ADS_FAIL = 10062;
    public static final int FUNC_SHOW_ADS = 10059;

    public static final int FUNC_CLICK_ADS = 10063;
    public static final int FUNC_CLICK_CPU_ADS = 10064;
    public static final int FUNC_CLICK_BOOST_ADS = 10065;
    public static final int FUNC_CLICK_BOOSTNONE_ADS = 10066;

    public static final int FUNC_USE_WHITELIST_ON_RESULT = 10067;
    public static final int FUNC_CANT_FIND_FORCESTOP_BUTTONS = 10069;
    public static final int FUNC_ACCESSIBILITY_SHOW_CPU_TEMP_NOTIFICATION = 10071;
    public static final int FUNC_SHOW_CPU_TEMP_NOTIFICATION = 10068;
    public static final int FUNC_ACCESSIBILITY_NO_NEED_CLICK_SURE_BTN = 10070;

    public static final int FUNC_CLICK_BOOST_NONE_TOP_ADS = 10072;
    public static final int FUNC_CLICK_BOOST_NONE_BOTTOM_ADS = 10073;
    public static final int FUNC_SHOW_BOOST_NONE_TOP_ADS = 10074;
    public static final int FUNC_SHOW_BOOST_NONE_BOTTOM_ADS = 10075;
    public static final int FUNC_CLICK_BOOST_NONE_TOP_RESULT = 10076;

    public static final int FUNC_CLICK_OK_EXIT_ON_MAIN_SCREEN = 10077;

    public static final int FUNCT_CLICK_BOOST_RESULT_BOTTOM_ADS = 10081;
    public static final int FUNCT_CLICK_BOOST_RESULT_TOP_ADS = 10080;
    public static final int FUNC_CLICK_CPU_COOLDOWN_RESULT_BOTTOM_ADS = 10085;
    public static final int FUNC_CLICK_CPU_COOLDOWN_RESULT_TOP_ADS = 10084;

    public static final int FUNC_SHOW_BOOST_RESULT_TOP_ADS = 10078;
    public static final int FUNC_SHOW_BOOST_RESULT_BOOTOM_ADS = 10079;
    public static final int FUNC_SHOW_CPU_COOLDOWN_RESULT_TOP_ADS = 10082; // CPU降温结果Top
    public static final int FUNC_SHOW_CPU_COOLDOWN_RESULT_BOTTOM_ADS = 10083; // CPU降温结果Bottom

    public static final int FUNC_SHOW_BOOST_RESULT_ADS = 10086;
    public static final int FUNC_CLICK_QUICK_CHARGE_ADS = 10088; // 充电结果底部广告位点击
    public static final int FUNC_SHOW_CPU_COOLDOWN_ADS = 10087; // CPU降温
    public static final int FUNC_CLICK_EMERGENCY_ADS = 10089;

    public static final int FUNC_CPU_COOLER_MOBV_PRELOAD = 10090;
    public static final int FUNC_CPU_COOLER_MOBV_LOAD_FAIL = 10091;
    public static final int FUNC_CPU_COOLER_MOBV_LOADED = 10092;
    public static final int FUNC_CPU_COOLER_MOBV_CLICK = 10093;
    public static final int FUNC_CPU_COOLER_MOBV_IMPRESSION = 10094;
    public static final int FUNC_CPU_COOLER_MOBV_NATIVE_REDIRECTION_SUCCEED = 10095;
    public static final int FUNC_CPU_COOLER_MOBV_NATIVE_REDIRECTION_FAIL = 10096;
    public static final int FUNC_CPU_COOLER_MOBV_NATIVE_START_DOWNLOAD = 10097;
    public static final int FUNC_CPU_COOLER_MOBV_NATIVE_DOWNLOAD_SUCCESS = 10098;

    public static final int FUNC_CLEARN_RESULT_MOBV_PRELOAD = 10099;
    public static final int FUNC_CLEARN_RESULT_MOBV_LOAD_FAIL = 10100;
    public static final int FUNC_CLEARN_RESULT_MOBV_LOADED = 10101;
    public static final int FUNC_CLEARN_RESULT_MOBV_CLICK = 10102;
    public static final int FUNC_CLEARN_RESULT_MOBV_IMPRESSION = 10103;
    public static final int FUNC_CLEARN_RESULT_MOBV_NATIVE_REDIRECTION_SUCCEED = 10104;
    public static final int FUNC_CLEARN_RESULT_MOBV_NATIVE_REDIRECTION_FAIL = 10105;
    public static final int FUNC_CLEARN_RESULT_MOBV_NATIVE_START_DOWNLOAD = 10106;
    public static final int FUNC_CLEARN_RESULT_MOBV_NATIVE_DOWNLOAD_SUCCESS = 10107;

    public static final int FUNC_CLICK_RUBBISH_RESULT_ADS = 10108;
    public static final int FUNC_SHOW_RUBBISH_RESULT_ADS = 10109;
    public static final int FUNC_SHOW_BOOST_IN_RUBBISH_RESULT = 10110;
    public static final int FUNC_BOOST_FROM_RUBBISH_RESULT = 10111;
    public static final int FUNC_SHOW_JUNK_NOTIFICATION = 10112;
    //垃圾清理
    public static final int FUNC_ENTER_RUBBISH_CLEAN = 10113;
    public static final int FUNC_ENTER_RUBBISH_CLEAN_THROUGH_NOTIFICATION = 10115;
    public static final int FUNC_FINISH_RUBBISH_CLEAN = 10114;



    public static final int FUNC_LRUCACHE_CLEAR_EXCEPTION = 10116;

    public static final int FUNC_SCREEN_ON = 10117;
    public static final int FUNC_SCREEN_OFF = 10118;

    /**
     * Only the two ends of this span have names. A code between them, for example 10125, gets no
     * StatReporter call from add, but the handler still stores it under "10125" and collect still
     * returns it.
     */
    public static final int FUNC_APP_EXIT_BASE = 10119;
    public static final int FUNC_APP_EXIT_END = 10139;

    /**
     * 通知栏广告
     */
    public static final int FUNC_NOTIFY_ADS_LOAD = 10147;
    public static final int FUNC_NOTIFY_ADS_LOADED = 10148;
    public static final int FUNC_NOTIFY_ADS_LOAD_FAIL = 10149;
    public static final int FUNC_NOTIFY_ADS_NOTIFY = 10150;
    public static final int FUNC_NOTIFY_ADS_CLICKED = 10151;
    public static final int FUNC_NOTIFY_ADS_IMPRESSION = 10152;

    /**
     * 通知栏 风险检测
     */
    public static final int FUNC_SHOW_RISK_NOTIFICATION = 10145;
    public static final int FUNC_UNINSTALL = 10146;

    /**
     * 通知栏大通知 专清广告
     */
    public static final int FUNC_NOTIFY_CLEAN_ADS_LOAD = 10140;
    public static final int FUNC_NOTIFY_CLEAN_ADS_LOADED = 10141;
    public static final int FUNC_NOTIFY_CLEAN_ADS_LOAD_FAIL = 10142;
    public static final int FUNC_NOTIFY_CLEAN_ADS_CLICKED = 10143;
    public static final int FUNC_NOTIFY_CLEAN_ADS_IMPRESSION = 10144;
    public static final int FUNC_NOTIFY_CLEAN_ADS_FACEBOOK_CLICK = 10193;
    public static final int FUNC_NOTIFY_CLEAN_ADS_ADMOB_CLICK = 10194;
    public static final int FUNC_NOTIFY_CLEAN_ADS_APP_LOVIN_CLICK = 10195;
    public static final int FUNC_NOTIFY_CLEAN_ADS_MY_TARGET_CLICK = 10196;
    public static final int FUNC_NOTIFY_CLEAN_ADS_G3_CLICK = 10251;

    /**
     * 退出弹窗广告
     */
    public static final int FUNC_EXIT_CONFIRM_ADS_LOAD = 10153;
    public static final int FUNC_EXIT_CONFIRM_ADS_LOADED = 10154;
    public static final int FUNC_EXIT_CONFIRM_ADS_LOAD_FAIL = 10155;
    public static final int FUNC_EXIT_CONFIRM_ADS_CLICKED = 10156;
    public static final int FUNC_EXIT_CONFIRM_ADS_IMPRESSION = 10157;
    public static final int FUNC_EXIT_CONFIRM_SHOW_DIALOG = 10158;

    /**
     * 通知栏广告
     */
    public static final int FUNC_NOTIFY_ADS_FACEBOOK_CLICK = 10189;
    public static final int FUNC_NOTIFY_ADS_ADMOB_CLICK = 10190;
    public static final int FUNC_NOTIFY_ADS_APP_LOVIN_CLICK = 10191;
    public static final int FUNC_NOTIFY_ADS_MY_TARGET_CLICK = 10192;

    /**
     * 退出弹窗 广告Native手势
     */
    public static final int FUNC_BACK_SURPRISE_CLICK = 10159;
    public static final int FUNC_BACK_SURPRISE_CLOSE = 10160;
    public static final int FUNC_BACK_SURPRISE_LOAD = 10161;
    public static final int FUNC_BACK_SURPRISE_LOADED = 10162;
    public static final int FUNC_BACK_SURPRISE_IMPRESSION = 10163;
    public static final int FUNC_BACK_SURPRISE_LOAD_FAIL = 10164;

    /**
     * 弹窗广告
     */
    public static final int FUNC_NOTIFY_CLEAN_LOAD = 10165;
    public static final int FUNC_NOTIFY_CLEAN_LOADED = 10166;
    public static final int FUNC_NOTIFY_CLEAN_IMPRESSION = 10167;
    public static final int FUNC_NOTIFY_CLEAN_LOAD_FAIL = 10168;
    public static final int FUNC_NOTIFY_CLEAN_CLICK = 10169;
    public static final int FUNC_NOTIFY_CLEAN_SHOW_NOTIFY = 10170;

    public static final int FUNC_NOTIFY_CLEAN_RELOAD = 10171;


    public static final int FUNC_NOTIFY_CLEAN_LOADED_VIDEO_ADS = 10172;
    public static final int FUNC_NOTIFY_CLEAN_LOADED_NATIVE_ADS = 10173;

    /**
     * 动画壁纸图标
     */
    public static final int FUNC_SHUFFLE_CLICK_GENERAL_ICON = 10174;
    public static final int FUNC_SHUFFLE_CLICK_DOT_ICON = 10175;
    public static final int FUNC_SHUFFLE_CLICK_AD_ICON = 10176;
    public static final int FUNC_SHUFFLE_CLICK_ANIM_ICON = 10177;

    /**
     * 动画壁纸 加载点击Item
     */
    public static final int FUNC_SHUFFLE_OPEN = 10178;
    public static final int FUNC_SHUFFLE_LOAD_AD = 10179;
    public static final int FUNC_SHUFFLE_LOAD_FACEBOOK_SUCCESS = 10180;
    public static final int FUNC_SHUFFLE_LOAD_ADMOB_SUCCESS = 10181;
    public static final int FUNC_SHUFFLE_LOAD_UNION_SUCCESS = 10182;
    public static final int FUNC_SHUFFLE_LOAD_MYTARGET_SUCCESS = 10183;
    public static final int FUNC_SHUFFLE_LOAD_APPLOVIN_SUCCESS = 10184;
    public static final int FUNC_SHUFFLE_LOAD_AD_FAILED = 10185;
    public static final int FUNC_SHUFFLE_LOAD_AD_CLICKED = 10186;
    public static final int FUNC_SHUFFLE_LOAD_AD_IMPRESSION = 10187;

    /**
     * 动画壁纸换廣告位
     */
    public static final int FUNC_SHUFFLE_RELOAD = 10188;

    public static final int FUNC_SHUFFLE_ADS_FACEBOOK_CLICK = 10197;
    public static final int FUNC_SHUFFLE_ADS_ADMOB_CLICK = 10198;
    public static final int FUNC_SHUFFLE_ADS_APP_LOVIN_CLICK = 10199;
    public static final int FUNC_SHUFFLE_ADS_MY_TARGET_CLICK = 10200;

    /**
     * 来电 广告位
     */
    public static final int FUNC_CALL_SHOW_BASE = 10201;
    public static final int FUNC_CALL_SHOW_END = 10250;

    /**
     * 通知栏Hot Game广告位
     */
    public static final int FUNC_NOTIFY_ADS_G3_CLICK = 10252;
    public static final int FUNC_SHUFFLE_ADS_G3_CLICK = 10253;

    /**
     * Exclusive bound: 10254 itself is neither named by the initializer nor read by collect.
     */
    public static final int FUNC_END = 10254;

    // 库锁屏开始
    public static final int LIB_LOCKER_MODE_STAT_BASE =  26000;
    public static final int LIB_LOCKER_MODE_SETTING_BASE =  LIB_LOCKER_MODE_STAT_BASE  + 100;
    public static final int LIB_LOCKER_MODE_FUNC_BASE =  LIB_LOCKER_MODE_STAT_BASE  + 200;
    public static final int LIB_LOCKER_MODE_DEBUG_BASE = LIB_LOCKER_MODE_STAT_BASE;
    public static final int LIB_LOCKER_MODE_AD_BASE = LIB_LOCKER_MODE_STAT_BASE + 1200;
    public static final int LIB_LOCKER_MODE_END = LIB_LOCKER_MODE_STAT_BASE + 2000;
    // 库锁屏结束

    private static SparseArray<String> statNames = new SparseArray<String>();
    /**
     * Every stored counter change passes through this handler, so all preference writes from this
     * class run on one thread.
     */
    private static Handler handler;

    static {
        // Map stat codes to their field names
        try {
            // This scan also sees statNames, handler and the private message codes. The type check
            // drops the first two, and the range check drops the message codes (16 to 18).
            // setAccessible is needed because those private ints are also read.
            Field[] fields = StatCounter.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                f.setAccessible(true);

                if (f.getType().equals(int.class)) {
                    int code = f.getInt(null);
                    // Literal bounds rather than STOP_PROC_FAILURE and FUNC_END. Codes outside
                    // them, such as 801, 10 or 3001, get no name.
                    if (code >= 10001 && code < 10254) {
                        statNames.put(code, f.getName());
                    }

                }
            }


            // Library codes from 2001 to 2326 inclusive are registered under code plus
            // LIB_LOCKER_MODE_DEBUG_BASE.
            Field[] debugfields = FunctionCodes.class.getDeclaredFields();
            for (int i = 0; i < debugfields.length; i++) {
                Field f = debugfields[i];
                f.setAccessible(true);

                if (f.getType().equals(int.class)) {
                    int code = f.getInt(null);
                    if (code >= 2001 && code <= 2326) {
                        // Example: 2001 plus 26000 gives key 28001, and 2326 gives 28326.
                        code += LIB_LOCKER_MODE_DEBUG_BASE;
                        statNames.put(code, f.getName());
                    }

                }
            }

            Field[] debugAdfields = AdCodes.class.getDeclaredFields();
            for (int i = 0; i < debugAdfields.length; i++) {
                Field f = debugAdfields[i];
                f.setAccessible(true);

                if (f.getType().equals(int.class)) {
                    int code = f.getInt(null);
                    if (code >= 3319 && code <= 3336) {
                        // Example: 3319 plus 26000 gives 29319, and 3336 gives 29336.
                        code += LIB_LOCKER_MODE_DEBUG_BASE;
                        statNames.put(code, f.getName());
                    }
                }
            }
        } catch (Exception e) {
        }

        // Runs after the try block, so a reflection failure that left the name table half built
        // still leaves a working handler. If getting the work thread throws, class initialization
        // fails and every later use of StatCounter fails.
        handler = new StatHandler(ProcessWorker.getWorkThread().getLooper());
    }

    /**
     * Same as add with a value of one: one report if the code is named, and the stored total grows
     * by one.
     */
    public static void increment(Context context, int code) {
        add(context, code, 1);
    }

    /**
     * For a named code, the value is reported as that many separate calls of one. For example,
     * add(ctx, 10007, 3) makes three calls and the handler adds 3. A value of zero or less makes
     * no call, but the handler raises it to 1, so the stored total still grows by one.
     */
    public static void add(Context context, int code, int value) {
        String statKey = statNames.get(code);
        if (!TextUtils.isEmpty(statKey)) {
            for (int i = 0; i < value; i++) {
                StatReporter.report(context, statKey, 1);
            }
        }

        // The code and the amount travel in arg1 and arg2, so no object is allocated per event
        // beyond the pooled Message.
        handler.sendMessage(handler.obtainMessage(ADD, code, value));


    }

    /**
     * For a named code, the loop calls StatReporter value times, and each call carries value
     * itself. For example, set(ctx, 10030, 3) makes three calls of 3, and a value of zero or less
     * makes none. The stored total is then overwritten, not added to.
     */
    public static void set(Context context, int code, int value) {
        String statKey = statNames.get(code);
        if (!TextUtils.isEmpty(statKey)) {
            for (int i = 0; i < value; i++) {
                StatReporter.report(context, statKey, value);
            }
        }

        handler.sendMessage(handler.obtainMessage(SET, code, value));
    }

    /**
     * Appends to the caller's list without clearing it, and reads preferences directly on the
     * caller's thread. Updates still queued on the handler are not yet visible. A missing key
     * reads as 0, and only totals above zero are added.
     */
    public static void collect(Context context, List<String[]> data) {
        int value;
        String key;

        // Reads keys 801 to 805 inclusive.
        for (int i = BUG_API_SERVER_STATUS_FAIL; i < BUG_MOBVISTA_INIT_ERROR; i++) {
            key = String.valueOf(i);
            value = SharedPrefsAccess.getInt(context, key, STAT_PREF, 0);
            if (value > 0) {
                data.add(new String[] {
                    key, String.valueOf(value)
                });
            }
        }

        // BASE数据
        for (int i = STOP_PROC_FAILURE; i < FUNC_END; i++) {
            // Main range: keys 10001 to 10253. Unnamed codes inside it, such as the exit and call
            // spans, are returned as well.
            key = String.valueOf(i);
            value = SharedPrefsAccess.getInt(context, key, STAT_PREF, 0);
            if (value > 0) {
                data.add(new String[] {
                    key, String.valueOf(value)
                });
            }
        }

        // Four inclusive spans of 71 keys each, 60000 to 60070 and the next three at steps of 100,
        // followed by 50000 to 50217 (218 keys). No constant here defines them; they are read only
        // as raw numbers.
        for (int i = 60000; i <= 60070; i++) {
            key = String.valueOf(i);
            value = SharedPrefsAccess.getInt(context, key, STAT_PREF, 0);
            if (value > 0) {
                data.add(new String[] {
                    key, String.valueOf(value)
                });
            }
        }
        for (int i = 60100; i <= 60170; i++) {
            key = String.valueOf(i);
            value = SharedPrefsAccess.getInt(context, key, STAT_PREF, 0);
            if (value > 0) {
                data.add(new String[] {
                    key, String.valueOf(value)
                });
            }
        }

        for (int i = 60200; i <= 60270; i++) {
            key = String.valueOf(i);
            value = SharedPrefsAccess.getInt(context, key, STAT_PREF, 0);
            if (value > 0) {
                data.add(new String[] {
                    key, String.valueOf(value)
                });
            }
        }

        for (int i = 60300; i <= 60370; i++) {
            key = String.valueOf(i);
            value = SharedPrefsAccess.getInt(context, key, STAT_PREF, 0);
            if (value > 0) {
                data.add(new String[] {
                    key, String.valueOf(value)
                });
            }
        }

        for (int i = 50000; i <= 50217; i++) {
            key = String.valueOf(i);
            value = SharedPrefsAccess.getInt(context, key, STAT_PREF, 0);
            if (value > 0) {
                data.add(new String[] {
                    key, String.valueOf(value)
                });
            }
        }

        // 锁屏库数据
        for (int i = LIB_LOCKER_MODE_STAT_BASE; i <= LIB_LOCKER_MODE_END; i++) {
            // Covers 26000 to 28000 inclusive, 2001 keys. The initializer's named FunctionCodes
            // and AdCodes keys, 28001 and above, are past this span.
            key = String.valueOf(i);
            value = SharedPrefsAccess.getInt(context, key, STAT_PREF, 0);
            if (value > 0) {
                data.add(new String[] {
                    key, String.valueOf(value)
                });
            }
        }

        // Always appended, even as "0". The && checks support first, so isAccessibilityEnabled is
        // called only on devices where isAccessibilitySupported is true.
        data.add(new String[] {
            String.valueOf(SETTINGS_ACCESSIBILITY_ENABLED),
                (AppIntentFactory.isAccessibilitySupported() && AppIntentFactory.isAccessibilityEnabled(context) ) ? "1" : "0",
        });
    }

    /**
     * Joins pairs as "key,value" with "|" between them. For example, [["10007","3"],["3001","1"]]
     * becomes "10007,3|3001,1", and an empty list gives "". Each array needs at least two entries.
     * No escaping is done, which holds for collect's all-digit strings.
     */
    public static String serialize(List<String[]> data) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < data.size(); i++) {
            if (i > 0) {
                sb.append("|");
            }

            String[] pair = data.get(i);
            sb.append(pair[0]);
            sb.append(",");
            sb.append(pair[1]);
        }
        return sb.toString();
    }

    /**
     * Queued like add and set, so messages sent earlier are applied before the deletion and later
     * ones land after it.
     */
    public static void clear() {
        handler.sendEmptyMessage(CLEAR);
    }

    /**
     * Message types for StatHandler. They must differ from one another. They sit below 10001, so
     * the name scan skips them.
     */
    private static final int ADD = 0x10;
    private static final int SET = 0x11;
    private static final int CLEAR = 0x12;

    /**
     * Each case does nothing when ProcessWorker.appContext is null, which drops that update, and
     * it swallows any Throwable from the preference or provider call. Other message types are
     * ignored.
     */
    private static final class StatHandler extends Handler {

        public StatHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(final Message msg) {
            String sKey;
            int value;
            Uri uri;
            switch (msg.what) {
                case ADD:
                    int pos1 = msg.arg1;
                    value = msg.arg2;
                    // Pairs with add's report loop: a zero or negative amount still counts as one
                    // stored event.
                    value = Math.max(1, value);

                    if (ProcessWorker.appContext != null) {
                        try {
                            sKey = String.valueOf(pos1);
                            // Read-modify-write. Because every ADD is handled on this single
                            // looper thread in queue order, two adds for the same code cannot
                            // interleave between the get and the put. A total that passes
                            // Integer.MAX_VALUE wraps negative, and collect then skips it.
                            value += SharedPrefsAccess.getInt(ProcessWorker.appContext, sKey, STAT_PREF, 0);
                            SharedPrefsAccess.put(ProcessWorker.appContext, sKey, STAT_PREF, Integer.valueOf(value));
                        } catch (final Throwable e) {
                        }
                    }
                    break;

                case SET:
                    int pos2 = msg.arg1;
                    int num = msg.arg2;

                    if (ProcessWorker.appContext != null) {
                        try {
                            sKey = String.valueOf(pos2);
                            // Stores the number as given, with no clamp, so set with 0 or a
                            // negative value leaves a total that collect skips.
                            SharedPrefsAccess.put(ProcessWorker.appContext, sKey, STAT_PREF, Integer.valueOf(num));
                        } catch (final Throwable e) {
                        }
                    }
                    break;

                case CLEAR:
                    if (ProcessWorker.appContext != null) {
                        try {
                            // Removal is done by whatever provider serves that authority, with
                            // STAT_PREF as the final path segment. This method itself touches no
                            // preference keys.
                            uri = Uri.parse("content://com.pelvabex.global.sharepref/clear/"
                                + STAT_PREF);
                            ProcessWorker.appContext.getContentResolver().delete(uri, null,
                                null);
                        } catch (final Throwable e) {
                        }
                    }
                    break;
                default:
            }
        }
    }
}
