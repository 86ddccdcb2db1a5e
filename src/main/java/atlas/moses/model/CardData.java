/*
 * Card model passed between components as a Parcelable. Both constructors first set type,
 * expireTime and showCount to -1 and flags to 0x1ffff. The Parcel constructor then overwrites
 * these by reading fields in exactly the order writeToParcel writes them. Fields outside that
 * sequence, such as sortOrder, startTime, endTime, ownerId, links and the origin ids, are not
 * parcelled and come back null, zero or false. isOutOfSchedule checks type-23 cards against a
 * daily HHmmss window.
 */
package atlas.moses.model;

import android.os.Parcel;
import android.os.Parcelable;

import atlas.moses.command.TriggerCommand;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CardData implements Parcelable {

    public static final Parcelable.Creator<CardData> CREATOR = new Creator<CardData>() {
        @Override
        public CardData createFromParcel(Parcel source) {
            return new CardData(source);
        }

        @Override
        public CardData[] newArray(int size) {
            return new CardData[size];
        }
    };
    /**
     * Both fields are static, so every instance shares them. isOutOfSchedule resets currentDate's
     * time before each format.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss", Locale.US);
    private static final Date currentDate = new Date();
    public String adId;
    public String title;
    public String subtitle;
    public String description;
    public String iconUrl;
    public String clickUrl;
    public int type;
    public boolean installed;
    public boolean clicked;
    public int priority;
    public String deepLink;
    public String imageUrl;
    public String packageName;
    public int rating;
    public String startHms;
    public String endHms;
    public long startMillis;
    public long endMillis;
    public long loadedAt;
    public String startTime;
    public String endTime;
    public int sortOrder;
    public boolean visible;
    public String extra;
    public String ownerId;
    public List<LinkData> links;
    public TriggerCommand payload;
    public long expireTime;
    /**
     * transient only excludes flags from Java serialization. writeToParcel still writes it
     * explicitly.
     */
    public transient int flags;
    public int showCount;
    /** Ids and labels of the card's origin, read by the card stats; not parcelled. */
    public String id;
    public String contentId;
    public String source;
    public String category;
    public String strategy;
    public String tag;

    public CardData() {
        type = -1;
        expireTime = -1;
        showCount = -1;
        flags = 0x1ffff;
    }

    protected CardData(Parcel source) {
        type = -1;
        expireTime = -1;
        showCount = -1;
        flags = 0x1ffff;
        // Each read must match the type and position of the matching write in writeToParcel. One
        // extra or missing read shifts every later field.
        adId = source.readString();
        title = source.readString();
        subtitle = source.readString();
        description = source.readString();
        iconUrl = source.readString();
        clickUrl = source.readString();
        type = source.readInt();
        installed = source.readByte() != 0;
        clicked = source.readByte() != 0;
        priority = source.readInt();
        deepLink = source.readString();
        imageUrl = source.readString();
        packageName = source.readString();
        rating = source.readInt();
        startHms = source.readString();
        endHms = source.readString();
        startMillis = source.readLong();
        endMillis = source.readLong();
        loadedAt = source.readLong();
        visible = source.readByte() != 0;
        extra = source.readString();
        // payload travels as a Serializable, so a TriggerCommand must be serializable. A null
        // payload is written and read back as null.
        payload = (TriggerCommand) source.readSerializable();
        expireTime = source.readLong();
        showCount = source.readInt();
        flags = source.readInt();
    }

    /**
     * For type 23 cards, tells whether the current HHmmss time lies outside the
     * startHms..endHms window (a window with start >= end wraps past midnight).
     */
    public final boolean isOutOfSchedule() {
        boolean outside = false;
        if (type == 23) {
            try {
                // A null or non-numeric startHms or endHms throws here, and the catch then reports
                // false (not outside).
                long start = Long.parseLong(startHms);
                long end = Long.parseLong(endHms);
                currentDate.setTime(System.currentTimeMillis());
                // Formatting as HHmmss and parsing to a long makes times compare as numbers, e.g.
                // 09:05:00 becomes 90500.
                long current = Long.parseLong(timeFormat.format(currentDate));
                // Wrapping window, e.g. start 220000 and end 60000. Current 230000 is not below
                // start, so it is inside (false). Current 120000 is below start and above end, so
                // it is outside (true). When start equals end, no time can be both below start and
                // above end, so the card is never outside.
                if (start >= end) {
                    return current < start && current > end;
                }
                // Both bounds are inclusive. With start 90000 and end 170000, 80000 is outside,
                // while 90000 and 170000 are inside.
                if (current < start || current > end) {
                    outside = true;
                }
                return outside;
            } catch (Exception e) {
                return outside;
            }
        }
        return outside;
    }

    @Override
    public String toString() {
        // Delegates to Object's identity-based string.
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adId);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeString(clickUrl);
        dest.writeInt(type);
        // Each boolean is written as one byte, 1 or 0, and is read back as "not zero".
        dest.writeByte(installed ? (byte) 1 : (byte) 0);
        dest.writeByte(clicked ? (byte) 1 : (byte) 0);
        dest.writeInt(priority);
        dest.writeString(deepLink);
        dest.writeString(imageUrl);
        dest.writeString(packageName);
        dest.writeInt(rating);
        dest.writeString(startHms);
        dest.writeString(endHms);
        dest.writeLong(startMillis);
        dest.writeLong(endMillis);
        dest.writeLong(loadedAt);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeString(extra);
        dest.writeSerializable(payload);
        dest.writeLong(expireTime);
        dest.writeInt(showCount);
        dest.writeInt(this.flags);
    }
}
