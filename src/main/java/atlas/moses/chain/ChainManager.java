package atlas.moses.chain;

import task.BackgroundTask;

import atlas.moses.core.AtlasCore;
import atlas.moses.core.CoreHost;

public final class ChainManager {
    public BackgroundTask<Void> task;
    final AtlasCore config;
    final CoreHost host;
    /**
     * Guards the building of the chain from head; ChainManager$1 holds it while linking.
     */
    final Object lock;
    ChainNode head;

    public ChainManager(CoreHost host, AtlasCore config) {
        lock = new Object();
        this.host = host;
        this.config = config;
    }
}
