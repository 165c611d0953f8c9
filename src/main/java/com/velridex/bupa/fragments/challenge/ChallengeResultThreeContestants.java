/*
 * Shows a podium screen for a challenge result with exactly three leaderboard entries, as chosen
 * by ChallengeResultHelper. instantiate puts the result in the arguments, and onCreateView reads
 * it back and fills the summary fields. It then binds entries 0, 1 and 2 to the first, second and
 * third place views in list order.
 */
package com.velridex.bupa.fragments.challenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Preconditions;
import com.velridex.bupa.core.challenge.ChallengeLeaderboard;
import com.velridex.bupa.core.challenge.ChallengeUserResult;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.views.ChallengeResultUserView;

public final class ChallengeResultThreeContestants extends BupaFragment {

	public static ChallengeResultThreeContestants instantiate(ChallengeUserResult result) {
		ChallengeResultThreeContestants challCont = new ChallengeResultThreeContestants();
		Bundle args = new Bundle();
		args.putParcelable("CHALLENGE_RESULT", result);
		challCont.setArguments(args);
		return challCont;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		// Arguments come only from instantiate; a fragment created without them fails here on null
		// arguments or a null result.
		ChallengeUserResult result = getArguments().getParcelable("CHALLENGE_RESULT");
		Preconditions.checkNotNull(result, "result cannot be null");
		
		View root = inflater.inflate(R.layout.activity_challenge_result_three_contestants_only, container, false);
		
		ChallengeResultUserView viewFirst = (ChallengeResultUserView) root.findViewById(R.id.ChallengeResultUserView1st);
		ChallengeResultUserView viewSecond = (ChallengeResultUserView) root.findViewById(R.id.ChallengeResultUserView2nd);
		ChallengeResultUserView viewThird = (ChallengeResultUserView) root.findViewById(R.id.ChallengeResultUserView3rd);

		// These names don't match what is shown. tvMyUnitsTitle and tvMyUnitsValue are bound to
		// the average ids and get the average title and value, while tvMyPlaceTitle and
		// tvMyPlaceValue get the user's own total.
		TextView tvMyUnitsTitle = (TextView) root.findViewById(R.id.average_steps_title_tv);
		TextView tvMyPlaceTitle = (TextView) root.findViewById(R.id.my_steps_title_tv);
		TextView tvMyUnitsValue = (TextView) root.findViewById(R.id.average_steps_value_tv);
		TextView tvMyPlaceValue = (TextView) root.findViewById(R.id.my_steps_value_tv);
		TextView tvWellnessPointsGained = (TextView) root.findViewById(R.id.wellness_points_gained_tv);
		TextView tvUserMessage = (TextView) root.findViewById(R.id.challenge_result_text_tv);
		TextView tvChallengeTitle = (TextView) root.findViewById(R.id.challenge_title_tv);
		TextView tvBanner = (TextView) root.findViewById(R.id.challenge_result_header_tv);
		
		tvMyUnitsTitle.setText(getString(R.string.average_total_unit, result.getChallengeUnit()));
		tvMyPlaceTitle.setText(getString(R.string.my_total_unit, result.getChallengeUnit()));
		tvMyUnitsValue.setText(StringHelper.formatNumber(result.getAverageUnit()));
		tvMyPlaceValue.setText(StringHelper.formatNumber(result.getTotalUnit()));
		tvWellnessPointsGained.setText(getString(R.string.points_gained, StringHelper.formatNumber(result.getPointsGained())));
		tvUserMessage.setText(result.getUserMessage());
		tvChallengeTitle.setText(result.getChallengeName());
		tvBanner.setText(result.getBannerText());
		Button contiueButton = (Button) root.findViewById(R.id.continue_button); 	
    	// Pops only the top back-stack entry. This removes every result screen when
    	// ChallengeResultHelper added them all in one transaction.
    	contiueButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View view) {
    			getActivity().getSupportFragmentManager().popBackStack(null, 0);
    		}
		});
    	
		// Needs at least three entries, or get throws IndexOutOfBoundsException. Places follow the
		// order sortLeaderboard left before the result was stored in the arguments.
		ChallengeLeaderboard first = result.getLeaderboard().get(0);
		ChallengeLeaderboard second = result.getLeaderboard().get(1);
		ChallengeLeaderboard third = result.getLeaderboard().get(2);
		
		viewFirst.setChallengeResultsUser(first);
		viewSecond.setChallengeResultsUser(second);
		viewThird.setChallengeResultsUser(third);
		
		return root;
	}

}
