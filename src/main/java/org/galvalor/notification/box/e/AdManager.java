/*
 * Keeps one shared native ad and the listener waiting for it, and turns the ad library's load,
 * impression and click callbacks into report events. A LoadCallback wrapping the shared manager
 * receives load results; on success it stores the ad, forwards it to the listener and attaches
 * impression and click reporting. The listener is consulted only at the moment a load succeeds, so
 * it must already be set by then to receive the ad.
 */
package org.galvalor.notification.box.e;

import android.content.Context;
import android.view.View;

import org.galvalor.notification.box.f.EventReporter;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdLoader2;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * Description: Management class for all ads stuffs
 */

public class AdManager{
	public NativeAdLoader2 loader;
	public NativeAd2 nativeAd;
	public AdLoadListener listener;
	public Context context;
	private static AdManager instance;


	/**
	 * Keeps only the application context, so the long-lived instance does not hold an activity.
	 */
	private AdManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Creates the instance on the first call; later calls ignore their context argument and return
	 * the same object.
	 */
	public static AdManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AdManager.class) {
				instance = new AdManager(context);
			}
		}
		return instance;
	}

	public static final class LoadCallback implements org.galvalor.stark.nativeads.listener.AdLoadListener {
		final AdManager adManager;

		public LoadCallback(AdManager adManager) {
			this.adManager = adManager;
		}

		@Override
		public final void onAdLoaded(NativeAd2 nativeAd) {
			// A null ad is ignored entirely, so nothing is stored, forwarded or reported.
			if (nativeAd != null) {
				adManager.nativeAd = nativeAd;
				if (adManager.listener != null) {
					adManager.listener.onAdLoaded(adManager.nativeAd);
				}

				//报表上报
				EventReporter.report(EventReporter.AD_LOAD_SUCCESS);

				adManager.nativeAd.setNativeAdListener(new NativeAd2.NativeAdListener() {
					@Override
					public final void onImpression(View view) {
						EventReporter.report(EventReporter.AD_IMPRESSION);
					}

					@Override
					public final void onClick(View view) {
						// Each click reports the generic click event and then one network-specific
						// event; any network type not listed adds only the generic event.
						if (adManager.nativeAd != null) {
							EventReporter.report(EventReporter.AD_CLICK);
							switch (adManager.nativeAd.getAdNetworkType()) {
								case FACEBOOK_NATIVE:
									EventReporter.report(EventReporter.AD_CLICK_FACEBOOK);
									break;
								case ADMOB_NATIVE:
									EventReporter.report(EventReporter.AD_CLICK_ADMOB);
									break;
								case APP_LOVIN_NATIVE:
									EventReporter.report(EventReporter.AD_CLICK_APP_LOVIN);
									break;
								case MY_TARGET_NATIVE:
									EventReporter.report(EventReporter.AD_CLICK_MY_TARGET);
									break;
								case UNION_OFFER:
									EventReporter.report(EventReporter.AD_CLICK_UNION_OFFER);
									break;
							}
						}
					}
				});
			}
		}

		@Override
		public final void onAdFailed(NativeErrorCode errorCode) {
			if (adManager.listener != null) {
				String msg = errorCode.toString();
			}
			// Every failure reports the load-fail event, whether or not a listener is set.
			EventReporter.report(EventReporter.AD_LOAD_FAIL);
		}
	}

}
