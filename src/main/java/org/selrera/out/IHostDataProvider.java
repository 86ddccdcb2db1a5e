package org.selrera.out;

/**
 * What the host tells the module about itself.
 */
public interface IHostDataProvider {
    String getChannelId();

    String getClientId();

    /** 1 when the package is installed, 0 when not. */
    int isInstalled(String pkg);
}
