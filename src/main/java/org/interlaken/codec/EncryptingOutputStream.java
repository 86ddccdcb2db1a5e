package org.interlaken.codec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Scrambles each byte with a running key that starts at the seed: out = b ^ key, then the key
 * becomes key * 31 + 17 (mod 256). {@link DecryptingInputStream} with the same seed undoes it.
 */
public class EncryptingOutputStream extends FilterOutputStream {

    private int key;

    public EncryptingOutputStream(OutputStream out, byte seed) {
        super(out);
        this.key = seed & 0xff;
    }

    @Override
    public void write(int b) throws IOException {
        out.write((b ^ key) & 0xff);
        key = (key * 31 + 17) & 0xff;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        for (int i = 0; i < len; i++) {
            write(b[off + i]);
        }
    }
}
