/*
 * Holds one campaign row of twenty-one nullable values, with id as the table key. Every value
 * except id is set only through the full constructor and read back through getters. id also has a
 * setter, so the DAO can write back the row id that SQLite assigns when an entity with a null id
 * is inserted.
 */
package com.velridex.com.gdao;

/**
 * Entity mapped to table "CAMPAIGN_INFO".
 */
public class CampaignInfo {

    /**
     * Key column campaignID; it is null before the first insert and is then filled by the DAO from
     * the new row id.
     */
    private Long id;
    private String name;
    private String shortDescription;
    private String longDescription;
    /**
     * Kept as the text it was given; nothing here parses it.
     */
    private String endDate;
    private Long target;
    /**
     * Held as Integer but stored in an INTEGER column alongside the Long-typed values; readEntity
     * reads these with getInt and the Long ones with getLong.
     */
    private Integer joinedUserCount;
    /**
     * Stored as INTEGER 1 or 0, and a null stays NULL, so the value has three states.
     */
    private Boolean userJoined;
    private Long progress;
    private String bannerImageUrl;
    private String eventFeedIconUrl;
    private String status;
    private Long myUnits;
    private String challengeUnitLabel;
    private Integer campaignEventTypeID;
    private Integer campaignEndingId;
    private Long myProgress;
    private String colour;
    private String altDisplayValue;
    private Integer goalCategoryID;
    private String url;

    public CampaignInfo() {
    }

    /**
     * Argument order must match the column ordinals 0 to 20 that the DAO's readEntity passes in.
     * Swapping two arguments of the same type, such as name and shortDescription, would still
     * compile but would store each value in the other field.
     */
    public CampaignInfo(Long id, String name, String shortDescription, String longDescription, String endDate, Long target, Integer joinedUserCount, Boolean userJoined, Long progress, String bannerImageUrl, String eventFeedIconUrl, String status, Long myUnits, String challengeUnitLabel, Integer campaignEventTypeID, Integer campaignEndingId, Long myProgress, String colour, String altDisplayValue, Integer goalCategoryID, String url) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.longDescription = longDescription;
        this.endDate = endDate;
        this.target = target;
        this.joinedUserCount = joinedUserCount;
        this.userJoined = userJoined;
        this.progress = progress;
        this.bannerImageUrl = bannerImageUrl;
        this.eventFeedIconUrl = eventFeedIconUrl;
        this.status = status;
        this.myUnits = myUnits;
        this.challengeUnitLabel = challengeUnitLabel;
        this.campaignEventTypeID = campaignEventTypeID;
        this.campaignEndingId = campaignEndingId;
        this.myProgress = myProgress;
        this.colour = colour;
        this.altDisplayValue = altDisplayValue;
        this.goalCategoryID = goalCategoryID;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    /**
     * Called after insert with the assigned row id: rowId 7 gives id 7.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getEndDate() {
        return endDate;
    }

    public Long getTarget() {
        return target;
    }

    public Integer getJoinedUserCount() {
        return joinedUserCount;
    }

    public Boolean getUserJoined() {
        return userJoined;
    }

    public Long getProgress() {
        return progress;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getEventFeedIconUrl() {
        return eventFeedIconUrl;
    }

    public String getStatus() {
        return status;
    }

    public Long getMyUnits() {
        return myUnits;
    }

    public String getChallengeUnitLabel() {
        return challengeUnitLabel;
    }

    public Integer getCampaignEventTypeID() {
        return campaignEventTypeID;
    }

    public Integer getCampaignEndingId() {
        return campaignEndingId;
    }

    public Long getMyProgress() {
        return myProgress;
    }

    public String getColour() {
        return colour;
    }

    public String getAltDisplayValue() {
        return altDisplayValue;
    }

    public Integer getGoalCategoryID() {
        return goalCategoryID;
    }

    public String getUrl() {
        return url;
    }

}
