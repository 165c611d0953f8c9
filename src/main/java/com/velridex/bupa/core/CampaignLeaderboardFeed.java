/*
 * Holds the current user's team and the array of teams on a campaign leaderboard, read through
 * getters only.
 */
package com.velridex.bupa.core;

public class CampaignLeaderboardFeed {

	private BupaCampaignTeam myTeam;
	private BupaCampaignTeam[] leaderboard;
	
	public BupaCampaignTeam getMyTeam() {
		return myTeam;
	}
	
	public BupaCampaignTeam[] getLeaderboard() {
		return leaderboard;
	}
	
}
