/*
 * Shows storage use on a function card, with refresh setting the title percentage and the icon
 * progress from one fraction, and a click starting storage cleaning through FunctionLauncher. The
 * fraction is the provider's positive priority for the storage usage type when a provider exists.
 * Otherwise it is the used share of the data directory's volume, computed from StorageUtils.
 */
package com.taldario.battery.viewholder;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.taldario.battery.card.BatteryCard;
import com.taldario.battery.events.AppCardItem;
import com.taldario.battery.events.CardItem;
import com.taldario.battery.openapi.OpenApiConfig;
import com.taldario.battery.openapi.WeatherProvider2;
import com.taldario.battery.openapi.view.UsageType;
import com.taldario.locker.R;
import com.taldario.util.FunctionLauncher;

import java.util.ArrayList;
import java.util.List;

import org.interlaken.common.util.StorageUtils;

/**
 * storage button
 * 
 */

public final class StorageViewHolder extends FunctionCardViewHolder{

  public StorageViewHolder(View view) {
    super(view);
    // The holder is registered as click listener for the whole card view.
    view.setOnClickListener(this);
    card.setIconViewBackgroundColor(appContext.getResources().getColor(R.color.function_card_sata_bg));
    card.setIconViewForegroundColor(appContext.getResources().getColor(R.color.function_card_fg));
    card.setIconViewDrawable(appContext.getResources().getDrawable(R.drawable.function_card_save_icon));
    card.setDesc(appContext.getString(R.string.click_2_clean));
    refresh();
  }
  @Override
  public final void bind(CardItem item) {
    if(item instanceof AppCardItem &&
        ((AppCardItem)item).cardInfo.type == BatteryCard.TYPE_STORAGE)
    super.bind(item);
  }

  @Override
  protected final boolean handleClick(View view) {

    FunctionLauncher.startStorageClean(view.getContext());
      return true;


  }
  @Override
  public final void refresh() {
    int percent = 0;
    float radio = 0;
    WeatherProvider2 provider = OpenApiConfig.getProvider();
    if(provider != null){
      int usageType = UsageType.TYPE_STORAGE;
      radio = provider.getPriority(usageType);
    }
    // This covers both a missing provider and a zero or negative priority.
    if(provider == null || radio <= 0){
      // Only the internal data directory is added, though the summing loop below handles any
      // number of entries.
      List<StorageUtils.StorageInfo> storageList = new ArrayList<StorageUtils.StorageInfo>(3);

      StorageUtils.StorageInfo info = StorageUtils.getStorageInfo(Environment.getDataDirectory().getPath());
      if (info != null) {
        info.type =  StorageUtils.StorageInfo.StorageType.INTERNAL;
        storageList.add(info);
      }
      long total = 0;
      long free = 0;

      if (storageList.size() > 0) {
        for (StorageUtils.StorageInfo s : storageList) {
          total += s.totalBytes;
          free += s.freeBytes;
        }
      }

      long used = total - free;

      // A negative used amount is clamped to zero. For example, 64 GB total and 16 GB free give
      // used 48 GB, radio 0.75 and percent 75.
      radio = (float) (used > 0 ? used : 0) / (float) total;


    }
    percent = (int)(radio * 100);

    // At or above the inherited highBatteryLevel the icon background switches to a fixed colour.
    if (percent >= highBatteryLevel) {
      card.setIconViewBackgroundColor(Color.parseColor("#f95b53"));
    }
    card.setTitle(appContext.getString(R.string.sata_stock, percent));
    card.setIconViewProgress(radio);
  }

}
