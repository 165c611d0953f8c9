package com.velridex.bupa.core;

/**
 * Team member leaderboard with a separate entry for the current user.
 */
public class CampaignTeamMembersLeaderboardFeed {

	//Seemingly should be my member score, user leaderboard is the filter list of other members.
	private BupaCampaignTeamMemberLeaderboard me;
	private BupaCampaignTeamMemberLeaderboard[] userLeaderboard;
	
	public BupaCampaignTeamMemberLeaderboard getMe() {
		return me;
	}
	
	public BupaCampaignTeamMemberLeaderboard[] getUserLeaderboard() {
		return userLeaderboard;
	}
}
