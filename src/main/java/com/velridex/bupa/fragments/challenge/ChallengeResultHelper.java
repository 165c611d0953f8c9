/*
 * Turns a list of challenge results into one result screen per result and shows them all in a
 * single fragment transaction. showChallengeResults drops null entries and asks
 * createFragmentForResult for a fragment for each remaining result. It then adds every fragment to
 * the same container and commits once. createFragmentForResult sorts each leaderboard before
 * choosing, so both the choice and the fragment's Bundle see the sorted order.
 */
package com.velridex.bupa.fragments.challenge;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.velridex.bupa.core.challenge.ChallengeUserResult;

import java.util.ArrayList;

public final class ChallengeResultHelper {
	/**
	 * All fragments go into one transaction, so they form a single back-stack entry.
	 * commitAllowingStateLoss lets the commit run even after the activity has saved its state, but
	 * the change may then be lost if the activity is restored.
	 */
	public static void showChallengeResults(ArrayList<ChallengeUserResult> challengeUserResults, FragmentManager fragmentManager, int containerViewId) {

		ImmutableList<Fragment> resultFragments = FluentIterable
				.from(challengeUserResults)
				.filter(Predicates.<ChallengeUserResult> notNull())
				.transform(new Function<ChallengeUserResult, Fragment>() {
					public Fragment apply(ChallengeUserResult result) {
						return createFragmentForResult(result);
					}
				})
				.toList();

		FragmentTransaction ft = fragmentManager.beginTransaction();

		for (Fragment fragment : resultFragments) {
			ft.add(containerViewId, fragment).addToBackStack(null);
		}

		ft.commitAllowingStateLoss();
	}

	private static Fragment createFragmentForResult(ChallengeUserResult result) {
		Preconditions.checkNotNull(result, "input cannot be null");

		result.sortLeaderboard();

		Fragment resultFragment;

		// Podium screens are used only for exactly two or three entries whose first entry has
		// units above zero. For example, three entries with the leader at 0 units fall through to
		// the list screen, and so do five entries.
		switch (result.getLeaderboard().size()) {
		case 2:
			if (result.getLeaderboard().get(0).getUserUnit() > 0) {
				// if the leader has any units, someone took part and there is something to show
				resultFragment = ChallengeResultTwoContestants.instantiate(result);
			} else {
				resultFragment = ChallengeResultListContestants.instantiate(result);				
			}
			
			break;
		case 3:
			if (result.getLeaderboard().get(0).getUserUnit() > 0) {
				// if the leader has any units, someone took part and there is something to show
				resultFragment = ChallengeResultThreeContestants.instantiate(result);
			} else {
				resultFragment = ChallengeResultListContestants.instantiate(result);				
			}
			
			break;
		default:
			resultFragment = ChallengeResultListContestants.instantiate(result);
			break;
		}

		return resultFragment;
	}
}
