/*
 * Defines integer codes for bug, setting and function statistics, which are reported through
 * EventReporter. The three bases split the numbers into ranges that EventCodeMapper.remapCode
 * tells apart by comparison alone: 2000 to 2099, 2100 to 2199, and 2200 up to the ad base of 3200.
 * A code's range follows from its number, not from its name prefix or its position in this class,
 * which is not in numeric order.
 */
package com.taldario.stats;

public class FunctionCodes {
    /**
     * Bug codes start here, and remapCode tests this base last, after the function and setting
     * bases, so only 2000 to 2099 are mapped through bugBase().
     */
    public static final int BUG_BASE = 2000;
    /**
     * Setting codes run from 2100 to 2199; for example, SETTING_CHARGING_LOCKER_ENABLED, 2101, is
     * reported as 1 + settingBase().
     */
    public static final int SETTING_BASE = 2100;
    /**
     * Function codes run from here up to 3199, one below AdCodes.AD_BASE, and the highest used
     * below is 2326. Example: FUNC_CHARGING_SLIDE_UNLOCK, 2210, is reported as 10 +
     * functionBase().
     */
    public static final int FUNCTION_BASE = 2200;
    /**
     *  启用充电锁屏
     */
    public static final int SETTING_CHARGING_LOCKER_ENABLED = 2101;

    /**
     * [充电锁屏] 解锁次数
     */
    public static final int FUNC_CHARGING_SLIDE_UNLOCK = 2210;

    /**
     * [充电锁屏] 广告向左滑动次数
     */
    public static final int FUNC_CHARGING_AD_SLIDE_LEFT = 2214;

    /**
     * [充电锁屏] 广告向右滑动次数
     */
    public static final int FUNC_CHARGING_AD_SLIDE_RIGHT = 2213;

    /**
     * [充电锁屏] 点击通知菜单次数
     */
    public static final int FUNC_CHARGING_MENU_CLICK = 2215;

    /**
     * [充电锁屏] USB方式充电次数
     */
    public static final int FUNC_CHARGING_USB = 2216;

    /**
     * [充电锁屏] 交流电方式充电次数
     */
    public static final int FUNC_CHARGING_AC = 2217;

    /**
     * [充电锁屏] 充电锁屏展示起始电量
     */
    public static final int FUNC_CHARGING_START_LEVEL = 2218;

    /**
     * [充电锁屏] 充电锁屏结束电量
     */
    public static final int FUNC_CHARGING_END_LEVEL = 2219;

    /**
     * [充电锁屏] 充电锁屏展示时长
     */
    public static final int FUNC_CHARGING_DURATION = 2220;

    /**
     * [充电锁屏] 充电停留锁屏展示页面时长
     */
    public static final int FUNC_CHARGING_PAGE_DURATION = 2221;
    
    /**
     * The three duration codes 2220 to 2222 each have a same-named _COUNT code, 2223 to 2225,
     * declared right after in the same order.
     */
    public static final int FUNC_CHARGING_AD_REQUEST_DURATION = 2222;
    public static final int FUNC_CHARGING_DURATION_COUNT = 2223;
    public static final int FUNC_CHARGING_PAGE_DURATION_COUNT = 2224;
    public static final int FUNC_CHARGING_AD_REQUEST_DURATION_COUNT = 2225;
    /*
     * [充电锁屏] 手势上划方式解锁次数
     */
    public static final int FUNC_CHARGING_GESTURE_UP_COUNT = 2226;

    /**
     * [充电锁屏] 充电锁屏广告加入Q盾点击次数
     */
    public static final int FUNC_CHARGING_QEQ_AD_ADD_COUNT = 2227;

    /**
     * [充电锁屏] 充电锁屏广告素材过期次数
     */
    public static final int FUNC_CHARGING_AD_EXPIRE_COUNT = 2228;

    /**
     * [充电锁屏] 充电锁屏第二个广告展现次数
     */
    public static final int FUNC_CHARGING_IMPRESSION_SECOND_AD_COUNT = 2229;

    /**
     * [充电锁屏] 充电锁屏第二个广告点击次数
     */
    public static final int FUNC_CHARGING_CLICK_SECOND_AD_COUNT = 2230;

    /**
     * [充电锁屏] 充电锁屏屏幕唤醒
     */
    public static final int FUNC_SCREEN_ON_COUNT = 2231;

    /**
     * [充电锁屏] 充电锁屏屏幕熄屏
     */
    public static final int FUNC_SCREEN_OFF_COUNT = 2232;

    /**
     * [充电锁屏] 图文广告加载成功
     */
    public static final int FUNC_CHARGING_PROP_LOAD_SUCCESS = 2233;

    /**
     * Opens the weather block, which uses the consecutive values 2234 through 2260 before the
     * weather failure codes begin.
     */
    public static final int FUNC_WEATHER_EXPIRE = 2234;

    /**
     * [天气] 进入查城市页面的次数
     */
    public static final int FUNC_WEATHER_ENTER_QUERY_CITY = 2235;

    /**
     * [天气] 进入天气详情页的次数
     */
    public static final int FUNC_WEATHER_ENTER_DETAIL = 2236;

    /**
     * [天气] 手动reload
     */
    public static final int FUNC_WEATHER_RELOAD = 2237;

    /**
     * [天气] 网络连接后reload
     */
    public static final int FUNC_WEATHER_RELOAD_NET_CONNECTED = 2238;

    /**
     * [天气] 摄氏度和华氏度的转换次数
     */
    public static final int FUNC_WEATHER_CHANGE_UNIT = 2239;

    /**
     * [天气] 点击修改城市的次数
     */
    public static final int FUNC_WEATHER_CLICK_CHANGE_CITY = 2240;

    /**
     * [天气] 城市切换次数
     */
    public static final int FUNC_WEATHER_CHANGE_CITY = 2241;
    /**
     * Renumbering any constant changes the code that logEvent receives for it, because remapCode
     * only adds a fixed offset to the number.
     */
    public static final int FUNC_WEATHER_YAHOO = 2242;

    /**
     * [天气] 进入天气详情页次数
     */
    public static final int FUNC_WEATHER_SHOW_DETAIL = 2243;

    /**
     * [天气] 天气详情页的刷新次数
     */
    public static final int FUNC_WEATHER_DETAIL_UPDATE = 2244;

    /**
     * [天气] 早晨更新天气次数
     */
    public static final int FUNC_WEATHER_UPDATE_HOUR_MORNING = 2245;
    public static final int FUNC_WEATHER_SHOW_HOUR_AFTERNOON = 2246;

    /**
     * [天气] 晚上更新天气次数
     */
    public static final int FUNC_WEATHER_SHOW_HOUR_NIGHT = 2247;

    /**
     * [天气] 凌晨更新天气次数
     */
    public static final int FUNC_WEATHER_UPDATE_HOUR_AFTER_MIDNIGHT = 2248;
    /**
     * Codes 2249 to 2260 continue the weather block in strict steps of one, with no gaps.
     */
    public static final int FUNC_WEATHER_YAHOO_SERVICE_NOT_AVAILABLE = 2249;
    public static final int FUNC_WEATHER_IP2LOCATION_ERROR = 2250;
    public static final int FUNC_WEATHER_CHANGE_CITY_FROM_WIDGET = 2251;
    public static final int FUNC_WEATHER_DELELTE_CITY = 2252;
    public static final int FUNC_WEATHER_DRAG_CITY = 2253;
    public static final int FUNC_WEATHER_TWC = 2254;
    public static final int FUNC_WEATHER_AUTO_LOCATION_SUCCESS_APUS = 2255;
    public static final int FUNC_WEATHER_UPDATE_FAILED_APUS = 2256;
    public static final int FUNC_WEATHER_UPDATE_SUCCESS_APUS = 2257;
    public static final int FUNC_WEATHER_UPDATE_RETRY_COUNT = 2258;
    public static final int FUNC_WEATHER_APUS_RETRYTIME = 2259;
    public static final int FUNC_WEATHER_LON_LAT = 2260;
    /**
     * The FUNC_WEATHER_FAIL_ codes 2261 to 2270 are contiguous: 2261 to 2265 are split by network
     * type (none, 2G, 3G, 4G, Wi-Fi), and 2266 to 2270 by kind of error.
     */
    public static final int FUNC_WEATHER_FAIL_NET_NONE = 2261;
    public static final int FUNC_WEATHER_FAIL_NET_2G = 2262;
    public static final int FUNC_WEATHER_FAIL_NET_3G = 2263;
    public static final int FUNC_WEATHER_FAIL_NET_4G = 2264;
    public static final int FUNC_WEATHER_FAIL_NET_WIFI = 2265;
    public static final int FUNC_WEATHER_FAIL_DATA_ERROR = 2266;
    public static final int FUNC_WEATHER_FAIL_SERVER_ERROR = 2267;
    public static final int FUNC_WEATHER_FAIL_NETWORK_ERROR = 2268;
    public static final int FUNC_WEATHER_FAIL_PARSE_ERROR = 2269;
    public static final int FUNC_WEATHER_FAIL_RESPONSE_ERROR = 2270;
    /**
     * Codes 2271 to 2274 are the lock-screen weather info request, request-success, show and click
     * codes, in that order.
     */
    public static final int FUNC_LOCK_LOCKER_WEATHER_INFO_REQ_COUNT = 2271;
    public static final int FUNC_LOCK_LOCKER_WEATHER_INFO_REQ_SUCC_COUNT = 2272;
    public static final int FUNC_LOCK_LOCKER_WEATHER_INFO_SHOW_COUNT = 2273;
    public static final int FUNC_LOCK_LOCKER_WEATHER_INFO_CLICK_COUNT = 2274;
    /**
     * 2275 and 2276 are the two fragment-show codes, for weather info and for charging.
     */
    public static final int FUNC_WEATHER_INFO_FRAGMENT_SHOW_COUNT = 2275;
    public static final int FUNC_CHARGEING_FRAGMENT_SHOW_COUNT = 2276;
    public static final int FUNC_LOCKER_REFRESH_WEATHER = 2277;
    public static final int FUNC_LOCKER_AUTO_REFRESH_WEATHER = 2278;
    public static final int FUNC_LOCKER_SHOW_WEATHER_GUIDE = 2279;
    public static final int FUNC_LOCKER_CLICK_WEATHER_SETTING = 2280;
    public static final int FUNC_LOCKER_CLICK_BACK = 2281;
    public static final int FUNC_LOCKER_CLICK_CAMERA = 2282;
    public static final int FUNC_LOCKER_OPEN_MESSAGE = 2283;

    /**
     * The close-dialog codes 2284 to 2287 cover showing the dialog and its close, cancel and back
     * outcomes.
     */
    public static final int FUNC_CHARGING_CLOSE_DIALOG_SHOW_COUNT = 2284;
    public static final int FUNC_CHARGING_CLOSE_DIALOG_CLICK_CLOSE_COUNT = 2285;
    public static final int FUNC_CHARGING_CLOSE_DIALOG_CLICK_CANCEL_COUNT = 2286;
    public static final int FUNC_CHARGING_CLOSE_DIALOG_CLICK_BACK_COUNT = 2287;
    public static final int FUNC_CHARGING_SCREEN_LOCKER_SHOW_WINDOWS_COUNT = 2288;
    /**
     * Shortcut bar codes come in click and long-click pairs, with the click on the even value,
     * from mobile data (2288/2289) through ring (2300/2301).
     */
    public static final int FUNC_SHORTCUT_BAR_MOBILE_DATA_CLICK = 2288;
    public static final int FUNC_SHORTCUT_BAR_MOBILE_DATA_LONG_CLICK = 2289;
    public static final int FUNC_SHORTCUT_BAR_WIFI_CLICK = 2290;
    public static final int FUNC_SHORTCUT_BAR_WIFI_LONG_CLICK = 2291;
    public static final int FUNC_SHORTCUT_BAR_WIFI_AP_CLICK = 2292;
    public static final int FUNC_SHORTCUT_BAR_WIFI_AP_LONG_CLICK = 2293;
    public static final int FUNC_SHORTCUT_BAR_BLUETOOTH_CLICK = 2294;
    public static final int FUNC_SHORTCUT_BAR_BLUETOOTH_LONG_CLICK = 2295;
    public static final int FUNC_SHORTCUT_BAR_VIBRATE_CLICK = 2296;
    public static final int FUNC_SHORTCUT_BAR_VIBRATE_LONG_CLICK = 2297;
    public static final int FUNC_SHORTCUT_BAR_GPS_CLICK = 2298;
    public static final int FUNC_SHORTCUT_BAR_GPS_LONG_CLICK = 2299;
    public static final int FUNC_SHORTCUT_BAR_RING_CLICK = 2300;
    public static final int FUNC_SHORTCUT_BAR_RING_LONG_CLICK = 2301;
    /**
     * The screen-off-timeout group breaks that pairing: click is 2302, value is 2303 and long
     * click is 2304. Brightness (2305) and calculator (2306) have one code each.
     */
    public static final int FUNC_SHORTCUT_BAR_SCREEN_OFF_TIMEOUT_CLICK = 2302;
    public static final int FUNC_SHORTCUT_BAR_SCREEN_OFF_TIMEOUT_VALUE = 2303;
    public static final int FUNC_SHORTCUT_BAR_SCREEN_OFF_TIMEOUT_LONG_CLICK = 2304;
    public static final int FUNC_SHORTCUT_BAR_BRIGHTNESS_ADJUST = 2305;
    public static final int FUNC_SHORTCUT_BAR_CALCULATOR_CLICK = 2306;
    /**
     * 2307 to 2309 are the task-top check, start and success codes, in sequence.
     */
    public static final int FUNC_CHARGING_SHOW_TASK_TOP_CHECK = 2307;
    public static final int FUNC_CHARGING_SHOW_TASK_TOP_START = 2308;
    public static final int FUNC_CHARGING_SHOW_TASK_TOP_SUCCESS = 2309;
    public static final int FUNC_WEATHER_DETAIL_LOAD_FAIL = 2310;
    public static final int FUNC_LOCKER_CLOSED_CLICKED = 2311;
    public static final int FUNC_LOCKER_FEEDBACK_CLICKED = 2312;
    /**
     * Message-center codes run from 2313 to 2317. Speed (2318 to 2320) and flashlight (2321 to
     * 2323) each follow the order show-dialog, dialog-clicked, open.
     */
    public static final int FUNC_LOCKER_MSG_CENTER_SHOW_DIALOG_COUNT = 2313;
    public static final int FUNC_LOCKER_MSG_CENTER_SHOW_DIALOG_CLICKED = 2314;
    public static final int FUNC_LOCKER_MSG_CENTER_OPEN_COUNT = 2315;
    public static final int FUNC_LOCKER_MSG_CENTER_RECEIVE_NEW_MESSAGE_COUNT = 2316;
    public static final int FUNC_LOCKER_MSG_CENTER_HAS_NEW_MESSAGE_CLICK_COUNT = 2317;
    public static final int FUNC_LOCKER_SPEED_SHOW_DIALOG_COUNT = 2318;
    public static final int FUNC_LOCKER_SPEED_SHOW_DIALOG_CLICKED = 2319;
    public static final int FUNC_LOCKER_SPEED_OPEN_COUNT = 2320;
    public static final int FUNC_LOCKER_FLASHLIGHT_SHOW_DIALOG_COUNT = 2321;
    public static final int FUNC_LOCKER_FLASHLIGHT_SHOW_DIALOG_CLICKED = 2322;
    public static final int FUNC_LOCKER_FLASHLIGHT_OPEN_COUNT = 2323;
    /**
     * 2324 to 2326 are single open codes, and 2326 is the highest function value in this class.
     */
    public static final int FUNC_LOCKER_CLEAN_OPEN_COUNT = 2324;
    public static final int FUNC_LOCKER_BATTERY_OPEN_COUNT = 2325;
    public static final int FUNC_LOCKER_PICTURE_OPEN_COUNT = 2326;
    /**
     * The numbers drop back here: FUNC_LOCKER_OPEN, 2201, and the lifecycle codes after it fill
     * 2201 to 2212, together with 2210 declared above, all below the 2213-and-up codes declared
     * first. All of them still fall in the function range.
     */
    public static final int FUNC_LOCKER_OPEN = 2201;

    /**
     * 锁屏页面onCreate次数
     */
    public static final int FUNC_LOCKER_ONCREATE = 2202;
    public static final int FUNC_LOCKER_REFRESH = 2203;

    /**
     * 锁屏页面onStart次数
     */
    public static final int FUNC_LOCKER_ONSTART = 2204;

    /**
     * 锁屏页面onStop次数
     */
    public static final int FUNC_LOCKER_ONSTOP = 2205;

    /**
     * 2206 to 2209 are create and refresh pairs for the home and weather pages, following the
     * page-level create (2202) and refresh (2203) codes.
     */
    public static final int FUNC_LOCKER_HOME_CREATE = 2206;

    public static final int FUNC_LOCKER_HOME_REFRESH = 2207;

    public static final int FUNC_LOCKER_WEATHER_CREATE = 2208;

    public static final int FUNC_LOCKER_WEATHER_REFRESH = 2209;

    /**
     * 2211 and 2212 complete the run up to the first charging ad-slide code at 2213.
     */
    public static final int FUNC_LOCKER_OPEN_CAMARA = 2211;

    public static final int FUNC_TOGGLE_PAGE_OPEN_TIMES = 2212;
    public static final int BUG_LOCKER_WEATHER_TEXT_TYPE_NOT_FOUND = 2127;
    /**
     * 2001 lies in the bug range, so remapCode reports it as 2001 - 2000 + bugBase() = 1 +
     * bugBase().
     */
    public static final int BUG_SEARCH_PERFORM_LONG_CLICK = 2001;
    public static final int FUNC_LOCKER_MENU_SETTINGS_CLICKED = 2128;
}
