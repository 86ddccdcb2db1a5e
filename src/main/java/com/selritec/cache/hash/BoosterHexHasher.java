package com.selritec.cache.hash;

import com.lanvavik.digest.Md5Util;
import com.selritec.util.ChargingStats;

/**
 * Hexadecimal Hasher
 */
public final class BoosterHexHasher {

    /**
     * Generate hex string
     *
     * @param input Input String
     * @return hex string of the digest, or null if hashing failed
     */
    public static String hashToHexString(String input) {
        byte[] hashKey = Md5Util.md5((input.toLowerCase() + "booster").getBytes());
        if (hashKey != null) {
            String rc = ChargingStats.toHex(hashKey);
            return rc;
        }
        return null;
    }
}
