/*
 * Holds the name it is built with; attachFlow creates one from the core's name.
 */
package atlas.moses.core;

public final class CacheConfig {
    private final String cacheName;

    public CacheConfig(String name) {
        this.cacheName = name;
    }
}
