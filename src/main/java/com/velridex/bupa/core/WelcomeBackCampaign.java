/*
 * Immutable campaign summary with name, descriptions, target and progress figures, image URLs,
 * status and unit label. It can only be built from a Parcel and travels between Android components
 * through CREATOR. Some fields are public final for direct reads, and the rest are private with no
 * getters.
 */
package com.velridex.bupa.core;

import android.os.Parcel;
import android.os.Parcelable;

public class WelcomeBackCampaign implements Parcelable {

    private final int campaignId;
    public final String name;
    private final String shortDescription;
    private final String longDescription;
    public final int target;
    public final int progress;
    private final String bannerImageUrl;
    public final String eventFeedIconUrl;
    private final String status;
    private final int myUnits;
    private final String challengeUnitLabel;
    public final int myProgress;

    //parcel stuff
    public static final String PARCELABLE_ID = "com.bupa.boost.parcel" + WelcomeBackCampaign.class.getName();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve values in a fixed order of ints and strings, and the private constructor reads
     * them back in exactly this order. Adding or moving a field means changing both places
     * together, or later values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.campaignId);;
        dest.writeString(this.name);
        dest.writeString(this.shortDescription);
        dest.writeString(this.longDescription);
        dest.writeInt(this.target);
        dest.writeInt(this.progress);
        dest.writeString(this.bannerImageUrl);
        dest.writeString(this.eventFeedIconUrl);
        dest.writeString(this.status);
        dest.writeInt(this.myUnits);
        dest.writeString(this.challengeUnitLabel);
        dest.writeInt(this.myProgress);
    }

    public static final Parcelable.Creator<WelcomeBackCampaign> CREATOR
            = new Parcelable.Creator<WelcomeBackCampaign>() {

        public WelcomeBackCampaign createFromParcel(Parcel in) {
            return new WelcomeBackCampaign(in);
        }

        public WelcomeBackCampaign[] newArray(int size) {
            return new WelcomeBackCampaign[size];
        }
    };

    /**
     * Constructor.
     *
     * @param in The parcel
     */
    private WelcomeBackCampaign(Parcel in) {
        this.campaignId = in.readInt();
        this.name = in.readString();
        this.shortDescription = in.readString();
        this.longDescription = in.readString();
        this.target = in.readInt();
        this.progress = in.readInt();
        this.bannerImageUrl = in.readString();
        this.eventFeedIconUrl = in.readString();
        this.status = in.readString();
        this.myUnits = in.readInt();
        this.challengeUnitLabel = in.readString();
        this.myProgress = in.readInt();
    }
}
