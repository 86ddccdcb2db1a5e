package com.tools.g3;

/**
 * A url to resolve ahead of a click.
 */
public final class PrepareTask {
    public String url;
}
