/*
 * Holds one team's nullable fields. CampaignTeamsDao reads rows into it through the seven-argument
 * constructor and writes it back through the getters.
 */
package com.velridex.com.gdao;

import com.google.gson.annotations.SerializedName;

/**
 * A team of the current campaign, as listed to join and ranked by score. The backend sends the
 * team id as "campaignTeamId", which is also the key column.
 */
public class CampaignTeams {

    /**
     * Gson maps the JSON name campaignTeamId onto this field, the same name as the key column in
     * CampaignTeamsDao.
     */
    @SerializedName("campaignTeamId")
    private Long id;
    private String teamName;
    private Integer companyId;
    private Integer campaignId;
    private Long score;
    private Integer leaderboardPosition;
    private Integer memberCount;

    public CampaignTeams() {
    }

    public CampaignTeams(Long id, String teamName, Integer companyId, Integer campaignId, Long score, Integer leaderboardPosition, Integer memberCount) {
        this.id = id;
        this.teamName = teamName;
        this.companyId = companyId;
        this.campaignId = campaignId;
        this.score = score;
        this.leaderboardPosition = leaderboardPosition;
        this.memberCount = memberCount;
    }

    public Long getId() {
        return id;
    }

    /**
     * CampaignTeamsDao calls this after an insert to store the row id as the key.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getTeamName() {
        return teamName;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public Long getScore() {
        return score;
    }

    public Integer getLeaderboardPosition() {
        return leaderboardPosition;
    }

    /**
     * Apart from setId, this is the only setter, so leaderboardPosition is the one non-key field
     * that can change after construction.
     */
    public void setLeaderboardPosition(Integer leaderboardPosition) {
        this.leaderboardPosition = leaderboardPosition;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

}
