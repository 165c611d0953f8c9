package com.velridex.com.gdao;

import java.util.Date;

/**
 * Records that the daily cap banner of a goal category was shown on a date, so it shows once.
 */
public class GoalCategoryCapBanner {

    private Long id;
    /**
     * This is an Integer, while GoalCategory's id is a Long.
     */
    private Integer goalCategoryId;
    /**
     * Stored as epoch milliseconds, so it keeps the time of day. Matching a calendar day needs a
     * range, not equality.
     */
    private Date dateCreated;

    public GoalCategoryCapBanner() {
    }

    public GoalCategoryCapBanner(Long id, Integer goalCategoryId, Date dateCreated) {
        this.id = id;
        this.goalCategoryId = goalCategoryId;
        this.dateCreated = dateCreated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGoalCategoryId() {
        return goalCategoryId;
    }

    public void setGoalCategoryId(Integer goalCategoryId) {
        this.goalCategoryId = goalCategoryId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }
}
