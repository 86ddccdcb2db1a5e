package org.galvalor.notification.box.e;

import org.galvalor.stark.nativeads.j;

/**
 * Called by the load callback with each ad that loads successfully, but only while a listener is
 * set.
 */
public interface AdLoadListener {
	void onAdLoaded(j nativeAd);
}
