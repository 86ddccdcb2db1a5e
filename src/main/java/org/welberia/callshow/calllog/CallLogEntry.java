/*
 * Plain holder filled by ContactLookup.findCallLogByNumber. The count and duration are kept as
 * strings, and latelyTime is -1 when no matching call was found.
 */
package org.welberia.callshow.calllog;

/**
 * A Simple Entity for a Call Log Entry.
 */
public final class CallLogEntry {

    public String phoneNum;
    public long latelyTime;
    public String latelyCount;
    public String duration;

    @Override
    public String toString() {
        return "CallLogEntry{" +
                "phoneNum='" + phoneNum + '\'' +
                ", latelyTime=" + latelyTime +
                ", latelyCount='" + latelyCount + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
