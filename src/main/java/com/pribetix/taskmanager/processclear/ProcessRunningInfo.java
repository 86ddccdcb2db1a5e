package com.pribetix.taskmanager.processclear;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One running package found by ProcessCleaner. whiteLevel: 100 middle white (system or IM app,
 * only a light kill), 101 cleanable, 102 not yet rated, 103 on the user's white list.
 */
public final class ProcessRunningInfo implements Parcelable {
    public String packageName;
    public int importance;
    public int[] pids;
    public boolean isSystem;
    public int whiteLevel = 102;
    /** PSS in KB. */
    public int useMemory;
    public String appLabel;

    public ProcessRunningInfo() {
    }

    ProcessRunningInfo(Parcel in) {
        packageName = in.readString();
        importance = in.readInt();
        pids = in.createIntArray();
        isSystem = in.readInt() != 0;
        whiteLevel = in.readInt();
        useMemory = in.readInt();
        appLabel = in.readString();
    }

    /**
     * White apps (middle white or user white list) are only killed in the background, never
     * force-stopped.
     */
    public boolean isWhiteApp() {
        return whiteLevel == 100 || whiteLevel == 103;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(importance);
        dest.writeIntArray(pids);
        dest.writeInt(isSystem ? 1 : 0);
        dest.writeInt(whiteLevel);
        dest.writeInt(useMemory);
        dest.writeString(appLabel);
    }

    public static final Creator<ProcessRunningInfo> CREATOR = new Creator<ProcessRunningInfo>() {
        @Override
        public ProcessRunningInfo createFromParcel(Parcel in) {
            return new ProcessRunningInfo(in);
        }

        @Override
        public ProcessRunningInfo[] newArray(int size) {
            return new ProcessRunningInfo[size];
        }
    };
}
