/*
 * An immutable event holding an int id and up to two optional payloads. The shorter constructors
 * leave the payloads they omit as null. toString prints the id and both payloads.
 */
package com.taldario.fw.event;

public final class ApusEvent {
    public final int eventId;
    public final Object item;
    public final Object itemExtra;

    public ApusEvent(int eventId) {
        this(eventId, null, null);
    }

    public ApusEvent(int eventId, Object item) {
        this(eventId, item, null);
    }

    public ApusEvent(int eventId, Object item, Object itemExtra) {
        this.eventId = eventId;
        this.item = item;
        this.itemExtra = itemExtra;
    }

    @Override public final String toString() {
        return "ApusEvent{" +
                "id=" + eventId +
                "item=" + item +
                "itemExtra=" + itemExtra +
                '}';
    }
}
