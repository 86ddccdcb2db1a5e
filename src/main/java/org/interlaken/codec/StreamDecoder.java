package org.interlaken.codec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads values in the wire format of {@link StreamEncoder}.
 */
public class StreamDecoder {

    private final DataInputStream in;

    public StreamDecoder(InputStream in) {
        this.in = new DataInputStream(in);
    }

    public byte readByte() throws IOException {
        return in.readByte();
    }

    public short readShort() throws IOException {
        return in.readShort();
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public long readLong() throws IOException {
        return in.readLong();
    }

    public float readFloat() throws IOException {
        return in.readFloat();
    }

    public double readDouble() throws IOException {
        return in.readDouble();
    }

    public boolean readBoolean() throws IOException {
        return in.readByte() != 0;
    }

    public String readString() throws IOException {
        byte[] b = readBytes();
        return b == null ? null : new String(b, "UTF-8");
    }

    public byte[] readBytes() throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    public String[] readStringArray() throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        String[] v = new String[n];
        for (int i = 0; i < n; i++) {
            v[i] = readString();
        }
        return v;
    }

    public Object[] readObjectArray() throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        Object[] v = new Object[n];
        for (int i = 0; i < n; i++) {
            byte tag = in.readByte();
            switch (tag) {
                case StreamEncoder.TAG_NULL: v[i] = null; break;
                case StreamEncoder.TAG_BYTE: v[i] = readByte(); break;
                case StreamEncoder.TAG_SHORT: v[i] = readShort(); break;
                case StreamEncoder.TAG_INT: v[i] = readInt(); break;
                case StreamEncoder.TAG_LONG: v[i] = readLong(); break;
                case StreamEncoder.TAG_BOOLEAN: v[i] = readBoolean(); break;
                case StreamEncoder.TAG_FLOAT: v[i] = readFloat(); break;
                case StreamEncoder.TAG_DOUBLE: v[i] = readDouble(); break;
                case StreamEncoder.TAG_BYTES: v[i] = readBytes(); break;
                case StreamEncoder.TAG_STRING: v[i] = readString(); break;
                default: throw new IOException("bad tag " + tag);
            }
        }
        return v;
    }
}
