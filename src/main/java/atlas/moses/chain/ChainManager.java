/*
 * Builds a singly linked chain of ChainNode objects from the config's cardTypeMap. ChainBuildTask
 * is a Callable that, while holding the manager's lock, walks the map entries in iteration order.
 * For each entry it constructs the key class reflectively with the host, stores the value class on
 * the new node, and appends the node after the previous one. The first node that succeeds becomes
 * head.
 */
package atlas.moses.chain;

import task.BackgroundTask;

import atlas.moses.core.AtlasCore;
import atlas.moses.core.CoreHost;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ChainManager {
    public BackgroundTask<Void> task;
    final AtlasCore config;
    final CoreHost host;
    /**
     * Guards the building of the chain from head; ChainBuildTask holds it while linking.
     */
    final Object lock;
    ChainNode head;

    public ChainManager(CoreHost host, AtlasCore config) {
        lock = new Object();
        this.host = host;
        this.config = config;
    }

    public static final class ChainBuildTask implements Callable<Void> {
        final ChainManager manager;

        public ChainBuildTask(ChainManager manager) {
            this.manager = manager;
        }

        @Override
        public final Void call() throws Exception {
            return execute();
        }

        /**
         * Instantiates one node per configured entry and links them in map order.
         */
        private Void execute() throws Exception {
            ChainManager chainManager = this.manager;
            // The whole loop runs under the lock, so any other code that holds the same lock never
            // sees head while the chain is only partly linked.
            synchronized (chainManager.lock) {
                // Tracks the tail of the chain. It stays null until the first node is created, so
                // if the map is empty or every entry fails, head is left unchanged.
                ChainNode node = null;
                for (Map.Entry entry : chainManager.config.cardTypeMap.entrySet()) {
                    Class moduleClass = (Class) entry.getKey();
                    Class cacheClass = (Class) entry.getValue();
                    try {
                        // Each key class must declare a constructor taking exactly one CoreHost.
                        // If it doesn't, or construction throws, the catch skips that entry and
                        // the links stay intact: entries A, B (no such constructor), C give head A
                        // and A.next = C.
                        Constructor constructor = moduleClass.getDeclaredConstructor(CoreHost.class);
                        ChainNode link = (ChainNode) constructor.newInstance(chainManager.host);
                        link.moduleClass = cacheClass;
                        if (node == null) {
                            chainManager.head = link;
                        } else {
                            node.next = link;
                        }
                        node = link;
                    } catch (Exception ignored) {
                    }
                }
            }
            return null;
        }
    }
}
