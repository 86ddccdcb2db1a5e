/*
 * Gives a quick-charge card only when the charging locker is switched off in the cloud config and
 * a roll at the cloud-set chance succeeds. The chance defaults to 0 and the switch defaults to
 * "true".
 */
package com.lanvavik.tools.booster.e.a;

import android.content.Context;

import com.lanvavik.tools.booster.e.a.a.ChargeCard;
import com.cloud.property.CloudProperties;
import com.pelvabex.cleaner.taskmanager.CloudConfigHelper;
import com.evlavio.global.utils.ChanceRoller;

public final class QuickChargeCardFactory {

    /**
     * 充电锁屏未开启时，按云端配置的几率生成快充卡片
     */
    public static ChargeCard createQuickChargeCard(Context context) {
        // 快充卡片显示几率
        final float possibility = CloudProperties.getFloat(context, "config2", "quick_charge_card_show_possibility", 0f);
        // The roll happens on every call, even when the locker setting means no card will be made.
        boolean showChargeCard = ChanceRoller.roll(possibility);
        final String chargeStatus = CloudConfigHelper.getConfig(context, "charging_locker_enable", "true");

        ChargeCard chargeCard = null;
        // Only the exact string "true" counts as enabled; any other value allows the card.
        if (!"true".equals(chargeStatus) && showChargeCard) {
            chargeCard = new ChargeCard();
        }
        return chargeCard;
    }
}
