/*
 * Shows battery state on a function card: the constructor sets fixed icon colours, icon and
 * description, then refresh fills the title with a percentage and the icon progress with the
 * matching fraction. The value comes from the provider returned by OpenApiConfig when it reports a
 * positive priority for the battery usage type, and otherwise from the charging controller's
 * threshold. Clicking the card opens the battery saver through FunctionLauncher.
 */
package com.taldario.battery.viewholder;

import android.graphics.Color;
import android.view.View;

import com.taldario.battery.ChargingController;
import com.taldario.battery.card.BatteryCard;
import com.taldario.battery.events.AppCardItem;
import com.taldario.battery.events.CardItem;
import com.taldario.battery.openapi.OpenApiConfig;
import com.taldario.battery.openapi.WeatherProvider2;
import com.taldario.battery.openapi.view.UsageType;
import com.taldario.locker.R;
import com.taldario.util.FunctionLauncher;

/**
 * Battery percent
 */

public final class BatteryPercentViewHolder extends FunctionCardViewHolder{

  private static String tag = "FunctionBatteryPercentItemHolder";
  private static boolean hasShown = false;
  
  public BatteryPercentViewHolder(View itemView) {
    super(itemView);
    card.setIconViewBackgroundColor(appContext.getResources().getColor(R.color.function_card_battery_bg));
    card.setIconViewForegroundColor(appContext.getResources().getColor(R.color.function_card_fg));
    card.setIconViewDrawable(appContext.getResources().getDrawable(R.drawable.function_card_battery_icon));
    card.setDesc(appContext.getString(R.string.click_2_save_energy));
    // refresh runs here so the card shows a value before its first bind.
    refresh();
  }

  @Override
  public final void bind(CardItem item) {
    // Only app cards of the battery type reach the shared bind; any other item leaves the holder
    // unchanged.
    if(item instanceof AppCardItem &&
        ((AppCardItem)item).cardInfo.type == BatteryCard.TYPE_BATTERY)
      super.bind(item);
  }

  @Override
  public final void refresh() {
    int percent;
    float radio;
    WeatherProvider2 provider = OpenApiConfig.getProvider();
    if(provider != null){
      int usageType = UsageType.TYPE_BATTERY;
      radio = provider.getPriority(usageType);
      percent = (int)(radio * 100);
      // A zero or negative priority counts as no value. A threshold of 80 then gives percent 80
      // and radio 0.8, while a provider priority of 0.456 truncates to percent 45 and radio stays
      // 0.456.
      if(radio <= 0){
        percent = ChargingController.getInstance(appContext).monitor.chargingState.threshold;
        radio = (float)percent / 100;
      }
    }else{
      percent = ChargingController.getInstance(appContext).monitor.chargingState.threshold;
      radio = (float)percent / 100;
    }
    
    // At or below the inherited defaultSpacing the icon background switches to a fixed colour;
    // refresh never restores the constructor's colour.
    if (percent <= BatteryPercentViewHolder.defaultSpacing) {
      card.setIconViewBackgroundColor(Color.parseColor("#f95b53"));
    }
    card.setTitle(appContext.getString(R.string.battery_percent, percent));
    card.setIconViewProgress(radio);
  }

  @Override
  protected final boolean handleClick(View view) {
      FunctionLauncher.startBatterySaver(view.getContext());
      return true;

  }

}
