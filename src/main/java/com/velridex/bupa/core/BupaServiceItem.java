/*
 * Holds one service entry (title, short and long descriptions, url, phone number and image link)
 * and passes it between Android components as a Parcelable. The only constructor is private and
 * reads from a Parcel, so within this code new instances come from CREATOR. writeToParcel and that
 * constructor must keep the same layout: one int followed by six strings.
 */
package com.velridex.bupa.core;

import android.os.Parcel;
import android.os.Parcelable;

public class BupaServiceItem implements Parcelable {

    /**
     * id and url have no getters; in this code they are only carried through the Parcel.
     */
    private Integer id;
    private String title;
    private String description;
    private String longDescription;
    private String url;
    private String telephone;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is unboxed, so it must be non-null before parcelling. The strings may be null and
        // read back as null.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(longDescription);
        dest.writeString(url);
        dest.writeString(telephone);
        dest.writeString(imageUrl);
    }

    private BupaServiceItem(Parcel source) {
        this.id = source.readInt();
        this.title = source.readString();
        this.description = source.readString();
        this.longDescription = source.readString();
        this.url = source.readString();
        this.telephone = source.readString();
        this.imageUrl = source.readString();
    }

    public static final Creator<BupaServiceItem> CREATOR = new Creator<BupaServiceItem>() {
        @Override
        public BupaServiceItem createFromParcel(final Parcel source) {
            return new BupaServiceItem(source);
        }

        @Override
        public BupaServiceItem[] newArray(final int size) {
            return new BupaServiceItem[size];
        }
    };
}
