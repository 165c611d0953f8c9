/*
 * Holds one member's entry on a campaign team leaderboard and converts entries into
 * CampaignTeamMemberLeaderboard entities, either singly or as a list.
 */
package com.velridex.bupa.core;

import com.google.gson.annotations.SerializedName;
import com.velridex.com.gdao.CampaignTeamMemberLeaderboard;

import java.util.ArrayList;
import java.util.List;

public class BupaCampaignTeamMemberLeaderboard {
  /**
   * Gson reads the JSON key userKey into this field.
   */
  @SerializedName("userKey")
  private Long userId;
  private String name;
  private Integer userLevel;
  private String profileImageUrl;
  private Long score;

  private String teamName;
  private Integer leaderboardPosition;
  /**
   * Primitive, so a missing value reads as false; isThisUsersEvent returns it.
   */
  private boolean isMe;
  private Integer teamId;

  public boolean isThisUsersEvent() {
    return this.isMe;
  }

  public Long getUserID() {
    return userId;
  }

  public String getName() {
    return name;
  }

  public Integer getUserLevel() {
    return userLevel;
  }

  public String getProfileImageUrl() {
    return profileImageUrl;
  }

  public Long getScore() {
    return score;
  }

  private String getTeamName() {
    return teamName;
  }

  public Integer getLeaderboardPosition() {
    return leaderboardPosition;
  }

  /**
   * Keeps the array order. An empty array gives an empty list, and a null array throws
   * NullPointerException. Each entry is built with the same argument list as the single-member
   * overload below, so a change to one must be copied to the other.
   */
  public static List<CampaignTeamMemberLeaderboard> ConvertToGreenDao(BupaCampaignTeamMemberLeaderboard[] nameCampaignTeamMemberLeaderboards) {
    List<CampaignTeamMemberLeaderboard> nameCampaignTeamMemberLeaderboardGDAO = new ArrayList<CampaignTeamMemberLeaderboard>();

    for (BupaCampaignTeamMemberLeaderboard member : nameCampaignTeamMemberLeaderboards){
      nameCampaignTeamMemberLeaderboardGDAO.add(
          new CampaignTeamMemberLeaderboard(
              member.getUserID(), 
              member.getName(),
              member.getUserLevel(),
              member.getProfileImageUrl(), 
              member.getScore(), 
              member.getTeamName(),
              member.getLeaderboardPosition(),
              member.isThisUsersEvent(),
              member.getTeamId()
              )
          );
    } 

    return nameCampaignTeamMemberLeaderboardGDAO;
  }

  /**
   * Arguments are positional: user ID, name, level, image URL, score, team name, position, the
   * isMe flag, then team ID. A null member throws NullPointerException.
   */
  public static CampaignTeamMemberLeaderboard ConvertToGreenDao(BupaCampaignTeamMemberLeaderboard member) {
    return new CampaignTeamMemberLeaderboard(
        member.getUserID(), 
        member.getName(),
        member.getUserLevel(),
        member.getProfileImageUrl(), 
        member.getScore(), 
        member.getTeamName(),
        member.getLeaderboardPosition(),
        member.isThisUsersEvent(),
        member.getTeamId()
        );
  }

  public Integer getTeamId() {
    return teamId;
  }
}
