/*
 * Holds the same seven nullable values as CampaignLeaderboard for a team: id, team name, company
 * and campaign ids, score, position and member count. All values except id are set only through
 * the constructor.
 */
package com.velridex.com.gdao;

public class CampaignMyTeam {

    private Long id;
    private String teamName;
    private Integer companyId;
    private Integer campaignId;
    private Long score;
    private Integer leaderboardPosition;
    private Integer memberCount;

    public CampaignMyTeam() {
    }

    /**
     * Arguments are stored in the order given, and any of them may be null.
     */
    public CampaignMyTeam(Long id, String teamName, Integer companyId, Integer campaignId, Long score, Integer leaderboardPosition, Integer memberCount) {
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
     * id is the one value that can change after construction.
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

    public Integer getMemberCount() {
        return memberCount;
    }

}
