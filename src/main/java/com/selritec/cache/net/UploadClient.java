/*
 * Sends a request body to a URL over HTTP with a per-request key and returns the decoded response.
 * upload draws a random 8-letter token, RSA-encrypts it with a public key and sends it as Base64
 * in the token header. transport then raw-deflates the body and DES-encrypts it with that same
 * token as the key. The response is read whole and raw-inflated into a string in charset. deflate
 * and inflate both use raw DEFLATE with no zlib header, so the sender and receiver must match.
 */
package com.selritec.cache.net;

import android.os.SystemClock;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UploadClient {

    private static volatile UploadClient instance;
    /**
     * Connect and read timeout used when a request gives 0: 10 seconds, or 10000 ms.
     */
    private static final int timeoutMillis = (int)
            TimeUnit.SECONDS.toMillis(10);
    /**
     * 上报charset
     */
    public static String charset = "utf-8";

    /**
     * RSA public_key
     */
    private String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGwrg4ViAhfH+ERykeWhvLOKT3\n" +
            "Aj4D+8c18Jy0xlEdUt97MU14uGjJuwhnOubpVjJG1PguR3tdyqqsCXgmKHZG5daz\n" +
            "E75uovZXSG1LVUf0GKA4Kpj4Nci+H347TXEVTjGSS/SnnLMeYtnPEoozqm0CQO53\n" +
            "IMf/nWJ1op4iPqDaoQIDAQAB";

    /**
     * The key argument only gates on null; the key actually applied comes from the system property
     * or from publicKey. NO_WRAP keeps the Base64 on one line so it fits in a single header value.
     */
    Encryptor rsaEncryptor = new Encryptor() {

        @Override
        public final byte[] encrypt(byte[] content, String key) {
            if (key != null) {
                try {
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    // the setting "cclean.pubkey" gives the key of the server the cclean hosts point at
                    byte[] decode = Base64.decode(System.getProperty("cclean.pubkey", publicKey), Base64.DEFAULT);
                    RSAPublicKey publicK = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(decode));
                    Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    rsaCipher.init(Cipher.ENCRYPT_MODE, publicK);
                    byte[] result = rsaCipher.doFinal(content);
                    byte[] base64Str = Base64.encode(result, Base64.NO_WRAP);
                    return base64Str;
                } catch (Exception e) {
                }
            }
            return null;

        }
    };

    /**
     * Uses the key string's bytes in the platform default charset as the DES key. The 8-letter
     * tokens from randomToken give exactly the 8 bytes that DES takes. Any failure is swallowed
     * and yields null.
     */
    Encryptor desEncryptor = new Encryptor() {

        @Override
        public final byte[] encrypt(byte[] content, String key) {
            byte[] cipherByte = null;
            try {
                // 生成密钥
                byte[] keysBytes = key.getBytes();
                SecretKeySpec deskey = new SecretKeySpec(keysBytes, "DES");

                // 加密
                Cipher desCipher = Cipher.getInstance("DES");
                desCipher.init(Cipher.ENCRYPT_MODE, deskey);

                cipherByte = desCipher.doFinal(content);

            } catch (Throwable t) {
            }
            return cipherByte;
        }
    };
    /**
     * writeRequest compresses before it encrypts, because ciphertext would not compress. It closes
     * the stream, so nothing can be written after it returns. Errors are swallowed.
     */
    Transport transport = new Transport() {

        @Override
        public void writeRequest(OutputStream mOut, String params, String key) {
            SystemClock.elapsedRealtime();
            try {
                byte[] deflate = deflate(params.getBytes());
                byte[] requestBytes = desEncryptor.encrypt(deflate, key);
                mOut.write(requestBytes);
                mOut.flush();
                mOut.close();
            } catch (IOException e) {
            } catch (Exception e) {
            }
        }

        @Override
        public String readResponse(InputStream is) {
            SystemClock.elapsedRealtime();
            String enResponse = null;
            try {
                enResponse = inflate(is, charset);
            } catch (Exception e) {
            }
            return enResponse;
        }

    };

    private UploadClient() {
    }

    /**
     * Double-checked lazy init. The volatile field makes the published instance visible to other
     * threads.
     */
    public static UploadClient getInstance() {
        if (instance == null) {
            synchronized (UploadClient.class) {
                if (instance == null) {
                    instance = new UploadClient();
                }
            }
        }
        return instance;
    }

    public final String upload(HttpRequest request) throws Exception {
        StringBuilder response = new StringBuilder();
        String token = randomToken();
        // The plain token stays local as the DES key for the body, and only its RSA form travels
        // in the header.
        final String encryptToken = new String(rsaEncryptor.encrypt(token.getBytes(), publicKey));

        final HttpURLConnection connection = (HttpURLConnection)
                request.url.openConnection();
        connection.setRequestProperty("token", encryptToken);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setRequestProperty("Content-Length", Integer.toString(request.body.
                getBytes().length));
        connection.setDoOutput(true);
        connection.setChunkedStreamingMode(0);
        // startTime and endTime act as the connect and read timeouts in milliseconds, and 0 falls
        // back to timeoutMillis. Example: a startTime of 3000 gives a 3-second connect timeout.
        if (request.startTime != 0) {
            connection.setConnectTimeout((int) request.startTime);
        } else {
            connection.setConnectTimeout(timeoutMillis);
        }
        if (request.endTime != 0) {
            connection.setReadTimeout((int) request.endTime);
        } else {
            connection.setReadTimeout(timeoutMillis);
        }
        final OutputStream out = connection.getOutputStream();
        // begin transport
        transport.writeRequest(out, request.body, token);
        String result;
        // Any status other than 200 returns null without reading the body.
        if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
            result = null;
        } else {
            final InputStream is = connection.getInputStream();
            // begin read response
            final String content = transport.readResponse(is);
            try {
                out.close();
                is.close();
            } catch (Exception e) {
            }
            result = response.append(content).toString();
        }
        return result;
    }


    /**
     * 生成8位密钥
     */
    private static String randomToken() {
        int sLength = 8;
        char[] content = new char[sLength];
        SecureRandom random = new SecureRandom();
        // Draws values from 0 to 254 until 8 are kept. Because both bounds are strict, only b..y
        // (98..121) and B..Y (66..89) pass. The two ranges do not overlap, so each draw adds at
        // most one char. Example: 100 gives 'd', while 97 ('a') is dropped.
        for (int k = 0; k < sLength; ) {
            int r = (int) (random.nextDouble() * 255);
            if (r < 'z' && r > 'a') {
                content[k++] = (char) r;
            }
            if (r < 'Z' && r > 'A') {
                content[k++] = (char) r;
            }
        }
        return new String(content);
    }

    interface Encryptor {
        byte[] encrypt(byte[] in, String key);
    }

    public interface Transport {
        void writeRequest(OutputStream os, String request, String key);

        String readResponse(InputStream is);
    }

    /**
     * 压缩函数
     *
     * @param src 源数组
     * @return 压缩后数组
     */
    public static byte[] deflate(byte[] src) {
        //使用Deflater对源数组进行压缩
        Deflater compressor = new Deflater(Deflater.BEST_COMPRESSION, true);
        compressor.setInput(src);
        compressor.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(src.length);
        byte[] buf = new byte[1024];
        // Drains the compressor in 1 KB chunks until it reports finished. The finish() call above
        // is what lets finished() become true; without it this loop would not end.
        while (!compressor.finished()) {
            int i = compressor.deflate(buf);
            bos.write(buf, 0, i);
        }
        compressor.end();
        try {
            bos.flush();
            bos.close();
        } catch (IOException e) {
        }
        return bos.toByteArray();
    }

    /**
     * 解压函数
     *
     * @param is 源数据流
     * @param inputCharset 字符集
     * @return 解压后的字符串
     * @throws Exception
     */
    public static String inflate(final InputStream is, String inputCharset) throws Exception {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        int fetch;
        byte[] buffers = new byte[1024];
        // Reads the whole stream into memory first, so the response must fit in memory.
        while ((fetch = is.read(buffers)) != -1) {
            bao.write(buffers, 0, fetch);
        }
        byte[] src = bao.toByteArray();

        // nowrap true matches deflate's raw format, so a zlib-wrapped response would fail to
        // decode.
        Inflater decompressor = new Inflater(true);
        decompressor.setInput(src);
        decompressor.finished();
        ByteArrayOutputStream bout = new ByteArrayOutputStream(src.length);
        byte[] buf = new byte[1024];
        while (!decompressor.finished()) {
            int i = decompressor.inflate(buf);
            // When the data ends early, inflate returns 0 and needs input or a dictionary.
            // Throwing here stops what would otherwise be an endless loop.
            if (i == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
                decompressor.end();
                throw new IOException("incomplete compressed data");
            }
            bout.write(buf, 0, i);
        }
        decompressor.end();
        try {
            bout.flush();
            bout.close();
        } catch (IOException e) {
        }
        //响应数据
        return bout.toString(inputCharset);
    }


}
