package atlas.moses.ads;

import java.lang.ref.WeakReference;
import java.util.List;

import org.galvalor.stark.nativeads.AdLoader2;
import org.galvalor.stark.nativeads.LoadSession;
import org.galvalor.stark.nativeads.NativeAdSession;
import org.galvalor.stark.nativeads.listener.AdListListener;

public final class NativeAdWrapper {
    public NativeAdSession nativeAd;


    /**
     * With a null builder, nativeAd stays null. setAdListener requires a non-null nativeAd.
     */
    public NativeAdWrapper(NativeAdSession.Builder builder) {
        if (builder != null) {
            nativeAd = new NativeAdSession(new LoadSession(builder.context, builder.requestBuilder.build()));
        }
    }
    /**
     * Sets the listener on the session and on each loader whose reference is still live. Collected
     * or null references are skipped.
     */
    public final void setAdListener(AdListListener listener){
        LoadSession session=nativeAd.sessionConfig;
        session.callback=listener;
        List<WeakReference<AdLoader2>> loaders=session.loaders;
        if (loaders!=null&&!loaders.isEmpty()) {
            AdLoader2 adLoader2;
            WeakReference<AdLoader2> reference;
            for (int i = 0, N = loaders.size(); i < N; i++) {
                reference = loaders.get(i);
                if (reference != null && reference.get() != null) {
                    adLoader2 = reference.get();
                    adLoader2.loadCallback = listener;
                }
            }
        }
    }

}
