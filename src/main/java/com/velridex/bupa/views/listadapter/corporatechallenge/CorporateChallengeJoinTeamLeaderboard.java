/*
 * Turns a list of campaign teams into leaderboard rows showing team name, leaderboard position and
 * formatted score. getView inflates the row only when nothing is recycled, then setCellValues
 * calls three setters, each of which looks up one text view and writes one value. Each setter
 * catches its own exceptions and logs them with Timber, so a failure in one field still leaves the
 * others filled.
 */
package com.velridex.bupa.views.listadapter.corporatechallenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.com.gdao.CampaignTeams;

import java.util.List;

import timber.log.Timber;

public class CorporateChallengeJoinTeamLeaderboard extends ArrayAdapter<CampaignTeams> {
	private final BupaActivity mCampaignActivity;

	public CorporateChallengeJoinTeamLeaderboard(BupaActivity activity, List<CampaignTeams> campaignTeams) {
		super(activity, 0, campaignTeams);
		// Kept to reach the layout inflater service; it is the same activity that ArrayAdapter
		// holds as its context.
		mCampaignActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mCampaignActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.corporate_challenge_join_teams_leaderboard_row, parent, false);
		}

		// Rows whose item is null are returned without binding and keep whatever they already
		// show.
		if (view != null && getItem(position) != null) {
			setCellValues(view, getItem(position));
		}

		return view;
	}

	private void setCellValues(View view, CampaignTeams campaignTeams) {

		if (view != null){
			setTeamName(view, campaignTeams);
			setTeamRanking(view, campaignTeams);
			setTeamPoints(view, campaignTeams);
		}

	}

	private void setTeamName(View view, CampaignTeams campaignTeams) {
		try {
			TextView tvTeamName = (TextView) view.findViewById(R.id.campaign_leaderboard_teamnameTV);
			tvTeamName.setText(campaignTeams.getTeamName());
		} catch (Exception e){
			Timber.e(e, "Error Setting Team Name");
		}
	}

	private void setTeamRanking(View view, CampaignTeams campaignTeams) {
		try {
			TextView tvRanking = (TextView) view.findViewById(R.id.campaign_leaderboard_rankingTV);
			tvRanking.setText(String.valueOf(campaignTeams.getLeaderboardPosition()));
		} catch (Exception e){
			Timber.e(e, "Error Setting Team Ranking");
		}

	}

	private void setTeamPoints(View view, CampaignTeams campaignTeams) {
		try {
			TextView tvTeamPoints = (TextView) view.findViewById(R.id.campaign_leaderboard_teamPointsTV);
			// The score goes through StringHelper.formatNumber, while the position above is
			// written with plain String.valueOf.
			tvTeamPoints.setText(StringHelper.formatNumber(campaignTeams.getScore()));
		} catch (Exception e){
			Timber.e(e, "Error Setting Team Points");
		}
	}
}
