/*
 * Shows one challenge result as a ListView whose header sums up the result and whose rows are
 * leaderboard entries. onCreateView reads the result stored by instantiate and picks one of two
 * headers. The podium header shows the first three entries and is used when the current user is
 * among them; the plain header repeats the current user's row instead. The private setters each
 * fill one header field and serve both headers, so both header layouts must contain those view
 * ids.
 */
package com.velridex.bupa.fragments.challenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.challenge.ChallengeLeaderboard;
import com.velridex.bupa.core.challenge.ChallengeUserResult;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.ViewUtils;
import com.velridex.bupa.views.ChallengeResultUserView;
import com.velridex.bupa.views.listadapter.ChallengeResultFriendsListAdapter;

import java.util.List;

public final class ChallengeResultListContestants extends BupaFragment {
	
	/**
	 * Stores the result as a Parcelable under the key onCreateView reads back, so it comes back
	 * with the fragment when it is re-created.
	 */
	public static ChallengeResultListContestants instantiate(ChallengeUserResult result) {
		ChallengeResultListContestants challCont = new ChallengeResultListContestants();
		Bundle args = new Bundle();
		args.putParcelable("CHALLENGE_RESULT", result);
		challCont.setArguments(args);
		return challCont;
	}
	@Override
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ChallengeUserResult result = getArguments().getParcelable("CHALLENGE_RESULT");
		Preconditions.checkNotNull(result, "result cannot be null");
		
		View root = inflater.inflate(R.layout.activity_challenge_result_listview, container, false);
		
		ListView lvLeaderboard = (ListView) ViewUtils.findSubViewById(root, R.id.challenge_result_leaderboard_listview);
		// Logs the end-of-challenge page on every view creation, whichever header is chosen.
		Analytics.getAnalytics().PopupChallengeEndPage();

		// The podium branch reads entries 0, 1 and 2 below, so it needs at least three entries;
		// with fewer, the plain list layout is used instead.
		if (result.getLeaderboard().size() >= 3 && isMyUserInTopThree(result.getLeaderboard()) && (result.getLeaderboard().get(0).getUserUnit()) > 0) {
			// Inflated against the ListView so it gets list layout params without being attached.
			// addHeaderView attaches it, and that call comes before setAdapter, as older ListView
			// versions require.
			View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_challenge_result_user_in_top_three_header, lvLeaderboard, false);
			
			// get the view containing the user views
			ChallengeResultUserView viewFirst = (ChallengeResultUserView) ViewUtils.findSubViewById(headerView, R.id.ChallengeResultUserView1st);
			ChallengeResultUserView viewSecond = (ChallengeResultUserView) ViewUtils.findSubViewById(headerView, R.id.ChallengeResultUserView2nd);
			ChallengeResultUserView viewThird = (ChallengeResultUserView) ViewUtils.findSubViewById(headerView, R.id.ChallengeResultUserView3rd);

			TextView wellnessPointsGained = (TextView) ViewUtils.findSubViewById(headerView, R.id.wellness_points_gained_tv);
			
			setBanner(headerView, result);
			setChallengeTitle(headerView, result);
			setChallengeResultUserMessage(headerView, result);
			
			setMyUnitsTitle(headerView, result);
			setAverageUnitsTitle(headerView, result);
			setMyUnitsValue(headerView, result);
			setAverageUnitsValue(result, headerView);
			wellnessPointsGained.setText(getString(R.string.points_gained, StringHelper.formatNumber(result.getPointsGained())));
			
			lvLeaderboard.addHeaderView(headerView);
			
			// the remaining contestants go into the list
			List < ChallengeLeaderboard > theRestOfTheContestants = FluentIterable.from(result.getLeaderboard())
			        .skip(3)
			        .toList();
			lvLeaderboard.setAdapter(new ChallengeResultFriendsListAdapter(getActivity(), theRestOfTheContestants, result.getChallengeUnit()));
			
			// use the user views
			ChallengeLeaderboard first = result.getLeaderboard().get(0);
			ChallengeLeaderboard second = result.getLeaderboard().get(1);
			ChallengeLeaderboard third = result.getLeaderboard().get(2);
			
			viewFirst.setChallengeResultsUser(first);
			viewSecond.setChallengeResultsUser(second);
			viewThird.setChallengeResultsUser(third);
		} else {
			// Reached when there are fewer than three entries, when the user is fourth or lower,
			// or when the first entry has no units. In this case the whole leaderboard goes into
			// the list.
			View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_challenge_result_user_not_in_top_three_header, lvLeaderboard, false);
			
			setBanner(headerView, result);
			setChallengeTitle(headerView, result);
			setChallengeResultUserMessage(headerView, result);

			setMyUnitsTitle(headerView, result);
			setAverageUnitsTitle(headerView, result);
			setMyUnitsValue(headerView, result);
			setAverageUnitsValue(result, headerView);
			
			lvLeaderboard.addHeaderView(headerView);
			
			ChallengeResultFriendsListAdapter adapter = new ChallengeResultFriendsListAdapter(getActivity(), result.getLeaderboard(), result.getChallengeUnit());
			lvLeaderboard.setAdapter(adapter);
			
			// The current user's row is drawn again in the header through the adapter's own cell
			// binding, so it matches the list rows.
			ChallengeLeaderboard myUser = getMyUserFromLeaderboard(result.getLeaderboard());
			adapter.setCellValues(ViewUtils.findSubViewById(headerView, R.id.my_container_layout), myUser);
		}
		Button contiueButton = (Button) root.findViewById(R.id.continue_button);
		// popBackStack(null, 0) pops only the top entry. When this screen came from
		// ChallengeResultHelper.showChallengeResults, that entry is the single transaction holding
		// all the result screens.
		contiueButton.setOnClickListener(view -> {
			getActivity().getSupportFragmentManager().popBackStack(null, 0);
		});
		return root;
	}
	
	/**
	 * Takes the result before the view, the reverse of the other setters, and shows the average
	 * unit count through StringHelper.formatNumber.
	 */
	private void setAverageUnitsValue(ChallengeUserResult result, View headerView) {
		TextView averageValue = (TextView) ViewUtils.findSubViewById(headerView, R.id.average_steps_value_tv);
		averageValue.setText(StringHelper.formatNumber(result.getAverageUnit()));
	}
	
	/**
	 * Shows the user's own total, formatted the same way as the average.
	 */
	private void setMyUnitsValue(View headerView, ChallengeUserResult result) {
		TextView myUnitValue = (TextView) ViewUtils.findSubViewById(headerView, R.id.my_steps_value_tv);
		myUnitValue.setText(StringHelper.formatNumber(result.getTotalUnit()));
	}
	
	/**
	 * Both titles are built from string resources with the challenge unit as the format argument.
	 */
	private void setAverageUnitsTitle(View headerView, ChallengeUserResult result) {
		TextView averageUnitTitle = (TextView) ViewUtils.findSubViewById(headerView, R.id.average_steps_title_tv);
		averageUnitTitle.setText(getString(R.string.average_total_unit, result.getChallengeUnit()));
	}
	
	private void setMyUnitsTitle(View headerView, ChallengeUserResult result) {
		TextView myUnitTitle = (TextView) ViewUtils.findSubViewById(headerView, R.id.my_steps_title_tv);
		myUnitTitle.setText(getString(R.string.my_total_unit, result.getChallengeUnit()));
	}
	
	private void setChallengeResultUserMessage(View headerView, ChallengeUserResult result) {
		TextView userMessage = (TextView) ViewUtils.findSubViewById(headerView, R.id.challenge_result_text_tv);
		userMessage.setText(result.getUserMessage());
	}
	
	private void setChallengeTitle(View headerView, ChallengeUserResult result) {
		TextView challengeTitle = (TextView) ViewUtils.findSubViewById(headerView, R.id.challenge_title_tv);
		challengeTitle.setText(result.getChallengeName());
	}
	
	private void setBanner(View headerView, ChallengeUserResult result) {
		TextView tvBanner = (TextView) ViewUtils.findSubViewById(headerView, R.id.challenge_result_header_tv);
		tvBanner.setText(result.getBannerText());
	}
	
	/**
	 * Takes the first entry flagged as the current user. If none is flagged, Optional.get throws
	 * IllegalStateException, so the plain-header branch needs the current user in the leaderboard.
	 */
	private static ChallengeLeaderboard getMyUserFromLeaderboard(List < ChallengeLeaderboard > leaderboard) {
		return Iterables.tryFind(leaderboard, ChallengeLeaderboard::getCurrentUser).get();
	}
	
	/**
	 * True when any of the first three entries, in the order stored in the result, is the current
	 * user. An empty leaderboard, or one without the user, gives false.
	 */
	private static boolean isMyUserInTopThree(List < ChallengeLeaderboard > leaderboard) {
		return !FluentIterable.from(leaderboard)
		        .limit(3)
		        .filter(ChallengeLeaderboard::getCurrentUser)
		        .isEmpty();
		
	}
}
