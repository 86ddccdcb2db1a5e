/*
 * Fills the charging card from a BatteryAlertItem. shouldShow() becomes the charging flag,
 * threshold the battery level, and lastShownMillis the remaining time shown as hours and minutes.
 * The title shows the level as a percentage, or a finished message at 100 or above. Other item
 * types get only the base reset.
 */
package com.taldario.battery.viewholder;

import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.taldario.battery.events.BatteryAlertItem;
import com.taldario.battery.events.CardItem;
import com.taldario.battery.view.BatteryView;
import com.taldario.fw.util.CommonUtils;
import com.taldario.locker.R;

public final class ChargingViewHolder extends BaseViewHolder {

    private TextView titleView;

    private TextView summaryView;

    private BatteryView batteryView;

    private AbsoluteSizeSpan sizeSpan;

    private String hourUnit;

    private String minuteUnit;

    public ChargingViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(R.id.charging_title);
        this.summaryView = (TextView) itemView.findViewById(R.id.charging_summary);
        this.batteryView = (BatteryView) itemView.findViewById(R.id.battery_view);
        this.hourUnit = itemView.getResources().getString(R.string.battery_time_countdown_h);
        this.minuteUnit = itemView.getResources().getString(R.string.battery_time_countdown_m);
        // create large size span for time text
        int fontSize = CommonUtils.dpToPx(itemView.getContext(), 30);
        this.sizeSpan = new AbsoluteSizeSpan(fontSize);
    }

    @Override
    public void bind(CardItem cardItem) {
        super.bind(cardItem);
        if (cardItem instanceof BatteryAlertItem) {
            BatteryAlertItem chargingItem = (BatteryAlertItem) cardItem;
            // binding charging status
            boolean isCharging = chargingItem.shouldShow();
            batteryView.setCharging(isCharging);
            // binding battery level
            batteryView.setLevel(chargingItem.threshold);
            batteryView.postInvalidate();
            // binding battery charging remainder
            Context context = summaryView.getContext();
            long time = chargingItem.lastShownMillis;
            summaryView.setVisibility(View.VISIBLE);
            // Splits milliseconds into whole hours and leftover minutes; a minute value below 1
            // becomes 1. Example: 3,600,000 ms gives [1, 0], then [1, 1], shown as 1 h 1 min.
            int[] showTime = new int[]{(int) (time / 1000 / 60 / 60), (int) (time / 1000 / 60 % 60)};
            if (showTime[1] <= 0) {
                showTime[1] = 1;
            }
            if (showTime[0] != 0) {
                summaryView.setText(context.getString(R.string.battery_time_charging_remaining,
                        showTime[0] + " " + hourUnit));
            }
            // With non-zero hours both units are shown; otherwise only minutes. Example: 1,500,000
            // ms gives [0, 25], shown as 25 min.
            if (showTime[0] != 0) {
                summaryView.setText(context.getString(R.string.battery_time_charging_remaining,
                        showTime[0] + " " + hourUnit + " " + showTime[1] + " " + minuteUnit));
            } else {
                if (showTime[1] == 0) {
                    showTime[1] = 1;
                }
                summaryView.setText(context.getString(R.string.battery_time_charging_remaining,
                        showTime[1] + " " + minuteUnit));
            }

            // bind title data
            int batteryLevel = chargingItem.threshold;
            // Levels outside 0 to 100 leave the title text from the previous bind, since holders
            // are reused.
            if (batteryLevel >= 0 && batteryLevel <= 100) {
                String strPower = titleView.getContext().getString(
                        R.string.battery_time_running) + ": " + batteryLevel + "%";
                titleView.setText(strPower);
            }
            // At 100 or above the summary is hidden. It becomes visible again on the next bind
            // because the summary is made VISIBLE earlier in every bind.
            if (batteryLevel >= 100) {
                summaryView.setVisibility(View.GONE);
                titleView.setText(R.string.battery_time_finish);
            }
        }
    }
}
