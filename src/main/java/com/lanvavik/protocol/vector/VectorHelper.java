package com.lanvavik.protocol.vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The usage-report reply table: retCode (an int in slot 0) and newId (a string in slot 1).
 */
public final class VectorHelper extends com.google.flatbuffers.Table {

    public static VectorHelper getRootAsVectorHelper(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        VectorHelper table = new VectorHelper();
        table.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return table;
    }

    public int retCode() {
        int o = __offset(4);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public String newId() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }
}
