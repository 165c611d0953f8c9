/*
 * Plays a chain of welcome animations in which each stage starts the next from its end listener. A
 * blue circle scales in, then firstRow pulses, then a tick turns green and scales in while
 * firstRow holds enlarged, then a points label slides and fades in. After that firstRow shrinks
 * back and the label hides, while topRow pulses and a counter counts from 25 to 50. Each stage's
 * set is kept in a field so clearAnimation can cancel the chain at any point and reset the tick
 * and counter.
 */
package com.velridex.bupa.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;

public class WelcomePageTwoAnimation {


    /**
     * Despite the names, all six animate firstRow.
     */
    private ObjectAnimator topRowAnimX, topRowAnimY, topRowAnimX1, topRowAnimY1, topRowAnimX2, topRowAnimY2;
    private final ImageView blueIconCircle;
    private final ImageView tickIcon;
    private final RelativeLayout firstRow, topRow;
    private final TextView points;
    private final TextView counter;
    private final Context context;
    private AnimatorSet mAllFirstRowAnimations, mAllTopRowAnimations;
    /**
     * Each holds the most recently started set of its stage, so clearAnimation can reach whatever
     * is running.
     */
    private AnimatorSet mCircleAnimation, mHeldRowAnimation, mTickTextAnimation, mTextAnimation, mShrinkAnimation;

    public WelcomePageTwoAnimation(View rootView, Context c) {
        blueIconCircle = (ImageView) rootView.findViewById(R.id.goalsbluecircle);
        firstRow = (RelativeLayout) rootView.findViewById(R.id.firstRow);
        topRow = (RelativeLayout) rootView.findViewById(R.id.topRow);
        counter = (TextView) rootView.findViewById(R.id.counterPoints);
        tickIcon = (ImageView) rootView.findViewById(R.id.tick);
        points = (TextView) rootView.findViewById(R.id.textViewPoints);
        context = c;
    }

    /**
     * The chain is already started inside blueIconCircleAnimation; the returned set only wraps
     * that same circle set.
     */
    public AnimatorSet showAnimation() {
        AnimatorSet as = new AnimatorSet();
        as.play(blueIconCircleAnimation());
        return as;
    }

    /**
     * Listeners are removed before cancelling because cancel still fires onAnimationEnd, which
     * would otherwise start the next stage.
     */
    public void clearAnimation() {
        stopSet(mCircleAnimation);
        if (mTextAnimation != null) {
            mTextAnimation.removeAllListeners();
        }
        stopSet(mTickTextAnimation);
        stopSet(mHeldRowAnimation);
        stopSet(mShrinkAnimation);
        if (mAllFirstRowAnimations != null) {
            mAllFirstRowAnimations.removeAllListeners();
            mAllFirstRowAnimations.end();
            mAllFirstRowAnimations.cancel();

            restartFirstRowAnimation().removeAllListeners();
            restartFirstRowAnimation().end();
            restartFirstRowAnimation().cancel();

            // The tick and counter are reset only when the first-row stage has been reached.
            tickIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_greytick));
            counter.setText("25 Wellness Points");
        }
        if (mAllTopRowAnimations != null) {
            mAllTopRowAnimations.removeAllListeners();
            mAllTopRowAnimations.end();
            mAllTopRowAnimations.cancel();

        }
    }

    /**
     * Accepts null so stages that have not started yet can be cleared.
     */
    private static void stopSet(AnimatorSet set) {
        if (set != null) {
            set.removeAllListeners();
            set.cancel();
        }
    }

    private AnimatorSet blueIconCircleAnimation() {

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(blueIconCircle, View.SCALE_X, 0.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(blueIconCircle, View.SCALE_Y, 0.1f, 1f);
        AnimatorSet as = new AnimatorSet();
        as.play(scaleX).with(scaleY);
        as.setDuration(500);
        as.setInterpolator(new OvershootInterpolator());
        // Stored before starting so clearAnimation can cancel it; the listener added after start
        // still fires when the set ends.
        mCircleAnimation = as;
        as.start();
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AnimatorSet animationList = firstRowAnimation();
                animationList.start();
            }
        });
        return as;

    }

    /**
     * Worked timing from the start of the returned set: the 500 ms outer delay plus 700 gives a
     * grow to 1.1 at 1200 ms for 300 ms. The count-up runs from 1500 ms to 2800 ms, and the shrink
     * to 1.0 runs from 3000 ms to 3400 ms.
     */
    private AnimatorSet mTopRowAnimation() {
        //the overall scale will be x+0.1 and y+0.1.
        ObjectAnimator topRowScaleX1 = ObjectAnimator.ofFloat(topRow, View.SCALE_X, 1.1f);
        ObjectAnimator topRowScaleY1 = ObjectAnimator.ofFloat(topRow, View.SCALE_Y, 1.1f);
        ObjectAnimator topRowScaleX2 = ObjectAnimator.ofFloat(topRow, View.SCALE_X, 1.1f, 1.0f);
        ObjectAnimator topRowScaleY2 = ObjectAnimator.ofFloat(topRow, View.SCALE_Y, 1.1f, 1.0f);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(topRowScaleX1).with(topRowScaleY1);
        animatorSet1.setStartDelay(700);
        animatorSet1.setDuration(300);
        animatorSet1.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.play(topRowScaleX2).with(topRowScaleY2);
        animatorSet3.setStartDelay(2500);
        animatorSet3.setDuration(400);
        animatorSet3.setInterpolator(new LinearInterpolator());

        ValueAnimator countUpAnimation = ValueAnimator.ofInt(25, 50);
        countUpAnimation.setInterpolator(new LinearInterpolator());
        countUpAnimation.setStartDelay(1000);
        countUpAnimation.setDuration(1300);
        // Linear over 1300 ms, so 25 steps tick at about one every 52 ms, giving text such as "37
        // Wellness Points".
        countUpAnimation.addUpdateListener(animation -> counter.setText(animation.getAnimatedValue() + " Wellness Points"));

        mAllTopRowAnimations = new AnimatorSet();
        mAllTopRowAnimations.setStartDelay(500);
        mAllTopRowAnimations.playTogether(animatorSet1, animatorSet3, countUpAnimation);


        return mAllTopRowAnimations;
    }


    private AnimatorSet firstRowAnimation() {
        // A single-value ofFloat animates from the current scale to 1.1; a repeat count of 1 makes
        // each animator run twice.
        topRowAnimX = ObjectAnimator.ofFloat(firstRow, View.SCALE_X, 1.1f);
        topRowAnimY = ObjectAnimator.ofFloat(firstRow, View.SCALE_Y, 1.1f);
        topRowAnimX1 = ObjectAnimator.ofFloat(firstRow, View.SCALE_X, 1.1f, 1.0f);
        topRowAnimY1 = ObjectAnimator.ofFloat(firstRow, View.SCALE_Y, 1.1f, 1.0f);
        topRowAnimX2 = ObjectAnimator.ofFloat(firstRow, View.SCALE_X, 1.1f);
        topRowAnimY2 = ObjectAnimator.ofFloat(firstRow, View.SCALE_Y, 1.1f);
        topRowAnimX.setRepeatCount(1);
        topRowAnimY.setRepeatCount(1);
        topRowAnimX1.setRepeatCount(1);
        topRowAnimY1.setRepeatCount(1);
        AnimatorSet as1 = new AnimatorSet();
        as1.play(topRowAnimX).with(topRowAnimY);
        as1.setInterpolator(new LinearInterpolator());
        AnimatorSet as2 = new AnimatorSet();
        as2.play(topRowAnimX1).with(topRowAnimY1);
        as2.setInterpolator(new LinearInterpolator());
        AnimatorSet as4 = new AnimatorSet();
        as4.playTogether(topRowAnimX2, topRowAnimY2);
        as4.setDuration(300);
        as4.setInterpolator(new LinearInterpolator());
        mAllFirstRowAnimations = new AnimatorSet();
        mAllFirstRowAnimations.playTogether(as1, as2);
        mAllFirstRowAnimations.setStartDelay(500);
        // On end the row is held at 1.1 by as4 while the tick and text stage starts at the same
        // moment.
        mAllFirstRowAnimations.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mHeldRowAnimation = as4;
                as4.start();
                mTickTextAnimation = scaleFirstRowAndTranslateTextView();
                mTickTextAnimation.start();
            }
        });
        return mAllFirstRowAnimations;

    }


    /**
     * Shrinks firstRow from 1.1 to 1.0 after 500 ms and hides the points label on every frame.
     */
    private AnimatorSet restartFirstRowAnimation() {
        ObjectAnimator topRowScaleX3 = ObjectAnimator.ofFloat(firstRow, View.SCALE_X, 1.1f, 1.0f);
        ObjectAnimator topRowScaleY3 = ObjectAnimator.ofFloat(firstRow, View.SCALE_Y, 1.1f, 1.0f);
        AnimatorSet as3 = new AnimatorSet();
        as3.play(topRowScaleX3).with(topRowScaleY3);
        as3.setStartDelay(500);
        as3.setDuration(300);
        as3.setInterpolator(new LinearInterpolator());
        topRowScaleX3.addUpdateListener(animation -> points.setVisibility(View.INVISIBLE));
        return as3;
    }

    private AnimatorSet scaleFirstRowAndTranslateTextView() {
        ObjectAnimator scaleTickX = ObjectAnimator.ofFloat(tickIcon, View.SCALE_X, 0.1f, 1f);
        ObjectAnimator scaleTickY = ObjectAnimator.ofFloat(tickIcon, View.SCALE_Y, 0.1f, 1f);
        AnimatorSet as5 = new AnimatorSet();
        // The tick scales in with X and Y together, and the points text plays only after that.
        as5.play(scaleTickX).with(scaleTickY).before(textWellnessPoints());
        as5.setStartDelay(400);
        as5.setDuration(300);
        as5.setInterpolator(new OvershootInterpolator());
        // Runs on every frame of the tick scale, so the tick is green from its first visible
        // frame.
        scaleTickX.addUpdateListener(animation -> tickIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_greentick)));
        // The topRow stage starts only when both the tick and the text have finished.
        as5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AnimatorSet animatorSet4 = mTopRowAnimation();
                animatorSet4.start();
            }
        });
        return as5;
    }

    private AnimatorSet textWellnessPoints() {
        // The label moves 50 pixels from the right to its place while fading in, and is made
        // visible on the first frame.
        ObjectAnimator translateTextX = ObjectAnimator.ofFloat(points, View.TRANSLATION_X, 50, 0);
        ObjectAnimator translateTextAlpha = ObjectAnimator.ofFloat(points, View.ALPHA, 0, 1);
        translateTextX.addUpdateListener(animation -> points.setVisibility(View.VISIBLE));
        AnimatorSet textTransAnimations = new AnimatorSet();
        textTransAnimations.playTogether(translateTextAlpha, translateTextX);
        textTransAnimations.setInterpolator(new AccelerateDecelerateInterpolator());
        textTransAnimations.setDuration(500);
        mTextAnimation = textTransAnimations;
        // When the text has finished, firstRow shrinks back while the topRow stage runs from as5's
        // listener.
        textTransAnimations.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mShrinkAnimation = restartFirstRowAnimation();
                mShrinkAnimation.start();
            }
        });
        return textTransAnimations;
    }
}
