/*
 * Holds per-flow services shared with the view: the core's event bus and chain manager, a load
 * state starting at 0, the card list and data controller that attachFlow assigns, and an image
 * pipeline. The constructor builds a request manager on external storage from the core's cacheDir,
 * styleId and cacheTag. It wraps that in an image cache and passes both to an ImageLoader2, which
 * the proxy exposes. Because core.loader is copied at construction, the chain manager must exist
 * first.
 */
package atlas.moses.core;

import android.app.Application;

import atlas.moses.chain.ChainManager;
import com.taldario.fw.core.AppContext;
import com.taldario.fw.core.Disposable;
import com.taldario.fw.cache.ExternalStorageRequestManager;
import com.taldario.fw.cache.RequestManager;
import com.taldario.fw.cache.RequestQueueManager;
import com.taldario.fw.image2.ImageCache;
import com.taldario.fw.image2.ImageCacheFactory;
import com.taldario.common.hook.HookedValue;

import org.greenrobot.eventbus.EventBus;

public final class FlowSession implements Disposable {
    public final EventBus eventBus;
    public CardList cardList;
    public final HookedValue<Integer> loadState = new HookedValue(0);
    public final CoreHost coreHost;
    final ImageCache cacheManager;
    final ImageLoader2 imageLoader;
    public AtlasDataController dataController;
    private final RequestManager prefetchCache;
    final ChainManager loader;
    final AtlasCore core;

    public FlowSession(CoreHost coreHost, AtlasCore core) {
        this.coreHost = coreHost;
        this.core = core;
        this.eventBus = this.core.eventBus;
        this.loader = this.core.loader;
        Application application = AppContext.getApplication();
        RequestQueueManager requestManager = new ExternalStorageRequestManager(application, this.core.cacheDir, this.core.styleId, this.core.cacheTag);
        // The request manager is switched on before it is wrapped by the image cache and the
        // loader.
        requestManager.enabled = true;
        this.prefetchCache = requestManager;
        this.cacheManager = ImageCacheFactory.create(this.prefetchCache);
        this.imageLoader = new ImageLoader2(cacheManager, coreHost, prefetchCache);
    }

    @Override
    public final void dispose() {
        // Clears the image cache, then disposes the data controller, which must already be
        // assigned, as attachFlow does.
        this.cacheManager.clear();
        this.dataController.dispose();
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }
}
