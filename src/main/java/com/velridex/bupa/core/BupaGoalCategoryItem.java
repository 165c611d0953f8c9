/*
 * Holds one goal category with its description and two numeric ids, and passes it between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor form a pair that
 * must keep the same layout: two strings, then two ints.
 */
package com.velridex.bupa.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * a {@link com.velridex.bupa.core.BupaGoalCategoryItem} provides a POJO
 * for the view layer to wire up to a graphical representation.
 */
public class BupaGoalCategoryItem implements Parcelable {

    private String category;
    private String description;
    private Integer goalCategoryId;
    private Integer goalId;

    public static final Creator<BupaGoalCategoryItem> CREATOR = new Creator<BupaGoalCategoryItem>() {
        @Override
        public BupaGoalCategoryItem createFromParcel(final Parcel source) {
            return new BupaGoalCategoryItem(source);
        }

        @Override
        public BupaGoalCategoryItem[] newArray(final int size) {
            return new BupaGoalCategoryItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(description);
        // Both ids are unboxed, so goalCategoryId and goalId must be non-null before parcelling. A
        // null string, by contrast, is written and read back as null.
        dest.writeInt(goalCategoryId);
        dest.writeInt(goalId);
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them. An id read from a Parcel
     * is never null.
     */
    private BupaGoalCategoryItem(Parcel source) {
        this.category = source.readString();
        this.description = source.readString();
        this.goalCategoryId = source.readInt();
        this.goalId = source.readInt();
    }

    /**
     * Constructor
     * @param category - the category name
     * @param description - a detailed description
     * @param goalCategoryId - category id
     * @param goalId - goal id
     */
    public BupaGoalCategoryItem(String category, String description,
                                Integer goalCategoryId, Integer goalId) {
        this.category = category;
        this.description = description;
        this.goalCategoryId = goalCategoryId;
        this.goalId = goalId;

    }

    public String getCategory(){return this.category;}
    public Integer getGoalCategoryId(){return this.goalCategoryId;}
    public Integer getGoalId(){return this.goalId;}
}
