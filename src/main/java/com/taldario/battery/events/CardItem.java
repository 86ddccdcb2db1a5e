package com.taldario.battery.events;

public abstract class CardItem {

  public boolean clickable;
  public boolean selected;

  /**
   * The view type of the item in the card list, fixed per subclass.
   */
  public abstract int getType();

  /**
   * Called before the item is shown. Items need no preparation by default.
   */
  public void prepare() {
  }
}
