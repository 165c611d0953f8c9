/*
 * Holds a personalisation target's id, name, descriptions, image URL and list of goals; only the
 * chosen flag has a setter, and it stays null until set.
 */
package com.velridex.bupa.models;

import java.util.ArrayList;

public class PersonaliseGoalsTarget {

  private int targetId;
  private String name;
  private String descriptionHeader;
  private String descriptionDetailed;
  private String backgroundImageUrl;
  private Boolean chosen;
  private ArrayList<PersonalGoal> goals;

  public int getTargetId() {
    return targetId;
  }

  public String getName() {
    return name;
  }

  public String getDescriptionHeader() {
    return descriptionHeader;
  }

  public String getDescriptionDetailed() {
    return descriptionDetailed;
  }

  public String getBackgroundImageUrl() {
    return backgroundImageUrl;
  }

  public Boolean getChosen() {
    return chosen;
  }

  public void setChosen(Boolean chosen) {
    this.chosen = chosen;
  }

  /**
   * Returns the goals field itself, so changes a caller makes to the list show up in this object.
   */
  public ArrayList<PersonalGoal> getSuggestedGoals() {
      return goals;
  }
}
