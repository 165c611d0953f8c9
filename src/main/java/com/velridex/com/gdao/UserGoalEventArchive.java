/*
 * Holds one archived goal event as a plain entity with boxed fields, where null means a missing
 * value. It is filled either by Gson from JSON or by UserGoalEventArchiveDao from a database row.
 */
package com.velridex.com.gdao;

/**
 * Entity mapped to table "USER_GOAL_EVENT_ARCHIVE".
 */
public class UserGoalEventArchive {

    /**
     * Gson reads and writes this field under the JSON name eventID, the same name the DAO gives
     * its primary key column.
     */
    @com.google.gson.annotations.SerializedName("eventID")
    private Long id;

    /**
     * The JSON key ugid fills this field, while the database column is USER_GOAL_ID.
     */
    @com.google.gson.annotations.SerializedName("ugid")
    private Integer userGoalID;
    private Boolean isComplete;
    /**
     * Kept as a String and never parsed, so any comparison on it is textual.
     */
    private String forDate;
    private Integer points;

    public UserGoalEventArchive() {
    }

    public UserGoalEventArchive(Long id, Integer userGoalID, Boolean isComplete, String forDate, Integer points) {
        this.id = id;
        this.userGoalID = userGoalID;
        this.isComplete = isComplete;
        this.forDate = forDate;
        this.points = points;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserGoalID() {
        return userGoalID;
    }

    public Boolean getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(Boolean isComplete) {
        this.isComplete = isComplete;
    }

    public String getForDate() {
        return forDate;
    }

    public Integer getPoints() {
        return points;
    }

}
