/*
 * Holds one team row of a campaign leaderboard table, keyed by id, with all values nullable. Every
 * value except id is set once through the constructor; id has a setter so the DAO can store the
 * row id SQLite assigns on insert.
 */
package com.velridex.com.gdao;

/**
 * Entity mapped to table "CAMPAIGN_LEADERBOARD".
 */
public class CampaignLeaderboard {

    private Long id;
    private String teamName;
    private Integer companyId;
    private Integer campaignId;
    private Long score;
    private Integer leaderboardPosition;
    private Integer memberCount;

    public CampaignLeaderboard() {
    }

    /**
     * Argument order must match column ordinals 0 to 6, because readEntity passes values by
     * position.
     */
    public CampaignLeaderboard(Long id, String teamName, Integer companyId, Integer campaignId, Long score, Integer leaderboardPosition, Integer memberCount) {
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

    public Integer getMemberCount() {
        return memberCount;
    }

}
