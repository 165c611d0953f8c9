/*
 * Holds one badge's details and lets them cross Android component boundaries as a Parcelable.
 * writeToParcel and the private Parcel constructor must write and read the same values in the same
 * order, because a Parcel carries no field names. CREATOR is the entry point Android uses to
 * rebuild an instance. The unlock timestamp string is parsed as ISO-8601 with Joda-Time into
 * tsUnlockedAsDate, falling back to a fixed date when the string is null or empty.
 */
package com.velridex.com.gdao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.joda.time.format.ISODateTimeFormat;

public class badge implements Parcelable {

    private Long id;
    private String badgeImageName;
    private String label;
    private String longDescription;
    private String name;
    private String rewardScreenText;
    private Boolean isUnlocked;
    private Integer xpPoints;
    private String category;
    private String tsUnlocked;
    private Date tsUnlockedAsDate;

    /**
     * tsUnlocked is still null at this point, so the cached date is the fixed fallback.
     */
    public badge() {
        this.tsUnlockedAsDate = getTsUnLockedAsDate();
    }

    public badge(Long id, String category, Integer xpPoints, String name, Boolean isUnlocked, String badgeImageName, String label, String longDescription, String rewardScreenText, String tsUnlocked) {
        this.id = id;
        this.category = category;
        this.xpPoints = xpPoints;
        this.name = name;
        this.isUnlocked = isUnlocked;
        this.badgeImageName = badgeImageName;
        this.label = label;
        this.longDescription = longDescription;
        this.rewardScreenText = rewardScreenText;
        this.tsUnlocked = tsUnlocked;
        // The date is parsed only after tsUnlocked is assigned. A non-empty string that is not
        // ISO-8601 makes the Joda parser throw IllegalArgumentException here.
        this.tsUnlockedAsDate = getTsUnLockedAsDate();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public Integer getXpPoints() {
        return xpPoints;
    }

    public String getName() {
        return name;
    }

    public Boolean getIsUnlocked() {
        return isUnlocked;
    }

    public String getBadgeImageName() {
        return badgeImageName;
    }

    public String getLabel() {
        return label;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getRewardScreenText() {
        return rewardScreenText;
    }

    public String getTsUnlocked() {
        return tsUnlocked;
    }

    public Date getTsUnlockedAsDate() {
        // Parses tsUnlocked again on every call instead of returning the cached tsUnlockedAsDate
        // field.
        return getTsUnLockedAsDate();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. isUnlocked travels as an int
     * flag where 1 means true and any other value means false.
     */
    private badge(Parcel in) {
        id = in.readLong();
        category = in.readString();
        xpPoints = in.readInt();
        name = in.readString();
        badgeImageName = in.readString();
        label = in.readString();
        longDescription = in.readString();
        name = in.readString();
        rewardScreenText = in.readString();
        tsUnlocked = in.readString();
        tsUnlockedAsDate = new Date(in.readLong());
        if (in.readInt() == 1) {
            isUnlocked = true;
        } else {
            isUnlocked = false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(category);
        dest.writeInt(xpPoints);
        dest.writeString(name);
        dest.writeString(badgeImageName);
        dest.writeString(label);
        dest.writeString(longDescription);
        dest.writeString(name);
        dest.writeString(rewardScreenText);
        dest.writeString(tsUnlocked);
        // The date travels as epoch milliseconds and is rebuilt with new Date on the reading side.
        dest.writeLong(tsUnlockedAsDate.getTime());
        dest.writeInt(isUnlocked ? 1 : 0);
    }


    public static final Parcelable.Creator<badge> CREATOR = new Parcelable.Creator<badge>() {
        public badge createFromParcel(Parcel source) {
            return new badge(source);
        }

        public badge[] newArray(int size) {
            return new badge[size];
        }
    };

    private Date getTsUnLockedAsDate() {
        // The same null-or-empty test is used by both constructors and the public getter. A
        // non-empty value is parsed with Joda's ISO dateTimeParser and converted to a
        // java.util.Date instant.
        if (tsUnlocked == null || tsUnlocked.isEmpty()) {
            // fixed fallback date when no unlock timestamp is set
            return ISODateTimeFormat.dateTimeParser().parseDateTime("2000-11-05T21:48:37Z").toDate();
        } else {
            return ISODateTimeFormat.dateTimeParser().parseDateTime(tsUnlocked).toDate();
        }
    }

    public final static String PARCELABLE_ID = "com.bupa.boost.parcel" + badge.class.getName();

}
