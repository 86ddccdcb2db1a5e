package atlas.moses.ads;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import atlas.moses.helper.AdHelper;
import com.taldario.common.content.ContentResource;
import com.taldario.fw.collection.CollectionUtils;
import org.galvalor.stark.nativeads.NativeAd2;

public final class AdConverter {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH.mm.ss", Locale.US);

    /**
     * Null entries are skipped, so the result can be shorter than the input. The list itself must
     * not be null. Every kept item gets height 11.
     */
    public static List<ContentResource<?>> wrapAds(List<NativeAd2> nativeAdList) {
        List<ContentResource<?>> wrappedList = new ArrayList<>(8);
        int N = nativeAdList.size();
        ContentResource<?> adItem;
        for (int i = 0; i < N; i++) {
            NativeAd2 nativeAd = nativeAdList.get(i);
            if (nativeAd != null) {
                adItem = AdHelper.buildAdItem(nativeAd);
                adItem.height = 11;
                wrappedList.add(adItem);
            }
        }
        return wrappedList;
    }

    /**
     * 删除列表中过期或无效的广告
     *
     * @param ad_list  原始广告列表
     * @return 已过期广告数量
     */
    public static int removeExpiredAds(List<ContentResource<?>> ad_list) {
        // Removes every expired non-null item but counts only type 44 items, the type buildAdItem
        // gives ads. A null or empty list returns 0.
        int removedCount = 0;
        if (!CollectionUtils.isEmpty(ad_list)) {
            final Iterator<ContentResource<?>> iterator = ad_list.iterator();
            // A single timestamp is taken so every item in the pass is judged against the same
            // instant.
            final long now = System.currentTimeMillis();
            ContentResource<?> item;
            while (iterator.hasNext()) {
                item = iterator.next();
                if (item != null) {
                    if (AdHelper.isExpired(item, now)) {
                        // Removing through the iterator avoids ConcurrentModificationException.
                        // The list must support remove.
                        iterator.remove();
                        if (item.type == 44) {
                            ++removedCount;
                        }
                    }
                }
            }
        }

        return removedCount;
    }

}
