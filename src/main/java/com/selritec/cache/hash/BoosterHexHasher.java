package com.selritec.cache.hash;

import com.lanvavik.digest.Md5Util;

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
        // lowercase hex of the digest; null when hashing failed
        return Md5Util.md5(input.toLowerCase() + "booster");
    }
}
