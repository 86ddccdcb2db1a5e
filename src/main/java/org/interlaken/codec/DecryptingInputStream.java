package org.interlaken.codec;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Undoes {@link EncryptingOutputStream} with the same seed.
 */
public class DecryptingInputStream extends FilterInputStream {

    private int key;

    public DecryptingInputStream(InputStream in, byte seed) {
        super(in);
        this.key = seed & 0xff;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b < 0) {
            return b;
        }
        int v = (b ^ key) & 0xff;
        key = (key * 31 + 17) & 0xff;
        return v;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        for (int i = 0; i < n; i++) {
            int v = (b[off + i] ^ key) & 0xff;
            key = (key * 31 + 17) & 0xff;
            b[off + i] = (byte) v;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long i = 0;
        while (i < n && read() >= 0) {
            i++;
        }
        return i;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
