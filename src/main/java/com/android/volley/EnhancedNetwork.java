package com.android.volley;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

/**
 * The network of the app's request queues: Volley's basic network over the given stack.
 */
public class EnhancedNetwork extends BasicNetwork {
    public EnhancedNetwork(HttpStack httpStack) {
        super(httpStack);
    }
}
