/*
 * Appends "booster" to the input, MD5-hashes the result, and turns the digest into a long, or
 * returns 0 when no digest comes back.
 */
package com.selritec.cache.hash;

import com.lanvavik.digest.Md5Util;

public final class BoosterHasher {

    public static long hashToLong(String input) {
        final byte[] hashKey = Md5Util.md5((input + "booster").getBytes());
        long rc = 0;
        if (hashKey != null) {
            rc = Md5Util.bytesToLong(hashKey);
        }
        return rc;
    }

}
