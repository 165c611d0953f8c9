/*
 * Holds one campaign team's score and leaderboard standing, and converts it into two local
 * entities: CampaignLeaderboard entries for a leaderboard list and a CampaignMyTeam for a single
 * team. Both conversions pass the same seven values in the same order.
 */
package com.velridex.bupa.core;

import com.velridex.com.gdao.CampaignLeaderboard;
import com.velridex.com.gdao.CampaignMyTeam;

import java.util.ArrayList;
import java.util.List;

public class BupaCampaignTeam {
  private Integer companyId; 
  private String teamName; 
  private Long campaignTeamId; 
  private Integer campaignId; 
  private Long score;

  private Integer leaderboardPosition;
  private Integer memberCount;

  /**
   * The constructor takes the company ID first, but both conversions pass the team ID first, then
   * the name and then the company ID.
   */
  public BupaCampaignTeam(Integer companyId, String teamName, Long campaignTeamId, 
      Integer campaignId, Long score, Integer leaderboardPosition, Integer memberCount) {
    this.companyId = companyId; 
    this.teamName = teamName; 
    this.campaignTeamId = campaignTeamId; 
    this.campaignId = campaignId; 
    this.score = score;
    this.leaderboardPosition = leaderboardPosition;
    this.memberCount = memberCount;
  }

  private Integer getCompanyId() {
    return companyId;
  }

  public String getTeamName() {
    return teamName;
  }
  
  public Long getCampaignTeamId() {
    return campaignTeamId;
  }

  private Integer getCampaignId() {
    return campaignId;
  }
  
  public Long getScore() {
    return score;
  }
  
  public Integer getLeaderboardPosition() {
    return leaderboardPosition;
  }

  /**
   * Keeps the array order in the returned list. An empty array gives an empty list, and a null
   * array throws NullPointerException.
   */
  public static List<CampaignLeaderboard> ConvertToGreenDao(BupaCampaignTeam[] nameCampaignTeams) {
    List<CampaignLeaderboard> nameCampaignTeamGDAO = new ArrayList<CampaignLeaderboard>();

    for (BupaCampaignTeam nameTeam : nameCampaignTeams){
      nameCampaignTeamGDAO.add(
          new CampaignLeaderboard(
              nameTeam.getCampaignTeamId(), 
              nameTeam.getTeamName(), 
              nameTeam.getCompanyId(), 
              nameTeam.getCampaignId(), 
              nameTeam.getScore(), 
              nameTeam.getLeaderboardPosition(),
              nameTeam.getMemberCount()
              )
          );
    } 

    return nameCampaignTeamGDAO;
  }
    
  /**
   * A null team throws NullPointerException at the first getter.
   */
  public static CampaignMyTeam ConvertToGreenDaoMyTeam(BupaCampaignTeam nameTeam) {
    return new CampaignMyTeam(
        nameTeam.getCampaignTeamId(), 
        nameTeam.getTeamName(), 
        nameTeam.getCompanyId(), 
        nameTeam.getCampaignId(), 
        nameTeam.getScore(), 
        nameTeam.getLeaderboardPosition(),
        nameTeam.getMemberCount()
        );
    }

    /**
     * Private, like the company and campaign getters, so only the conversions in this class read
     * it.
     */
    private Integer getMemberCount() {
      return memberCount;
    }
  }
