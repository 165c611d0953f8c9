package com.velridex.com.gdao;

/**
 * A "create your own" goal template from the backend. goalId is the custom goal id the created
 * user goal gets (one of the ids GoalsOfflineDB treats as custom); the id is the template's own.
 */
public class CustomGoalCategory {

    /**
     * All fields are boxed, so a NULL column reads back as null rather than 0 or false. Callers
     * must check for null before unboxing.
     */
    private Long id;
    private Integer goalId;
    private String description;
    private Integer points;
    private Integer completePoints;
    private Integer streakBonus;
    private Boolean popular;
    private String category;
    private Boolean isCustom;

    public CustomGoalCategory() {
    }

    /** Argument order matches the column order that CustomGoalCategoryDao.readEntity passes in. */
    public CustomGoalCategory(Long id, Integer goalId, String description, Integer points, Integer completePoints, Integer streakBonus, Boolean popular, String category, Boolean isCustom) {
        this.id = id;
        this.goalId = goalId;
        this.description = description;
        this.points = points;
        this.completePoints = completePoints;
        this.streakBonus = streakBonus;
        this.popular = popular;
        this.category = category;
        this.isCustom = isCustom;
    }

    public Long getId() {
        return id;
    }

    /**
     * Only the id has a setter; the DAO writes the SQLite row id back through it after insert.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGoalId() {
        return goalId;
    }

    public String getDescription() {
        return description;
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

    public String getCategory() {
        return category;
    }

    public Boolean getIsCustom() {
        return isCustom;
    }
}
