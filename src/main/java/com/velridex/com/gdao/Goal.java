package com.velridex.com.gdao;

/**
 * A standard goal from the backend's goal catalogue, cached so the goal selector works offline.
 * The id is the goal id a user goal refers to; category is the pillar name, e.g. "Fitness".
 */
public class Goal {

    /**
     * A NULL column stays null in these boxed fields, so unboxing a null points, completePoints or
     * streakBonus throws NullPointerException.
     */
    private Long id;
    private Integer goalCategoryId;
    private String description;
    private String category;
    private Integer points;
    private Integer completePoints;
    private Integer streakBonus;
    private Boolean popular;

    public Goal() {
    }

    /**
     * Argument order follows GoalDao's columns: category comes before points.
     */
    public Goal(Long id, Integer goalCategoryId, String description, String category, Integer points, Integer completePoints, Integer streakBonus, Boolean popular) {
        this.id = id;
        this.goalCategoryId = goalCategoryId;
        this.description = description;
        this.category = category;
        this.points = points;
        this.completePoints = completePoints;
        this.streakBonus = streakBonus;
        this.popular = popular;
    }

    public Long getId() {
        return id;
    }

    /**
     * This is the only setter. GoalDao stores the row id through it after insert, and the other
     * fields are fixed once constructed.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGoalCategoryId() {
        return goalCategoryId;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public Integer getPoints() {
        return points;
    }

    public Integer getCompletePoints() {
        return completePoints;
    }

    public Integer getStreakBonus() {
        return streakBonus;
    }

    public Boolean getPopular() {
        return popular;
    }
}
