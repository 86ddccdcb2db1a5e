/*
 * Implements CoreHost over a weak reference to the core, so holders of the host do not keep the
 * core alive. Once the core is collected, bus calls do nothing and getters return null. The
 * exceptions are getDataSource, which returns a fixed no-op listener, and getContext, which always
 * returns the application context.
 */
package atlas.moses.core;

import android.content.Context;

import atlas.moses.progress.NoOpProgressListener;
import atlas.moses.progress.ProgressListener;
import atlas.moses.view.AtlasLayoutArgs;

import com.taldario.fw.core.AppContext;
import com.taldario.fw.event.ApusEvent;
import com.taldario.fw.image.BitmapLoader;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public final class CoreProxy implements CoreHost {
    /**
     * Returned only after the core has been collected.
     */
    private final ProgressListener fallbackDataSource = new NoOpProgressListener();
    private final WeakReference<AtlasCore> coreRef;

    public CoreProxy(AtlasCore core) {
        coreRef = new WeakReference<>(core);
    }

    @Override
    public final void registerSubscriber(Object subscriber) {
        EventBus eventBus;
        AtlasCore core = getCoreRef();
        if (core == null) {
            eventBus = null;
        } else {
            eventBus = core.eventBus;
        }

        if (eventBus != null) {
            eventBus.register(subscriber);
        }
    }

    @Override
    public final void unregisterSubscriber(Object subscriber) {
        EventBus eventBus;
        AtlasCore core = getCoreRef();
        if (core == null) {
            eventBus = null;
        } else {
            eventBus = core.eventBus;
        }

        if (eventBus != null) {
            eventBus.unregister(subscriber);
        }
    }

    @Override
    public final void postMessage(ApusEvent event) {
        EventBus eventBus;
        AtlasCore core = getCoreRef();
        if (core == null) {
            eventBus = null;
        } else {
            eventBus = core.eventBus;
        }

        if (eventBus != null) {
            eventBus.post(event);
        }
    }

    @Override
    public final Context getContext() {
        return AppContext.getContext();
    }

    @Override
    public final BitmapLoader getImageLoader() {
        AtlasCore core = this.getCoreRef();
        // Reads the image loader built by the core's session, so the session must already exist.
        return core != null ? core.session.imageLoader : null;
    }

    @Override
    public final AtlasLayoutArgs getFlowConfig() {
        // Creates the layout args on first request and stores them on the core, so every caller,
        // including the flow view, shares and edits one instance.
        AtlasCore core = coreRef.get();
        AtlasLayoutArgs flowConfig;
        if (core == null) {
            flowConfig = null;
        } else {
            if (core.flowConfig == null) {
                core.flowConfig = new AtlasLayoutArgs();
            }

            flowConfig = core.flowConfig;
        }

        return flowConfig;
    }

    @Override
    public final AtlasCore getCore() {
        return coreRef.get();
    }

    @Override
    public final ProgressListener getDataSource() {
        AtlasCore core = coreRef.get();
        // Can still be null while the core lives if no data source was set; attachFlow puts in a
        // no-op one.
        return core == null ? fallbackDataSource : core.dataSource;
    }

    @Override
    public final FlowSession getSession() {
        AtlasCore core = this.getCoreRef();
        return core != null ? core.session : null;
    }

    private AtlasCore getCoreRef() {
        return coreRef.get();
    }
}
