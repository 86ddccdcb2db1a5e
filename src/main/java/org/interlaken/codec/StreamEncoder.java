package org.interlaken.codec;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes values in the wire format that {@link StreamDecoder} reads: numbers big-endian, a
 * boolean as one byte, a String as an int length (-1 for null) and its UTF-8 bytes, an array as an
 * int count (-1 for null) and its items; items of an Object[] carry a one-byte type tag.
 */
public class StreamEncoder {

    static final byte TAG_NULL = 0;
    static final byte TAG_BYTE = 1;
    static final byte TAG_SHORT = 2;
    static final byte TAG_INT = 3;
    static final byte TAG_LONG = 4;
    static final byte TAG_BOOLEAN = 5;
    static final byte TAG_STRING = 6;
    static final byte TAG_BYTES = 7;
    static final byte TAG_FLOAT = 8;
    static final byte TAG_DOUBLE = 9;

    private final DataOutputStream out;

    public StreamEncoder(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    public void write(byte v) throws IOException {
        out.writeByte(v);
    }

    public void write(short v) throws IOException {
        out.writeShort(v);
    }

    public void write(int v) throws IOException {
        out.writeInt(v);
    }

    public void write(long v) throws IOException {
        out.writeLong(v);
    }

    public void write(float v) throws IOException {
        out.writeFloat(v);
    }

    public void write(double v) throws IOException {
        out.writeDouble(v);
    }

    public void write(boolean v) throws IOException {
        out.writeByte(v ? 1 : 0);
    }

    public void write(String v) throws IOException {
        if (v == null) {
            out.writeInt(-1);
            return;
        }
        byte[] b = v.getBytes("UTF-8");
        out.writeInt(b.length);
        out.write(b);
    }

    public void write(byte[] v) throws IOException {
        if (v == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(v.length);
        out.write(v);
    }

    public void write(String[] v) throws IOException {
        if (v == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(v.length);
        for (String s : v) {
            write(s);
        }
    }

    public void write(Object[] v) throws IOException {
        if (v == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(v.length);
        for (Object o : v) {
            if (o == null) {
                out.writeByte(TAG_NULL);
            } else if (o instanceof Byte) {
                out.writeByte(TAG_BYTE);
                write(((Byte) o).byteValue());
            } else if (o instanceof Short) {
                out.writeByte(TAG_SHORT);
                write(((Short) o).shortValue());
            } else if (o instanceof Integer) {
                out.writeByte(TAG_INT);
                write(((Integer) o).intValue());
            } else if (o instanceof Long) {
                out.writeByte(TAG_LONG);
                write(((Long) o).longValue());
            } else if (o instanceof Boolean) {
                out.writeByte(TAG_BOOLEAN);
                write(((Boolean) o).booleanValue());
            } else if (o instanceof Float) {
                out.writeByte(TAG_FLOAT);
                write(((Float) o).floatValue());
            } else if (o instanceof Double) {
                out.writeByte(TAG_DOUBLE);
                write(((Double) o).doubleValue());
            } else if (o instanceof byte[]) {
                out.writeByte(TAG_BYTES);
                write((byte[]) o);
            } else {
                out.writeByte(TAG_STRING);
                write(String.valueOf(o));
            }
        }
    }

    public void flush() throws IOException {
        out.flush();
    }
}
