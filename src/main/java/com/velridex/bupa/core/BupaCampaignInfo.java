/*
 * Holds a campaign's details and converts them into a CampaignInfo entity for the local store.
 * Nothing in the class assigns its private fields, so their values can only be set from outside,
 * for example by reflection. All getters but getUrl are private; ConvertToGreenDao, as a static
 * member of the same class, may call them.
 */
package com.velridex.bupa.core;

import com.velridex.com.gdao.CampaignInfo;

public class BupaCampaignInfo {
  private Long campaignId;
  private String name;
  private String shortDescription;
  private String longDescription;
  private String endDate;
  private Long target;
  private Integer joinedUserCount;
  private Boolean userJoined;
  private Long progress;
  private String bannerImageUrl; //url
  private String eventFeedIconUrl; //url
  private String status;
  private Long myUnits;
  private String challengeUnitLabel;
  private Long myProgress;
  /**
   * Primitive ints, like the other two int fields below, read 0 when never set, unlike the boxed
   * fields, which stay null.
   */
  private int campaignEventTypeID;
  private int campaignEndingId;
  private String altDisplayValue;
  private String colour;
  private int goalCategoryID;
  private String url;

  private Long getCampaignId(){
    return campaignId;
  }

  private String getName(){
    return name;
  }

  private String getShortDescription(){
    return shortDescription;
  }

  private String getLongDescription(){
    return longDescription;
  }

  private String getEndDate(){
    return this.endDate;
  }

  private Integer getJoinedUserCount(){
    return joinedUserCount;
  }

  private Boolean getUserJoined(){
    return userJoined;
  }

  private Long getTarget(){
    return target;
  }

  private Long getProgress(){
    return progress;
  }

  private String getBannerImageUrl(){
    return bannerImageUrl;
  }

  private String getEventFeedIconUrl(){
    return eventFeedIconUrl;
  }

  private String getStatus(){
    return status;
  }

  private Long getMyUnits() {
    return myUnits;
  }

  private String getChallengeUnitLabel() {
    return challengeUnitLabel;
  }
  
  private Long getMyProgress() {
    return myProgress;
  }

  private int getCampaignEventTypeID() {
    return campaignEventTypeID;
  }

  private int getCampaignEndingId() {
    return campaignEndingId;
  }

  /**
   * The only public getter; every other getter is private.
   */
  public String getUrl() {
    return url;
  }

  private String getAltDisplayValue() {
    return altDisplayValue;
  }

  private String getColour() {
    return colour;
  }

  private int getGoalCategoryID() {
    return goalCategoryID;
  }

  /**
   * A null argument throws NullPointerException at the first getter. Arguments are positional, so
   * their order must follow the CampaignInfo constructor. That order differs from the field order
   * here: myProgress comes after campaignEndingId, and colour comes before altDisplayValue. Adding
   * a field means checking both lists.
   */
  public static CampaignInfo ConvertToGreenDao(BupaCampaignInfo nameCampaignInfo) {
    CampaignInfo nameCampaignInfoGDAO = new CampaignInfo (
        nameCampaignInfo.getCampaignId(),
        nameCampaignInfo.getName(),
        nameCampaignInfo.getShortDescription(), 
        nameCampaignInfo.getLongDescription(), 
        nameCampaignInfo.getEndDate(),
        nameCampaignInfo.getTarget(),
        nameCampaignInfo.getJoinedUserCount(),
        nameCampaignInfo.getUserJoined(),
        nameCampaignInfo.getProgress(),
        nameCampaignInfo.getBannerImageUrl(),
        nameCampaignInfo.getEventFeedIconUrl(),
        nameCampaignInfo.getStatus(),
        nameCampaignInfo.getMyUnits(),
        nameCampaignInfo.getChallengeUnitLabel(),
        nameCampaignInfo.getCampaignEventTypeID(),
        nameCampaignInfo.getCampaignEndingId(),
        nameCampaignInfo.getMyProgress(),
        nameCampaignInfo.getColour(),
        nameCampaignInfo.getAltDisplayValue(),
        nameCampaignInfo.getGoalCategoryID(),
        nameCampaignInfo.getUrl()
        );

    return nameCampaignInfoGDAO;
  } 
}
