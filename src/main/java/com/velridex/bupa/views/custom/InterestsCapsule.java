/*
 * A white-text pill for one PersonalGoalsInterest that toggles on tap. When chosen it is green
 * with a tick, otherwise blue with a plus. Tapping flips the chosen flag on the model object
 * itself, so isSelected and getSelectedId report model state to whoever holds the capsules.
 */
package com.velridex.bupa.views.custom;

import android.content.Context;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.models.PersonalGoalsInterest;

public class InterestsCapsule extends TextView {
    private static int sWhite;
    private PersonalGoalsInterest mInterest;

    public InterestsCapsule(Context context, PersonalGoalsInterest interest) {
        super(context);
        // The white colour is resolved once and shared by all instances, with 0 meaning it has not
        // been loaded yet.
        if (sWhite == 0) {
            sWhite = getResources().getColor(R.color.white);
        }
        mInterest = interest;

        // The gap between the text and the icon, in pixels.
        setCompoundDrawablePadding(14);
        setText();
        setIcon();
        setCustomBackground();
        setOnClickListener(view -> toggleSelected());
    }

    private void toggleSelected() {
        mInterest.setChosen(!mInterest.isChosen());
        setCustomBackground();
        setIcon();
    }

    @Override
    public boolean isSelected() {
        return mInterest.isChosen();
    }

    public int getSelectedId() {
        return mInterest.getInterestID();
    }

    private void setText() {
        setTextColor(sWhite);
        setText(mInterest.getName());
    }

    private void setCustomBackground() {
        setBackgroundResource(mInterest.isChosen() ? R.drawable.round_corner_green_per_goals : R.drawable.round_corner_blue_per_goals);
    }

    private void setIcon() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, mInterest.isChosen() ? R.drawable.ic_tick : R.drawable.ic_plus, 0);
    }

}
