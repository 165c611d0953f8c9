/*
 * One page of the welcome tutorial, selected by a position from 0 to 3. onCreateView inflates that
 * page's layout, and page 0 starts its animation and logs analytics immediately. Pages 1 to 3
 * start their animations only when setUserVisibleHint reports them visible, and they clear or stop
 * them when hidden, so off-screen pages in a pager do not keep animating.
 */
package com.velridex.bupa.fragments.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bupa.boost.R;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.views.WelcomePageFourAnimation;
import com.velridex.bupa.views.WelcomePageOneAnimation;
import com.velridex.bupa.views.WelcomePageThreeAnimation;
import com.velridex.bupa.views.WelcomePageTwoAnimation;

public class TutorialFragment extends BupaFragment {

    private static final String ARG_POSITION = "position";

    /**
     * Page index from 0 to 3; any other value selects no layout and no animation.
     */
    private int mPosition;
    /**
     * Inflated page view, kept so the animations built in setUserVisibleHint can reach it.
     */
    private View layout;

    /**
     * The page 1 animation is rebuilt on every show, while mPage4 and mPage3 hold the position 2
     * and 3 animations and are built once and then reused.
     */
    private WelcomePageTwoAnimation mPage2 = null;
    private WelcomePageFourAnimation mPage3 = null;
    private WelcomePageThreeAnimation mPage4 = null;

    /**
     * Create a new tutorial page for the given position.
     */
    public static TutorialFragment newInstance(int position) {
        TutorialFragment f = new TutorialFragment();

        // Also held in the arguments, so it survives if the system recreates the fragment.
        f.mPosition = position;
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getArguments() != null) {
            // The arguments take priority, so a recreated fragment, whose field starts at 0, still
            // shows its own page; the field is only the fallback when the key is missing.
            mPosition = getArguments().getInt(ARG_POSITION, mPosition);
        }

        switch (mPosition) {
            // A position outside 0 to 3 leaves layout unchanged, so the method returns whatever it
            // already held, which is null on first creation.
            case 0:
                layout = inflater.inflate(R.layout.fragment_tutorial_1, container, false);
                WelcomePageOneAnimation page = new WelcomePageOneAnimation(layout, getActivity());
                page.showAnimation();
                Analytics.getAnalytics().WelcomePage();
                break;
            case 1:
                layout = inflater.inflate(R.layout.fragment_tutorial_2, container, false);
                break;
            case 2:
                layout = inflater.inflate(R.layout.fragment_tutorial_3, container, false);
                break;
            case 3:
                layout = inflater.inflate(R.layout.fragment_tutorial_4, container, false);
                break;
        }

        return layout;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The animations need the view from onCreateView, and the hint can arrive before that view
        // exists, in which case nothing starts.
        if (isVisibleToUser && isFragmentAttachedAndViewCreated()) {

            switch (mPosition) {
                case 1:
                    mPage2 = new WelcomePageTwoAnimation(layout, getActivity());
                    mPage2.showAnimation().start();
                    Analytics.getAnalytics().onboardingGoals();
                    break;
                case 2:

                    if (mPage4 == null)
                        mPage4 = new WelcomePageThreeAnimation(layout, getContext());

                    mPage4.setIsVisible(true);
                    mPage4.showAnimation();
                    break;
                case 3:

                    if (mPage3 == null)
                        mPage3 = new WelcomePageFourAnimation(layout);

                    mPage3.setIsVisible(true);
                    mPage3.showAnimation();
                    Analytics.getAnalytics().onboardingLeaderboard();
                    break;
            }

        } else if (!isVisibleToUser) {

            // This runs on every hide, whatever the position, and only the animations already
            // built are non-null.
            if (mPage2 != null) {
                mPage2.clearAnimation();
            }

            if (mPage3 != null) {

                mPage3.setIsVisible(false);
                mPage3.stopAnimation();
            }

            if (mPage4 != null) {

                mPage4.setIsVisible(false);
                mPage4.stopAnimation();
            }
        }
    }

}
