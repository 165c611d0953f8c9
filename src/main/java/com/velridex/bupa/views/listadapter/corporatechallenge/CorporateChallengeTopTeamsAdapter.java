/*
 * Fills list rows for a campaign leaderboard, highlighting the row whose id equals the team id
 * given at construction. getView reuses or inflates the row layout and hands the item to
 * setCellValues, which sets background, rank badge, name, score and member count through one
 * helper each. The helpers are static and find their views by id, so setCellValues can fill any
 * view that carries those ids.
 */
package com.velridex.bupa.views.listadapter.corporatechallenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.com.gdao.CampaignLeaderboard;

import java.util.List;

public class CorporateChallengeTopTeamsAdapter extends ArrayAdapter<CampaignLeaderboard> {
    private final int myTeamID;

    public CorporateChallengeTopTeamsAdapter(final Context context, final List<CampaignLeaderboard> leaderboards, final int myTeamID) {
        // Resource 0 is passed because getView inflates its own layout and does not rely on the
        // base class to do so.
        super(context, 0, leaderboards);
        this.myTeamID = myTeamID;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View listItemView = convertView;
        final Context context = getContext();
        // A recycled row is reused as is; only a missing one is inflated.
        if (listItemView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listItemView = inflater.inflate(R.layout.campaignleaderboard_feed_row_item, parent, false);
        }
        // A null item leaves the row unfilled, so a recycled row keeps its previous values.
        if (getItem(position) != null) {
            setCellValues(context, listItemView, getItem(position), myTeamID);
        }
        return listItemView;
    }

    public static void setCellValues(final Context context, final View alertView, final CampaignLeaderboard campaignLeaderboard, final int myTeamID) {
        setViewBackgroundColor(context, alertView, campaignLeaderboard, myTeamID);
        setTeamRanking(context, alertView, campaignLeaderboard, myTeamID);
        setTeamName(alertView, campaignLeaderboard);
        setTeamPoints(alertView, campaignLeaderboard);
        setTeamCount(context, alertView, campaignLeaderboard);
    }

    private static void setTeamCount(final Context context, final View alertView, final CampaignLeaderboard campaignLeaderboard) {
        TextView teamCountTV = (TextView) alertView.findViewById(R.id.campaign_leaderboard_team_count_TV);
        // The member count is formatted first, then placed into the team members string.
        teamCountTV.setText(context.getString(R.string.team_members_count, StringHelper.formatNumber(campaignLeaderboard.getMemberCount())));
    }

    private static void setTeamPoints(final View alertView, final CampaignLeaderboard campaignLeaderboard) {
        final TextView textView = (TextView) alertView.findViewById(R.id.campaign_leaderboard_teamPointsTV);
        textView.setText(StringHelper.formatNumber(campaignLeaderboard.getScore()));
    }

    private static void setTeamName(final View alertView, final CampaignLeaderboard campaignLeaderboard) {
        final TextView textView = (TextView) alertView.findViewById(R.id.campaign_leaderboard_teamnameTV);
        textView.setText(campaignLeaderboard.getTeamName());
    }

    private static void setViewBackgroundColor(final Context context, final View alertView, final CampaignLeaderboard campaignLeaderboard, final int myTeamID) {
        // Both branches set a color because a recycled row would otherwise keep the highlight of
        // the row it last showed.
        if (campaignLeaderboard.getId().intValue() == myTeamID) {
            alertView.setBackgroundColor(context.getResources().getColor(R.color.challengeLeaderboardMyTeamBackground));
        } else {
            alertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
    }

    private static void setTeamRanking(final Context context, final View alertView, final CampaignLeaderboard campaignLeaderboard, final int myTeamID) {
        final TextView textView = (TextView) alertView.findViewById(R.id.campaign_leaderboard_rankingTV);
        textView.setText(String.valueOf(campaignLeaderboard.getLeaderboardPosition()));
        // Same id check as the background: the user's team gets white text on the my-campaign
        // badge, others the chart color on the plain badge, and both branches reset the style for
        // recycled rows.
        if (campaignLeaderboard.getId().intValue() == myTeamID) {
            textView.setTextColor(context.getResources().getColor(R.color.challengeWhite));
            textView.setBackgroundResource(R.drawable.my_campaign_level_rounded_tv);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.challengeChartBackground));
            textView.setBackgroundResource(R.drawable.campaign_ranking_rounded_tv);
        }
    }

    @Override
    public boolean isEmpty() {
        // Always false, so a ListView using this adapter never switches to its empty view, even
        // with no items.
        return false;
    }
}
