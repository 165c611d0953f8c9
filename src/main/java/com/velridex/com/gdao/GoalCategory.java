package com.velridex.com.gdao;

/**
 * A goal category (pillar) from the backend. display marks the categories listed on the category
 * selector; dailyLimit is how many of its goals count towards the daily cap.
 */
public class GoalCategory {

    /**
     * dailyLimit and display stay null when their columns are NULL, so they need a null check
     * before unboxing.
     */
    private Long id;
    private String goalCategoryName;
    private Integer dailyLimit;
    private Boolean display;

    public GoalCategory() {
    }

    public GoalCategory(Long id, String goalCategoryName, Integer dailyLimit, Boolean display) {
        this.id = id;
        this.goalCategoryName = goalCategoryName;
        this.dailyLimit = dailyLimit;
        this.display = display;
    }

    public Long getId() {
        return id;
    }

    /**
     * Set by GoalCategoryDao after insert.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getGoalCategoryName() {
        return goalCategoryName;
    }

    public Integer getDailyLimit() {
        return dailyLimit;
    }

    public Boolean getDisplay() {
        return display;
    }
}
