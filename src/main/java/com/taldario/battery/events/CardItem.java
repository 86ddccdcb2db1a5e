package com.taldario.battery.events;

public abstract class CardItem {

  public boolean clickable;
  public boolean selected;

  /**
   * The view type of the item in the card list, fixed per subclass.
   */
  public abstract int getType();
}
