/*
 * Describes a goal banner, with its xp, goal category, description and the texts for the banner
 * and its popup, and makes it Parcelable. The Gson annotations map the short JSON keys ugbid and
 * gcid onto the longer field names. writeToParcel and the private parcel constructor must handle
 * the fields in the same order for a banner to round-trip through a Parcel.
 */
package com.velridex.bupa.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * User goal banner.
 */
public class GoalBanner implements Parcelable {

    private int campaignEventTypeID;
    @SerializedName("ugbid")
    private int userGoalBannerID;
    private int xp;
    @SerializedName("gcid")
    private int goalCategoryID;
    private String goalCategory;
    private String goalDescription;
    private String goalBannerText;
    private String goalPopupText;

    //parcel stuff
    public static final String PARCELABLE_ID = "com.bupa.boost.parcel" + GoalBanner.class.getName();

    public int getXp() {
        return this.xp;
    }

    public int getGoalCategoryID() {
        return this.goalCategoryID;
    }

    public String getGoalCategory() {
        return this.goalCategory;
    }

    public String getGoalDescription() {
        return this.goalDescription;
    }

    public String getGoalBannerText() {
        return this.goalBannerText;
    }

    public int getCampaignEventTypeID() {
        return this.campaignEventTypeID;
    }

    public void setCampaignEventTypeID(int value){
        this.campaignEventTypeID = value;
    }

    public void setXp(int value) {
        this.xp = value;
    }

    public void setGoalCategoryID(int value) {
        this.goalCategoryID = value;
    }

    public void setGoalCategory(String value) {
        this.goalCategory = value;
    }

    public void setGoalDescription(String value) {
        this.goalDescription = value;
    }

    public void setGoalBannerText(String value) {
        this.goalBannerText = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is userGoalBannerID, xp and goalCategoryID, then the four strings. The parcel
     * constructor reads in exactly this order, so inserting or reordering a field in one place
     * without the other shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userGoalBannerID);
        dest.writeInt(xp);
        dest.writeInt(goalCategoryID);
        dest.writeString(goalCategory);
        dest.writeString(goalDescription);
        dest.writeString(goalBannerText);
        dest.writeString(goalPopupText);
    }

    public static final Parcelable.Creator<GoalBanner> CREATOR
            = new Parcelable.Creator<GoalBanner>() {
        public GoalBanner[] newArray(int size) {
            return new GoalBanner[size];
        }

        public GoalBanner createFromParcel(Parcel in) {
            return new GoalBanner(in);
        }
    };

    /**
     * Parcel constructor.
     * @param in The input
     */
    private GoalBanner(Parcel in) {
        this.userGoalBannerID = in.readInt();
        this.xp = in.readInt();
        this.goalCategoryID = in.readInt();
        this.goalCategory = in.readString();
        this.goalDescription = in.readString();
        this.goalBannerText = in.readString();
        this.goalPopupText = in.readString();
    }

    /**
     * Constructor.
     */
    public GoalBanner() {

    }

    /**
     * Accessor mutator: GoalPopupText.
     * @return The goal popup text
     */
    public String getGoalPopupText() {
        return goalPopupText;
    }

    /**
     * Accessor mutator: GoalPopupText.
     * @param goalPopupText The goal popup text
     */
    public void setGoalPopupText(String goalPopupText) {
        this.goalPopupText = goalPopupText;
    }
}
