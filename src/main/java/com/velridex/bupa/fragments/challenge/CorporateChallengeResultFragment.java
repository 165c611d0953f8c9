/*
 * Shows a corporate challenge result as a RecyclerView leaderboard ordered by position.
 * onCreateView checks and sorts the result from the arguments, hands it to the adapter, and makes
 * the root focusable so it can catch the back key. Both the back key and the continue button call
 * removeThisFragment, which removes only this fragment with a fade.
 */
package com.velridex.bupa.fragments.challenge;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bupa.boost.R;
import com.google.common.base.Preconditions;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.challenge_corporate.CorporateChallengeResult;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.views.listadapter.corporatechallenge.CorporateChallengeResultRecyclerAdapter;

import java.util.Collections;

public class CorporateChallengeResultFragment extends BupaFragment {

    public static CorporateChallengeResultFragment instantiate(CorporateChallengeResult result) {
        CorporateChallengeResultFragment ccrf = new CorporateChallengeResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("corporateChallengeResult", result);
        ccrf.setArguments(args);
        return ccrf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // instanceof is false for null, so a missing result fails here with
        // IllegalArgumentException.
        Preconditions.checkArgument(getArguments().getParcelable("corporateChallengeResult") instanceof CorporateChallengeResult);
        CorporateChallengeResult result = getArguments().getParcelable("corporateChallengeResult");
        // Sorts the result's own leaderboard list in place by ascending position before the
        // adapter receives it; for example, positions 3, 1, 2 become 1, 2, 3.
        Collections.sort(result.getLeaderboard(), (first, second) -> (first.getPosition() - second.getPosition()));
        View root = inflater.inflate(R.layout.fragment_corporate_challenge_list_view, container, false);
        RecyclerView rvLeaderboard = (RecyclerView)root.findViewById(R.id.corporateChallengeResultListView);
        Analytics.getAnalytics().PopupCorporateChallengeEndPage();
        rvLeaderboard.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvLeaderboard.setAdapter(new CorporateChallengeResultRecyclerAdapter(result));

        // The root must be focusable in touch mode and hold focus, or its key listener never
        // receives the back key.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener((view, keyCode, event) -> backPressed(view, keyCode, event));
        setContinueButtonListener(root);
        return root;
    }

    private void setContinueButtonListener(View root) {
        Button continueButton = (Button)root.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(view -> removeThisFragment());
    }

    private boolean backPressed(View view, int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the activity does not also handle it. Other keys
        // return false and keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            removeThisFragment();
            return true;
        }
        return false;
    }

    /**
     * Removes this fragment with a fade rather than popping the back stack, and adds no back-stack
     * entry. commit throws IllegalStateException if it is called after the activity has saved its
     * state.
     */
    private void removeThisFragment() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment)
                .remove(this)
                .commit();
    }
}
