/*
 * Holds a goal's category and identity, all read-only, plus a writable selectedByUser flag.
 * Because the flag is a Boolean, it stays null until it is set.
 */
package com.velridex.bupa.models;

public class PersonalGoal {
  private int goalCategoryID;
  private String goalCategory;
  private int goalID;
  private String goalName;
  private Boolean selectedByUser;

  public int getGoalCategoryID() {
    return goalCategoryID;
  }

  public String getGoalCategory() {
    return goalCategory;
  }

  public int getGoalID() {
    return goalID;
  }

  public String getGoalName() {
    return goalName;
  }

  public Boolean getSelectedByUser() {
    return selectedByUser;
  }

  public void setSelectedByUser(Boolean selectedByUser) {
    this.selectedByUser = selectedByUser;
  }
}
