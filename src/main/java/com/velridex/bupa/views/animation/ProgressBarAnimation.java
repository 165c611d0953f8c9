/*
 * Interpolates linearly between the two stored values on each animation frame and writes the
 * rounded result to the bar.
 */
package com.velridex.bupa.views.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a ProgressBar's progress from one value to another over the animation's duration.
 */
public class ProgressBarAnimation extends Animation {

    private final ProgressBar mProgressBar;
    private final float mFrom;
    private final float mTo;

    public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
        mProgressBar = progressBar;
        mFrom = from;
        mTo = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The time has already passed through the animation's interpolator; for example, from 20
        // to 80 at 0.5 gives round(20 + 60 × 0.5) = 50.
        mProgressBar.setProgress(Math.round(mFrom + (mTo - mFrom) * interpolatedTime));
    }
}
