/*
 * Carries one user goal's fields and converts them into a UserGoal record stamped with a
 * completion date. arrayToCsv flattens the privacy team ids into text for that record.
 */
package com.velridex.bupa.core;

import com.velridex.com.gdao.UserGoal;

import java.util.Date;

public class BupaUserGoal {
    private Integer ugid;
    private String category;
    private Integer eventsCompleted;
    private Integer requiredEvents;
    private Integer completeToday;
    private Integer gfid;
    private Integer order;
    private String goalCategory;
    private Integer usgid;
    private Integer gid;
    private Integer displayOrder;
    private Integer currentStreak;
    private Integer maxStreak;
    private Integer goalId;
    private Integer goalCategoryId;
    private String description;
    private Date date;
    private int[] privacyTeamIDs;
    private Integer goalTarget;
    private Boolean createdByAdmin;

    public int[] getPrivacyTeamIDs() {
        return this.privacyTeamIDs;
    }

    public Integer getUsgid() {
        return this.usgid;
    }

    public Integer getGoalId() {
        return this.goalId;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Appends each id followed by a comma, so the trailing comma stays: {3, 7} gives "3,7,". A
     * null array throws NullPointerException.
     */
    public String arrayToCsv(int[] ids) {
        String post = "";
        for (int id : ids) {
            post = post + id + ",";
        }
        return post;
    }

    /**
     * Stores completionDate on this object as a side effect. completionDate, completeToday, ugid
     * and the privacy ids must all be non-null, or this throws NullPointerException.
     */
    public UserGoal createUserGoalGreenDAO(Date completionDate) {
        this.date = completionDate;
        // Milliseconds become whole seconds, so 1,000,000,500 ms gives 1,000,000, and a goal with
        // ugid 12 then gets id 1,000,012.
        Long unixDate =  this.date.getTime() / 1000;

        UserGoal userGoal = new UserGoal();

        Boolean complete = false;
        // Only a value of exactly 1 counts as complete; 0 or any other number leaves the flag
        // false.
        if (this.completeToday.intValue() == 1) {
            complete = true;
        }

        // The id combines the goal id with the completion time in seconds
        return new UserGoal((this.ugid + unixDate), this.ugid, this.gid, this.eventsCompleted, this.requiredEvents, complete, this.gfid, order, goalCategory, usgid, displayOrder, currentStreak, maxStreak, goalId, description, goalCategoryId, category, this.date, arrayToCsv(this.getPrivacyTeamIDs()), this.goalTarget, this.createdByAdmin);
    }
}
