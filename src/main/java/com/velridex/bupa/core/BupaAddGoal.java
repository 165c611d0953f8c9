/*
 * Carries the fields for a goal being added, filled through setters. Several fields have setters
 * but no getters: the display order, frequency, privacy flag and user key.
 */
package com.velridex.bupa.core;

public class BupaAddGoal {
  /**
   * Boxed types, so any field left unset stays null rather than 0 or false.
   */
  private Integer goalId;
  private String text;
  private Integer displayOrder;
  private Integer goalFrequencyId;
  private Integer goalTarget;
  private Integer userSelectedGoalId;

  private Boolean isPrivate;
  private long[] privacyTeamIDs;
  private String userKey;

  public long[] getPrivacyTeamIDs() {
    return privacyTeamIDs;
  }

  /**
   * Keeps the caller's array itself, so later changes to that array show through
   * getPrivacyTeamIDs.
   */
  public void setPrivacyTeamIDs(long[] privacyTeamIDs) {
    this.privacyTeamIDs = privacyTeamIDs;
  }

  public void setUserKey(String userKey) {
    this.userKey = userKey;
  }

  public Integer getGoalId() {
    return goalId;
  }

  public void setGoalId(Integer goalId) {
    this.goalId = goalId;
  }

  public void setDisplayOrder(Integer displayOrder) {
    this.displayOrder = displayOrder;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setGoalFrequencyId(Integer goalFrequencyId) {
    this.goalFrequencyId = goalFrequencyId;
  }

  public Integer getGoalTarget() {
    return goalTarget;
  }

  public void setGoalTarget(Integer goalTarget) {
    this.goalTarget = goalTarget;
  }

  public Integer getUserSelectedGoalId() {
    return userSelectedGoalId;
  }

  public void setUserSelectedGoalId(Integer userSelectedGoalId) {
    this.userSelectedGoalId = userSelectedGoalId;
  }

  public void setIsPrivate(Boolean isPrivate) {
    this.isPrivate = isPrivate;
  }
}
