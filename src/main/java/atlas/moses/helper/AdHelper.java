package atlas.moses.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;

import atlas.moses.R;
import atlas.moses.model.CardData;
import com.taldario.common.content.ContentResource;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.NativeImage;

public final class AdHelper {

    public static final Rect bounds = new Rect();

    /**
     * Builds a type 44 item stamped now that lives one hour (3,600,000 ms). getAdData must be
     * non-null. Missing images leave bannerUri or iconUri unset.
     */
    public static ContentResource<NativeAd2> buildAdItem(NativeAd2 nativeAd) {
        ContentResource<NativeAd2> item = new ContentResource<>(44);
        item.content = nativeAd;
        item.id = String.valueOf(nativeAd.getAdId());
        NativeAdData nativeAdData = nativeAd.getNativeAdData();
        item.title = nativeAdData.headline;
        item.action = nativeAdData.callToAction;
        item.description = nativeAdData.body;
        item.time = System.currentTimeMillis();
        // This is a duration, not a deadline: isExpired compares timeRef with time + expireTime.
        item.expireTime = 60 * 60 * 1000L;
        item.mark = "AD";
        NativeImage nativeImage = nativeAdData.mainImage;
        if (nativeImage != null) {
            item.bannerUri = nativeImage.url;
        }
        nativeImage = nativeAdData.iconImage;
        if (nativeImage != null) {
            item.iconUri = nativeImage.url;
        }

        return item;
    }

    /**
     * 检测传入的卡片数据是否已过期或仍然有效
     *
     * @param item
     * @param timeRef 可供参照的时间戳, 可等于System.currentTimeMillis()
     */
    public static boolean isExpired(ContentResource<?> item, long timeRef) {
        boolean res = false;
        final int type = item.type;
        final Object content = item.content;
        final long time = item.time;
        final long expireTime = item.expireTime;
        switch (type) {
            case 23:
                if (content instanceof CardData) {
                    res = ((CardData) content).isOutOfSchedule();
                }
                break;
            default:
                if ((time <= 0 || expireTime <= 0) && type != 44) {
                    res = false;
                } else {
                    // Example: time 1,000 and expireTime 3,600,000 are expired when timeRef is
                    // below 1,000 or above 3,601,000. A timeRef before creation also counts.
                    res = timeRef < time || timeRef > time + expireTime;
                }
                break;
        }

        return res;
    }

    public static void cancelCallbacks(Handler handler) {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static void quitThread(HandlerThread handlerThread) {
        if (handlerThread != null) {
            // quit() drops messages still queued instead of running them.
            handlerThread.quit();
        }
    }

    /**
     * 格式化消息流卡片时间至显示文字
     */
    @SuppressLint("StringFormatInvalid")
    public static String formatElapsedTime(Context ctx, long time) {
        // Counts truncate: 119,999 ms gives 1 minute, singular form. Days cover 1 to 6, and 7 or
        // more days show one week. A future time makes elapsed negative and shows "just".
        long elapsed = System.currentTimeMillis() - time;
        String textTime = "";

        if (elapsed < 60 * 1000L) {
            textTime = ctx.getResources().getString(R.string.just);
        } else if (elapsed < 60 * 60 * 1000L) {
            final long interval = elapsed / 60_000L;
            textTime = ctx.getResources().getString(interval > 1 ?
                    R.string.interval_minute_muti : R.string.interval_minute_single, interval);
        } else if (elapsed < 24 * 60 * 60 * 1000L) {
            final long interval = elapsed / 3_600_000L;
            textTime = ctx.getResources().getString(interval > 1 ?
                    R.string.interval_hour_muti : R.string.interval_hour_single, interval);
        } else if (elapsed < 7 * 24 * 60 * 60 * 1000L) {
            final long interval = elapsed / (24 * 3_600_000L);
            textTime = ctx.getResources().getString(interval > 1 ?
                    R.string.interval_day_muti : R.string.interval_day_single, interval);
        } else {
            textTime = ctx.getResources().getString(R.string.one_week);
        }
        return textTime;
    }

    public static boolean launchApp(Context activity, String packageName) {
        Intent intentFromPkg = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intentFromPkg == null) {
            // With no launcher intent, the fallback is a MAIN/HOME intent restricted to the
            // package.
            intentFromPkg = new Intent();
            intentFromPkg.setPackage(packageName);
            intentFromPkg.addCategory(Intent.CATEGORY_HOME);
            intentFromPkg.setAction(Intent.ACTION_MAIN);
        }
        // Needed because ctx may not be an Activity. Without it startActivity throws.
        intentFromPkg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Returns false only if startActivity throws.
        boolean success = true;
        try {
            activity.startActivity(intentFromPkg);
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

}
