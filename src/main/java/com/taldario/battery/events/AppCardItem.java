/*
 * List item wrapping a BatteryCard with display fields; its view type is the card's type, or 0
 * when no card is attached.
 */
package com.taldario.battery.events;

import android.graphics.drawable.Drawable;

import com.taldario.battery.card.BatteryCard;

public final class AppCardItem extends CardItem {

  public BatteryCard cardInfo;
  public int widthPx;
  public int heightPx;
  public String title;
  public String summary;
  public Drawable icon;
  public int iconRes;
  public int colorIndex;

  public AppCardItem(BatteryCard cardInfo) {
    this.cardInfo = cardInfo;
  }

  @Override public int getType() {
    return cardInfo != null ? cardInfo.type : 0;
  }
}
