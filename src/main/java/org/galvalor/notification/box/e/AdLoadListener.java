/*
 * Receives the native ad that the load callback stores in the ad manager, and is called only for a
 * non-null ad.
 */
package org.galvalor.notification.box.e;

import org.galvalor.stark.nativeads.NativeAd2;

public interface AdLoadListener {
	void onAdLoaded(NativeAd2 nativeAd);
}
