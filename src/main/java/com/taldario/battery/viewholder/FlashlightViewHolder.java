/*
 * Flashlight card that switches the camera torch through the TorchController singleton and mirrors
 * its state in the icon background and description. A click toggles the torch and updates the card
 * to the requested state. When switching on, it also schedules an AlarmManager broadcast five
 * minutes later to TorchUtils' close receiver, together with a callback that resets the card. The
 * holder registers itself as the controller's error listener in its constructor and clears it in
 * onDetach, so the most recently built holder receives errors. Event 3000033 switches the torch
 * off and releases it.
 */
package com.taldario.battery.viewholder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;

import com.taldario.battery.card.BatteryCard;
import com.taldario.battery.events.AppCardItem;
import com.taldario.battery.events.CardItem;
import com.taldario.battery.view.FunctionCardView;
import com.taldario.common.view.ToastUtils;
import com.taldario.fw.event.ApusEvent;
import com.taldario.locker.R;
import com.taldario.util.TorchController;
import com.taldario.util.TorchUtils;

import org.interlaken.common.utils.SystemServiceUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Flashlight
 *
 */

public final class FlashlightViewHolder extends FunctionCardViewHolder implements TorchController.ErrorListener {

  private static final int disabledColor = Color.parseColor("#7C7C7C");

  public FlashlightViewHolder(View view) {
    super(view);



    // The card starts from the controller's current state, so a torch left on earlier shows as on.
    this.updateFlashState(TorchController.getInstance(appContext).isTorchActive(), this.card);
    card.setIconViewDrawable(appContext.getResources().getDrawable(R.drawable.flashlight));
    card.setTitle(appContext.getResources().getString(R.string.flash_light_title));
    card.setDesc(appContext.getResources().getString(R.string.click_2_open));

    // The singleton holds a single listener; constructing another holder replaces this one.
    TorchController.getInstance(appContext).errorListener = this;
  }

  @Override
  public final void refresh() {

    boolean active = TorchController.getInstance(appContext).isTorchActive();
    if(this.card != null) {
      this.updateFlashState(active, this.card);
    }

  }

  @Override
  public final void bind(CardItem item) {
    if(item instanceof AppCardItem &&
        ((AppCardItem)item).cardInfo.type == BatteryCard.TYPE_FLASHLIGHT)
      super.bind(item);
  }

  @Override
  protected final boolean handleClick(View view) {
    Context appContext = this.appContext;
    // Both the camera and the flash feature are required; otherwise only a toast is shown.
    boolean hasCamera = appContext.getPackageManager().hasSystemFeature("android.hardware.camera");
    boolean hasFlash = appContext.getPackageManager().hasSystemFeature("android.hardware.camera.flash");
        if (hasCamera && hasFlash) {
          TorchController torch = TorchController.getInstance(appContext);
          boolean wasActive = torch.isTorchActive();
          // Release follows only a switch-off; when switching on, the controller keeps its
          // resources.
          torch.setTorchEnabled(!wasActive);
          if (wasActive) {
            torch.release();
          }

          // Switching on finishes on a pool thread, so the torch cannot be read back yet: the card
          // shows the requested state, and a failed switch-on turns it off through onError.
          boolean isActive = !wasActive;
          this.updateFlashState(isActive, this.card);
          if (isActive) {
            // switch the torch off automatically after five minutes
            long delay = TimeUnit.MINUTES.toMillis(5L);
            Runnable closeTask = new Runnable() {
              @Override
              public final void run() {
                FlashlightViewHolder.this.updateFlashState(false, FlashlightViewHolder.this.card);
              }
            };
            // The reset task is kept only through a weak reference in a static field of
            // TorchUtils.
            TorchUtils.closeCallback = new WeakReference<>(closeTask);


            // The PendingIntent is created once with request code 1 and cached statically, so
            // repeated switch-ons reuse it. Setting an alarm with the same PendingIntent replaces
            // the earlier one, so only the latest five-minute deadline stays scheduled.
            if (TorchUtils.closeIntent == null) {
              TorchUtils.closeIntent = PendingIntent.getBroadcast(appContext, 1, new Intent(appContext, TorchUtils.CloseCameraFlashReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
            }

            ((AlarmManager) SystemServiceUtils.getSystemService(appContext, "alarm")).set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, TorchUtils.closeIntent);
          }
        } else {
          ToastUtils.showToast(appContext, R.string.toast_no_flashlight);
        }
    return false;
  }

  @Override
  protected final void onDetach() {
    super.onDetach();
    TorchController.getInstance(appContext).errorListener = null;
  }

  /**
   * Only the background colour and description change; the title and icon keep what the
   * constructor set.
   */
  final void updateFlashState(boolean on, FunctionCardView view) {
    if (on) {
      view.setIconViewBackgroundColor(appContext.getResources().getColor(R.color.function_card_flash_light_bg));
      view.setDesc(appContext.getResources().getString(R.string.click_2_close));
    } else {
      view.setIconViewBackgroundColor(appContext.getResources().getColor(R.color.function_card_flash_light_closed_bg));
      view.setDesc(appContext.getResources().getString(R.string.click_2_open));
    }
  }

  /**
   * Card changes are posted to the UI thread through the card's view.
   */
  @Override
  public final void onError() {
    itemView.post(new Runnable() {
      @Override
      public final void run() {
        FlashlightViewHolder.this.updateFlashState(false, FlashlightViewHolder.this.card);
      }
    });
  }

  @Override
  public final void onEvent(ApusEvent event) {
    super.onEvent(event);
    int eventId = event.eventId;
    if(eventId == 3000033) {


      // Switching off before release follows the same order as handleClick.
      TorchController.getInstance(appContext).setTorchEnabled(false);
      TorchController.getInstance(appContext).release();
    }
  }
}
