package org.galvalor.stark.interstitial;

import java.util.HashMap;
import java.util.Map;

/**
 * Means of setting priority of Ad networks and their Ad unit ids/placement ids.
 */
public final class InterstitialCandidate {
    /**
     * Ad network for the params. They are all lower case and the parameter is adapted to
     * different Ad networks.
     *
     * Facebook needs
     *    "facebook_placement_id", String value
     *    "facebook_timeout_duration", long type
     *
     * Admob needs
     *    "admob_unit_id", String value
     *    "admob_timeout_duration", long type
     */
    Map<String, Object> params = new HashMap<>();

    /**
     * 1st party network enum type
     */
    InterstitialNetwork network;

    /**
     * The ratio of weight values from different Ad networks determines the orders of priority.
     */
    float weight;

    /**
     * This constructor leaves network null and weight at 0. Because that weight is not negative,
     * build keeps it and does not assign one by position.
     */
    public InterstitialCandidate() {
    }

    public InterstitialCandidate(InterstitialNetwork network, Map<String, Object> params) {
        this.network = network;
        // copies the given params
        this.params.clear();
        this.params.putAll(params);
        // -1 marks the weight as unset, so SessionBuilder.build replaces it with a weight derived
        // from the candidate's list position.
        this.weight = -1;
    }

    @Override
    public final String toString() {
        return super.toString();
    }

}
