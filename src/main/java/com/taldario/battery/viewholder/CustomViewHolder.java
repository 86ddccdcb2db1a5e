/*
 * Hosts a card whose content is a View subclass supplied by a ViewItem, built by reflection on the
 * first bind and added under the holder's item view. Clicks on the item view go to ClickGuard when
 * the context is a LockerActivity. Taps and two lifecycle events are forwarded to the view when it
 * implements NotifyLifecycle. cardInfo is set only during bind, so clicks before the first bind
 * skip ClickGuard.
 */
package com.taldario.battery.viewholder;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.battery.LockerActivity;
import com.taldario.battery.card.BatteryCard;
import com.taldario.battery.card.ClickGuard;
import com.taldario.battery.events.CardItem;
import com.taldario.battery.events.ViewItem;
import com.taldario.battery.openapi.NotifyLifecycle;
import com.taldario.fw.event.ApusEvent;
import com.taldario.locker.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Constructor;

public final class CustomViewHolder extends BaseViewHolder implements View.OnClickListener {
   private BatteryCard cardInfo;
   private View customView;
   private final int viewType;
   
   public CustomViewHolder(ViewGroup viewGroup, final int viewType) {
     super(viewGroup);
     this.viewType = viewType;
     // The holder itself listens for clicks on the whole item view.
     itemView.setOnClickListener(this);
   }
   
   @Override
	  public final void bind(final CardItem cardItem) {
	    // The view is built only once per holder; later binds, even with a different item, keep
	    // the first view and card info.
	    if (customView == null && cardItem instanceof ViewItem) {
	      final ViewItem viewItem = (ViewItem) cardItem;
	      this.cardInfo = viewItem.cardInfo;
	      final Class<? extends View> clazz = viewItem.viewClass;
	      try {
	        // The two-argument constructor is tried first with null attributes. Any failure falls
	        // back to the Context-only constructor, and a second failure leaves customView null.
	        final Constructor<? extends View> constructor = clazz.getDeclaredConstructor(Context.class, AttributeSet.class);
	        constructor.setAccessible(true);
	        customView = constructor.newInstance(itemView.getContext(), null);
	      } catch (Throwable ignored) {
	        // fall back to the single-argument constructor
	        try {
	          final Constructor<? extends View> constructor = clazz.getDeclaredConstructor(Context.class);
	          constructor.setAccessible(true);
	          customView = constructor.newInstance(itemView.getContext());
	        } catch (Exception ignored1) {
	        }
	      }
	      // Without a view the whole card is hidden rather than left empty.
	      if (customView == null) {
	        itemView.setVisibility(View.GONE);
	      } else {
	        
	        // A View can have only one parent, and addView throws if it already has one, so it is
	        // detached first.
	        if (customView.getParent() != null) {
	          ((ViewGroup) customView.getParent()).removeView(customView);
	        }
	        
	        final View customContainer = itemView.findViewById(android.R.id.custom);
	        // Without an android.R.id.custom container the view goes straight into the item view,
	        // which is cast to ViewGroup. With such a container, the corner labels are first
	        // configured from cardInfo.
	        if (customContainer == null) {
	          ((ViewGroup) itemView).addView(customView);
	        } else {
	          
	          if (! cardInfo.showCorners) {
	            itemView.findViewById(R.id.battery_left_corner).setVisibility(View.INVISIBLE);
	            itemView.findViewById(R.id.battery_right_corner).setVisibility(View.INVISIBLE);
	          }
	          
	          // The left corner text is set even when showCorners has hidden it.
	          if (cardInfo.showOpenLabel) {
	            ((TextView) itemView.findViewById(R.id.battery_left_corner)).setText(R.string.open);
	          }
	          ((ViewGroup) customContainer).addView(customView);
	        }
	      }
	    }
	  }

	  @Override
	  public final void onClick(View v) {
	    
	    Context context = v.getContext();
	    if (context instanceof Activity) {
	      Activity activity = (Activity) context;
	      // ClickGuard runs only for a LockerActivity context with a bound card, but the onTap
	      // forward below runs regardless.
	      if (activity instanceof LockerActivity && cardInfo != null) {
	        ClickGuard.onCardClick(activity, v, cardInfo);
	      }
	    }
	    if(customView instanceof NotifyLifecycle) ((NotifyLifecycle)customView).onTap();
	  }


	  @Override
	  public final void onEvent(final ApusEvent event) {
	    // Base handling runs first. The forwarding below applies only to NotifyLifecycle views, so
	    // event 3000033 unregisters this holder from the default EventBus only in that case.
	    super.onEvent(event);
	    if(customView instanceof NotifyLifecycle){
	      if(event.eventId == 3000028) ((NotifyLifecycle)customView).onAttached();
	      else if(event.eventId == 3000029) ((NotifyLifecycle)customView).onDetached();
	      else if(event.eventId == 3000033){
	        EventBus.getDefault().unregister(this);
	      }
	    }
	  }
   
 
}
