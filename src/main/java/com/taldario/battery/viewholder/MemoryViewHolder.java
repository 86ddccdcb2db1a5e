/*
 * Shows memory use on a function card, with refresh setting the title percentage and the icon
 * progress from one fraction, and a click starting memory boost through FunctionLauncher. The
 * fraction comes from the provider's positive priority for the memory usage type, and otherwise
 * from MemoryInfo's used ratio of available to total memory.
 */
package com.taldario.battery.viewholder;

import android.graphics.Color;
import android.view.View;

import com.taldario.battery.card.BatteryCard;
import com.taldario.battery.events.AppCardItem;
import com.taldario.battery.events.CardItem;
import com.taldario.battery.openapi.OpenApiConfig;
import com.taldario.battery.openapi.WeatherProvider2;
import com.taldario.battery.openapi.view.UsageType;
import com.taldario.locker.R;
import com.taldario.util.FunctionLauncher;
import com.selvatia.taskmanager.util.MemoryInfo;

/**
 * RAM button
 * 
 */

public final class MemoryViewHolder extends FunctionCardViewHolder{

  public MemoryViewHolder(View itemView) {
    super(itemView);
    card.setIconViewBackgroundColor(appContext.getResources().getColor(R.color.function_card_memory_bg));
    card.setIconViewForegroundColor(appContext.getResources().getColor(R.color.function_card_fg));
    card.setIconViewDrawable(appContext.getResources().getDrawable(R.drawable.rocket));
    card.setDesc(appContext.getString(R.string.click_to_speed_up));

    // refresh runs here so the card shows a value before its first bind.
    refresh();
  }

  @Override
  public final void bind(CardItem cardItem) {
    if(cardItem instanceof AppCardItem &&
        ((AppCardItem)cardItem).cardInfo.type == BatteryCard.TYPE_MEMORY)
    super.bind(cardItem);
  }

  @Override
  protected final boolean handleClick(View view) {

    FunctionLauncher.startMemoryBoost(view.getContext());
    return true;

  }
  @Override
  public final void refresh() {
    WeatherProvider2 provider = OpenApiConfig.getProvider();
    float radio;
    if(provider != null){
      int usageType = UsageType.TYPE_MEMORY;
      radio = provider.getPriority(usageType);
      // A zero or negative priority is treated as no value and falls back to the system
      // measurement.
      if(radio <= 0){
        radio =  MemoryInfo.getUsedRatio(MemoryInfo.getAvailableMemory(), MemoryInfo.getTotalMemory());
      }
    }else{
      radio =  MemoryInfo.getUsedRatio(MemoryInfo.getAvailableMemory(), MemoryInfo.getTotalMemory());
    }

    // The cast truncates: a ratio of 0.876 gives 87, while the progress keeps 0.876.
    int percent = (int)(radio * 100);

    // At or above the inherited fullBatteryLevel the icon background switches to a fixed colour.
    if (percent >= fullBatteryLevel) {
      card.setIconViewBackgroundColor(Color.parseColor("#f95b53"));
    }
    card.setTitle(appContext.getString(R.string.memory_stock, percent));

    card.setIconViewProgress(radio);
  }

}
