/*
 * Lets components reach a core without holding it. It covers bus subscription and posting, the
 * session, the core, shared layout args, the image loader, a Context and the progress listener.
 */
package atlas.moses.core;

import android.content.Context;

import atlas.moses.progress.ProgressListener;
import atlas.moses.view.AtlasLayoutArgs;

import com.taldario.fw.event.ApusEvent;
import com.taldario.fw.image.BitmapLoader;

public interface CoreHost {
    BitmapLoader getImageLoader();

    void registerSubscriber(Object subscriber);

    void postMessage(ApusEvent event);

    FlowSession getSession();

    void unregisterSubscriber(Object subscriber);

    AtlasCore getCore();

    AtlasLayoutArgs getFlowConfig();

    Context getContext();

    ProgressListener getDataSource();
}
