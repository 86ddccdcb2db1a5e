package org.selrera;

/**
 * Marks the classes the host calls by name; they keep their names.
 */
public interface NoProguard {
}
