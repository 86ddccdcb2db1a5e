package com.ultron.rv3.model;

/** How the engine stops apps: through the root shell when useRoot. */
public class ProcessClearConfig {
    public boolean useRoot;
    public long lastClearTime;
}
