/*
 * Holds the inner battery area of the status layout. The constructor sizes its spacer view to
 * paramsHelper.centerOffset, and bind simply defers to the base class.
 */
package com.taldario.battery.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.taldario.battery.StatusLayoutParams;
import com.taldario.battery.events.CardItem;
import com.taldario.locker.R;

public final class InnerBatteryViewHolder extends BaseViewHolder {
   
  public InnerBatteryViewHolder(View view, StatusLayoutParams paramsHelper) {
    super(view);
      View holder = view.findViewById(R.id.battery_holder_inner);
      ViewGroup.LayoutParams lp = holder.getLayoutParams();
      lp.height = paramsHelper.centerOffset;
      // The params are set again so the changed height takes effect in the next layout.
      holder.setLayoutParams(lp);
    }
    
    @Override
    public final void bind(final CardItem cardItem) {
      super.bind(cardItem);
    }
   
  }
