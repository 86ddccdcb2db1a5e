/*
 * Builds a promotion card from ads numbered 0, 1, 2 and so on in the "emergency_ads" cloud group.
 * The ads are read in order, filtered by a position bitmask and by install state, and one is
 * picked at random by weight. Its click either opens the download URL or hands off to CardActions.
 */
package com.lanvavik.tools.booster.e.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lanvavik.launcher.stats.StatCounter;
import com.lanvavik.tools.booster.d.CardActions;
import com.lanvavik.tools.booster.e.a.a.PromoCard;
import com.cloud.property.CloudProperties;
import com.evlavio.global.utils.AppInstallChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class EmergencyCardBuilder {

    /**
     * Shared by all calls and used for the weighted draw.
     */
    private static Random random = new Random();

    /**
     * 生成一个紧急广告卡片
     * 广告数据从cloudProperties中读取，广告有一个position字段，由一组Flag组成，每个Flag表示一个显示位置。
     *
     * @return 成功则返回一个广告卡片，失败则返回null
     */
    public static PromoCard buildEmergencyCard(final Context context, int position) {
        final List<EmergencyAd> adList = new ArrayList<EmergencyAd>();
        int index = 0;
        // Stops at the first index whose package name is empty, so a gap in the numbering hides
        // every later ad.
        while (true) {
            EmergencyAd ad = new EmergencyAd();
            ad.bannerUrl = CloudProperties.getString(
                    context, "emergency_ads", "ad.bannerurl" + index, null);
            ad.packageName = CloudProperties.getString(
                    context, "emergency_ads", "ad.packagename" + index, null);
            ad.title = CloudProperties.getString(
                    context, "emergency_ads", "ad.title" + index, null);
            ad.downloadUrl = CloudProperties.getString(
                    context, "emergency_ads", "ad.downloadurl" + index, null);
            ad.description = CloudProperties.getString(
                    context, "emergency_ads", "ad.description" + index, null);
            ad.logoUrl = CloudProperties.getString(
                    context, "emergency_ads", "ad.logourl" + index, null);
            ad.position = CloudProperties.getInt(
                    context, "emergency_ads", "ad.position" + index, 0);
            ad.weight = CloudProperties.getInt(
                    context, "emergency_ads", "ad.weight" + index, 0);
            ad.buttonText = CloudProperties.getString(
                    context, "emergency_ads", "ad.btntext" + index, null);
            ad.channel = CloudProperties.getString(
                    context, "emergency_ads", "ad.channel" + index, null);
            if (TextUtils.isEmpty(ad.packageName)) {
                ad = null;
            } else {
                // 是否已安装
                if (AppInstallChecker.isInstalled(context, ad.packageName)) {
                    ad.installed = true;
                }
            }
            if (ad == null) {
                break;
            }
            adList.add(ad);
            index++;
        }

        // The check comes after the cloud reads, so those reads also happen for a negative
        // position.
        if (position < 0) {
            return null;
        }

        // 过滤
        List<EmergencyAd> adGroup = new ArrayList<EmergencyAd>();
        float summary = 0;
        for (EmergencyAd ad : adList) {
            // The position is a set of bit flags. An ad with position 5 (bits 1 and 4) matches a
            // request of 4 but not a request of 2.
            if ((ad.position & position) == 0) {
                // 显示位置不合适
                continue;
            }
            if (TextUtils.isEmpty(ad.packageName)) {
                // 空包名
                continue;
            }
            if (TextUtils.isEmpty(ad.bannerUrl)) {
                // 图像链接为空
                continue;
            }
            if (TextUtils.isEmpty(ad.title)) {
                continue;
            }
            // Install state is checked again here as well as through the flag set while reading;
            // either one excludes the ad.
            if (AppInstallChecker.isInstalled(context, ad.packageName)) {
                // 已安装
                continue;
            }
            if (ad.installed) {
                // 已安装
                continue;
            }

            adGroup.add(ad);
            // Negative weights count as 0, and a zero-weight ad takes up an empty slice, so it is
            // never picked.
            ad.weight = ad.weight > 0 ? ad.weight : 0;
            summary += ad.weight;
        }
        if (summary <= 0 || adGroup.isEmpty()) {
            return null;
        }

        // 按权重随机
        float randomValue = random.nextFloat();

        // 开始命中广告
        float completed = 0;
        for (final EmergencyAd ad : adGroup) {
            final float hitHead = completed;
            // Each ad owns the slice (head, tail] of [0,1]. Weights 1 and 3 give summary 4 and the
            // slices (0,0.25] and (0.25,1]; a draw of 0.6 picks the second ad.
            final float hitTail = completed + (ad.weight / summary);
            completed = hitTail;
            // A draw of exactly 0.0 falls in no slice, so the loop ends and the method returns
            // null.
            if (!(randomValue > hitHead && randomValue <= hitTail)) {
                continue;
            }

            // 构造广告卡片
            final PromoCard card = new PromoCard();
            card.bannerUrl = ad.bannerUrl;
            card.imageUrl = ad.logoUrl;
            card.title = ad.title;
            card.description = ad.description;
            // One listener serves both click targets.
            card.secondaryClick = card.primaryClick = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (!TextUtils.isEmpty(ad.downloadUrl)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.downloadUrl));
                            // NEW_TASK lets the activity start from a context that isn't an
                            // activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            StatCounter.add(context, 10089, 1);
                        } catch (Exception e) {
                            // ignore
                        }
                    } else {
                        CardActions.launchOrInstall(context, ad.packageName, ad.channel);
                    }
                }
            };
            card.buttonText = ad.buttonText;
            return card;
        }

        return null;
    }

    private static final class EmergencyAd {
        String bannerUrl = null;
        String packageName = null;
        String title = null;
        String downloadUrl = null;
        String description = null;
        String logoUrl = null;
        int position = 0;
        /**
         * Read from the cloud as an int but kept as a float, so ad.weight / summary divides as
         * floats.
         */
        float weight = 0;
        String buttonText = null;
        String channel = null;
        boolean installed = false;
    }
}
