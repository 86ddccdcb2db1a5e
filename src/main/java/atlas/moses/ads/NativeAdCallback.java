package atlas.moses.ads;

import com.taldario.fw.image2.WeakListenerSet;

import org.galvalor.stark.nativeads.NativeAd2;

/**
 * Adds no members, so every listener behaviour comes from WeakListenerSet.Listener itself.
 */
public final class NativeAdCallback implements WeakListenerSet.Listener<NativeAd2> {
}
