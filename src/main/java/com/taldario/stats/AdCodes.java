/*
 * Defines integer codes for ad loading, impression and click events, which are passed to
 * EventReporter. There, remapCode treats every value at or above AD_BASE as an ad event. All ad
 * codes here lie between 3320 and 3347, so each one is reported as its offset from AD_BASE plus
 * the mapper's adBase().
 */
package com.taldario.stats;

/**
 * Holds constants only, and the per-network codes are not in numeric order: 3329 (admob) is
 * declared after 3330 (union), and likewise 3332 after 3333 and 3335 after 3336. Choose a new
 * value by scanning the numbers, not by taking the last field plus one; the highest in use is
 * 3347.
 */
public class AdCodes {
    /**
     * This is the lower bound of the ad range, and remapCode checks it before any other base, so
     * any code from 3200 up is treated as an ad code. Example:
     * FUNC_BATTERY_LOCKER_STARK_AD_LOADED, 3320, becomes 3320 - 3200 + adBase() = 120 + adBase().
     * With the default adBase(), which returns AD_BASE, the code stays 3320.
     */
    public static final int AD_BASE = 3200;

    /**
     * Stark平台广告加载成功
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_AD_LOADED = 3320;
    
    /**
     * Stark平台广告加载失败
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_AD_FAILED = 3321;
    
    /**
     * Stark平台No Ad
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_AD_NO_AD = 3322;
    
    /**
     * Stark平台广告点击
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_AD_CLICK = 3323;
    
    /**
     * Stark平台广告展现
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_AD_IMPRESSION = 3324;
    
    /**
     * Stark平台获取广告
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_GET_AD = 3325;
    
    /**
     * Stark平台广告加载超时
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_AD_FAILED_TIMEOUT = 3326;
    
    /**
     * 页面回收，Stark平台广告请求仍未返回
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_AD_FAILED_DESTROY_ISLOADING = 3327;
    
    /**
     * Stark平台Facebook广告加载成功
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_FACEBOOK_AD_LOADED = 3328;
    
    /**
     * Stark平台联盟广告加载成功
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_UNION_AD_LOADED = 3330;
    
  /**
   * Stark平台admob广告加载成功
   */
    public static final int FUNC_BATTERY_LOCKER_STARK_ADMOB_AD_LOADED = 3329;
    /**
     * Stark平台Facebook广告展现
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_FACEBOOK_AD_IMPRESSION = 3331;
    
    /**
     * Stark平台联盟广告展现
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_UNION_AD_IMPRESSION = 3333;
    
    /**
     * Stark平台admob广告展现
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_ADMOB_AD_IMPRESSION = 3332;
    
    /**
     * Stark平台Facebook广告点击
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_FACEBOOK_AD_CLICK = 3334;
    
    /**
     * Stark平台联盟广告点击
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_UNION_AD_CLICK = 3336;
    
   /**
    * Stark平台admob广告点击
    */
    public static final int FUNC_BATTERY_LOCKER_STARK_ADMOB_AD_CLICK = 3335;
    
    /**
     * Stark平台ApplovinAVL广告点击
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_APP_LOVIN_AD_CLICK = 3337;
    
    /**
     * Stark平台MyTraget广告点击
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_MY_TARGET_AD_CLICK = 3338;
    
    /**
     * Stark平台ApplovinAVL广告展现
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_APP_LOVIN_AD_IMPRESSION = 3339;
    
    /**
     * Stark平台MyTraget广告展现
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_MY_TARGET_AD_IMPRESSION = 3340;
    
    /**
     * Stark平台MyTraget广告加载成功
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_MY_TARGET_AD_LOADED = 3341;
    
    /**
     * Stark平台ApplovinAVL广告加载成功
     */
    public static final int FUNC_BATTERY_LOCKER_STARK_APPLOVIN_AD_LOADED = 3342;
    
    /**
     * 点击详情页 G3广告
     */
    public static final int FUNC_BATTERY_LOCKER_WEATHER_DETAIL_G3_AD_CLICK = 3343;
    
    /**
     * 点击详情页 MyTarget广告
     */
    public static final int FUNC_BATTERY_LOCKER_WEATHER_DETAIL_MY_TARGET_AD_CLICK = 3344;
    
    /**
     * 点击详情页 Applovin广告
     */
    public static final int FUNC_BATTERY_LOCKER_WEATHER_DETAIL_APP_LOVIN_AD_CLICK = 3345;
    
    /**
     * 点击详情页 Admob广告
     */
    public static final int FUNC_BATTERY_LOCKER_WEATHER_DETAIL_ADMOB_AD_CLICK = 3346;
    
    /**
     * 点击详情页 Facebook广告
     */
    public static final int FUNC_BATTERY_LOCKER_WEATHER_DETAIL_FACEBOOK_AD_CLICK = 3347;
}
