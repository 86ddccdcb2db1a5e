/*
 * Shows the count of new photos on a function card and passes clicks on it to NewPictureUtils.
 * Both the count and the click handler are reached by reflection on the NewPictureUtils singleton.
 * Reflection errors are printed and otherwise ignored.
 */
package com.taldario.battery.viewholder;

import android.view.View;

import com.taldario.battery.card.BatteryCard;
import com.taldario.battery.events.AppCardItem;
import com.taldario.battery.events.CardItem;
import com.taldario.locker.R;
import com.taldario.util.NewPictureUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * New photos
 * 
 */

public final class PhotoViewHolder extends FunctionCardViewHolder{

  private NewPictureUtils pictureUtils;

  public PhotoViewHolder(View view) {
    super(view);
    pictureUtils = NewPictureUtils.getInstance();

    card.setIconViewBackgroundColor(appContext.getResources().getColor(R.color.function_card_photo_bg));
    card.setIconViewDrawable(appContext.getResources().getDrawable(R.drawable.function_card_file_pic_icon));
    card.setDesc(appContext.getString(R.string.click_2_show));
    refresh();
  }

  @Override
  public final void refresh() {
    // A failed lookup leaves the count at 0, so the title then reports zero new photos.
    int count = getNewPhotoCount();
    card.setTitle(appContext.getString(R.string.new_photo_count, count));
  }

  @Override
  public final void bind(CardItem item) {
    if(item instanceof AppCardItem &&
        ((AppCardItem)item).cardInfo.type == BatteryCard.TYPE_PHOTO)
    super.bind(item);
  }

  @Override
  protected final boolean handleClick(View view) {

    // The click is reported as handled even when the reflective call fails.
    try {
      Method mm = NewPictureUtils.class.getDeclaredMethod("onNewPicClicked", new Class[]{View.class});
      mm.setAccessible(true);
      mm.invoke(NewPictureUtils.getInstance(), new Object[]{view});
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
      return true;
  }
  
  /**
   * getDeclaredMethod with setAccessible finds the method whatever its visibility, but only if
   * NewPictureUtils itself declares it.
   */
  private static int getNewPhotoCount(){
    int count = 0;
    
    try {
      Method mm = NewPictureUtils.class.getDeclaredMethod("getNewPicCount", new Class[]{});
      mm.setAccessible(true);
      count = (Integer) mm.invoke(NewPictureUtils.getInstance(), new Object[]{});
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return count;
  }
  
}
