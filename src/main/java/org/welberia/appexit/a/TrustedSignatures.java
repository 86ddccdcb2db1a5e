package org.welberia.appexit.a;

/**
 * MD5 hex digests of the signing certificates whose apps may call this app's monitor. None is
 * listed: only this app itself is trusted.
 */
public final class TrustedSignatures {
    public static final String[] signatures = {};
}
