package org.galvalor.stark.interstitial.comb.index;

/**
 * Gives the index of the strategy position that the combination loader last served.
 */
public interface AdIndexProvider {
    int getIndex();
}
