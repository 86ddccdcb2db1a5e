package org.interlaken.common.d;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text codec of the app's server protocols: {@link #encrypt(String, String)} encrypts a text with a key
 * (AES, the text's UTF-8 bytes) and gives the cipher text as Base64; {@link #toBase64(String)} gives the
 * Base64 of a text's UTF-8 bytes.
 */
public final class TextCodec {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private TextCodec() {
    }

    /** AES/ECB/PKCS5Padding of text under the 16-byte key, as Base64 (no line breaks). */
    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 (no line breaks) of the text's UTF-8 bytes. */
    public static String toBase64(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }
}
