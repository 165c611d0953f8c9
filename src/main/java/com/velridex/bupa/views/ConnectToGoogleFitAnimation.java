/*
 * Plays a staged entrance animation on views found inside the given layout. The circle icon pops
 * in first. Row 3 and then row 2 are pushed up and off to the right, slide back in from the right
 * and settle lower. Row 1 then slides in, and the titles view pulses last. Each stage is started
 * from the end listener of the one before, so control passes through nested AnimatorSet callbacks.
 * Offsets come from the holder's measured height and the screen size, so getSizeScreen and a
 * completed measure pass should come before showAnimation; restartAnimation hides the rows again.
 */
package com.velridex.bupa.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;

public class ConnectToGoogleFitAnimation {

    private final View row3;
    private final ImageView row3Icon;
    private final TextView row3Text1;

    private final View row2;
    private final ImageView row2Icon;
    private final TextView row2Text1;

    private final View row1;
    private final ImageView row1Icon;
    private final TextView row1Text1;

    private final View mRowsHolder;
    private final ImageView mCircleIcon;

    private final View titles;

    /**
     * Upward distance for the rows, set in showAnimation; row 2 uses half of it.
     */
    private float MY_TOP_VALUE;
    /**
     * Horizontal start offset, in pixels, from which each row slides back in to translationX 0.
     */
    private final float MY_LETF_VALUE = 1000;
    /**
     * Passed into row 3's drop, which ends at translationY = mValueGoDown - MY_TOP_VALUE; for
     * example 290 - 510 = -220.
     */
    private float mValueGoDown;
    /**
     * Final translationY of row 2 after its drop.
     */
    private float mSndValueGoDown;

    /**
     * Screen size stored by getSizeScreen; it stays 0 until then, so the else branch in
     * showAnimation is taken.
     */
    private int width;
    private int height;


    public ConnectToGoogleFitAnimation(RelativeLayout view) {

        row3 = view.findViewById(R.id.anim_row_3);
        row3Icon = (ImageView) view.findViewById(R.id.anim_row_3_icon);
        row3Text1 = (TextView) view.findViewById(R.id.anim_row_3_name);

        row2 = view.findViewById(R.id.anim_row_2);
        row2Icon = (ImageView) view.findViewById(R.id.anim_row_2_icon);
        row2Text1 = (TextView) view.findViewById(R.id.anim_row_2_name);

        row1 = view.findViewById(R.id.anim_row_1);
        row1Icon = (ImageView) view.findViewById(R.id.anim_row_1_icon);
        row1Text1 = (TextView) view.findViewById(R.id.anim_row_1_name);

        mRowsHolder = view.findViewById(R.id.holder);
        mCircleIcon = (ImageView) view.findViewById(R.id.connect_button_top_icon);
        titles = view.findViewById(R.id.titles);
    }

    public void showAnimation() {

        ObjectAnimator xInitiateFirstIcon = ObjectAnimator.ofFloat(mCircleIcon, View.SCALE_X, 0.1f, 1f);
        ObjectAnimator yInitiateFirstIcon = ObjectAnimator.ofFloat(mCircleIcon, View.SCALE_Y, 0.1f, 1f);
        AnimatorSet initiateLaunchObject = new AnimatorSet();
        initiateLaunchObject
                .play(xInitiateFirstIcon)
                .with(yInitiateFirstIcon);
        initiateLaunchObject.setDuration(400);
        initiateLaunchObject.setInterpolator(new OvershootInterpolator());
        initiateLaunchObject.start();

        // Only an exact 1440x2560 display gets the larger offsets. The height division is integer
        // division: a holder 1000 high gives 1000 - (333 + 90) = 577 here, and a 1200 holder on
        // the large screen gives 1200 - (400 + 120) = 680.
        if (getWidth() == 1440 && getHeight() == 2560) {
            MY_TOP_VALUE = mRowsHolder.getMeasuredHeight() - (mRowsHolder.getMeasuredHeight() / 3 + 120);
            mValueGoDown = 340;
            mSndValueGoDown = 30;
        } else {
            MY_TOP_VALUE = mRowsHolder.getMeasuredHeight() - (mRowsHolder.getMeasuredHeight() / 3 + 90);
            mValueGoDown = 290;
            mSndValueGoDown = 30;
        }

        // The row sequence only begins once the icon pop ends, so adding the listener after
        // start() still catches that end.
        initiateLaunchObject.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                AnimatorSet mRow3Animation = new AnimatorSet();
                // Row 3 runs its two phases in sequence: first up and off to the right, then back
                // in from the right. Its drop is started separately by the slide-in's end
                // listener, so this set ends before the drop finishes.
                mRow3Animation.play(setTranslateRowRightAndUp(row3, MY_TOP_VALUE)).before(setTranslateRowToLeftAndDown(row3, row3Icon, row3Text1, mValueGoDown - MY_TOP_VALUE, false));

                AnimatorSet mRow2Animation = new AnimatorSet();
                mRow2Animation.setStartDelay(300);
                // Unlike row 3, row 2 rises and slides back in at the same time. The slide-in's
                // own 100 ms delay lets the rise get going first.
                mRow2Animation.playTogether(setTranslateRowRightAndUp(row2, MY_TOP_VALUE / 2),
                        setTranslateRowToLeftAndDown(row2, row2Icon, row2Text1, mSndValueGoDown, true));

                final AnimatorSet mRow1Animation = new AnimatorSet();
                // Row 1 only slides in; it has no rise or drop.
                mRow1Animation.play(setLastRow(row1, row1Icon, row1Text1));
                mRow1Animation.setStartDelay(200);

                AnimatorSet animatorSet = new AnimatorSet();
                // Row 2's set waits for row 3's set to end, which is the end of its slide-in, plus
                // its own 300 ms delay.
                animatorSet.play(mRow3Animation).before(mRow2Animation);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mRow1Animation.start();
                    }
                });
                animatorSet.start();

                // This listener is attached before mRow1Animation is started by animatorSet's end
                // callback, so the title pulse always follows row 1.
                mRow1Animation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setTitleAndDescriptionAnimation().start();
                    }
                });
            }
        });
    }

    /**
     * Builds the title pulse, which is not yet started. Each animator repeats 3 times in REVERSE
     * mode, giving four 300 ms passes (1 → 1.1 → 1 → 1.1 → 1). The pulse therefore lasts 1200 ms
     * and ends back at scale 1. The second X/Y pair targets the same properties with the same
     * values.
     */
    private AnimatorSet setTitleAndDescriptionAnimation() {

        ObjectAnimator my_title_1X = ObjectAnimator.ofFloat(titles, View.SCALE_X, 1, 1.1f);
        ObjectAnimator my_title_1Y = ObjectAnimator.ofFloat(titles, View.SCALE_Y, 1, 1.1f);
        ObjectAnimator my_title_1X2 = ObjectAnimator.ofFloat(titles, View.SCALE_X, 1, 1.1f);
        ObjectAnimator my_title_1Y2 = ObjectAnimator.ofFloat(titles, View.SCALE_Y, 1, 1.1f);

        my_title_1X.setRepeatCount(3);
        my_title_1X.setRepeatMode(ValueAnimator.REVERSE);
        my_title_1X2.setRepeatCount(3);
        my_title_1X2.setRepeatMode(ValueAnimator.REVERSE);
        my_title_1Y.setRepeatCount(3);
        my_title_1Y.setRepeatMode(ValueAnimator.REVERSE);
        my_title_1Y2.setRepeatCount(3);
        my_title_1Y2.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(my_title_1X, my_title_1Y, my_title_1X2, my_title_1Y2);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.setInterpolator(new LinearInterpolator());

        return mAnimatorSet;
    }

    /**
     * Moves the row from its current translationY to -mValue while sweeping X from 0 to 1500, off
     * to the right. No duration is set, so the animator default applies.
     */
    private AnimatorSet setTranslateRowRightAndUp(View row, float mValue) {

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator translateY = ObjectAnimator.ofFloat(row, View.TRANSLATION_Y, -mValue);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(row, View.TRANSLATION_X, 0, 1500);

        animatorSet.playTogether(translateY, translateX);

        return animatorSet;
    }

    /**
     * Slides the row from MY_LETF_VALUE back to X 0 while growing it to 1.1. When that ends, it
     * starts the drop with -mDownValue, which setTranslateRowDown negates again. The drop is
     * therefore not part of the returned set.
     */
    private AnimatorSet setTranslateRowToLeftAndDown(final View row, final ImageView icon, final TextView text, final float mDownValue, final boolean flag) {

        ObjectAnimator translateXIn = ObjectAnimator.ofFloat(row, View.TRANSLATION_X, MY_LETF_VALUE, 0);
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(row, View.SCALE_X, 1, 1.1f);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(row, View.SCALE_Y, 1, 1.1f);

        translateXIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Rows are hidden by restartAnimation, so each frame makes the row visible again
                // once it starts moving back in.
                row.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet mReturnAnimatorSet = new AnimatorSet();

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(translateXIn, scaleXIn, scaleYIn);
        mAnimatorSet.setStartDelay(100);
        mAnimatorSet.setDuration(400);
        mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        mReturnAnimatorSet.play(mAnimatorSet);

        mReturnAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                setTranslateRowDown(row, -mDownValue, flag).start();
            }

        });

        return mReturnAnimatorSet;
    }

    /**
     * Same slide-in and grow as setTranslateRowToLeftAndDown but with no end listener. Row 1
     * therefore stays scaled at 1.1.
     */
    private AnimatorSet setLastRow(final View row, final ImageView icon, final TextView text) {

        setTranslateRowRightAndUp(row1, MY_TOP_VALUE / 3);

        ObjectAnimator translateXIn = ObjectAnimator.ofFloat(row, View.TRANSLATION_X, MY_LETF_VALUE, 0);
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(row, View.SCALE_X, 1, 1.1f);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(row, View.SCALE_Y, 1, 1.1f);

        translateXIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                row.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet mReturnAnimatorSet = new AnimatorSet();

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(translateXIn, scaleXIn, scaleYIn);
        mAnimatorSet.setStartDelay(100);
        mAnimatorSet.setDuration(400);
        mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        mReturnAnimatorSet.play(mAnimatorSet);

        return mReturnAnimatorSet;
    }

    /**
     * Shrinks the row back from 1.1 to 1 and moves it to translationY -mDownValue. With
     * correctPositions, that shrink runs in a nested set with an extra 80 ms delay, while row 3 is
     * pulled to translationY 20. The outer duration and AnticipateOvershootInterpolator are
     * applied to all the child animations.
     */
    private AnimatorSet setTranslateRowDown(final View row, final float mDownValue, final boolean correctPositions) {

        ObjectAnimator translateYOut = ObjectAnimator.ofFloat(row, View.TRANSLATION_Y, -mDownValue);
        ObjectAnimator translateYOut3 = ObjectAnimator.ofFloat(row3, View.TRANSLATION_Y, 20);
        ObjectAnimator scaleXBack = ObjectAnimator.ofFloat(row, View.SCALE_X, 1.1f, 1);
        ObjectAnimator scaleYBack = ObjectAnimator.ofFloat(row, View.SCALE_Y, 1.1f, 1);

        AnimatorSet mGoDown = new AnimatorSet();
        AnimatorSet mScaleBack = new AnimatorSet();
        mScaleBack.playTogether(scaleXBack, scaleYBack, translateYOut);
        mScaleBack.setStartDelay(80);

        // when correcting positions, the third row is moved along with the delayed scale back
        if (correctPositions) {
            mGoDown.playTogether(translateYOut3, mScaleBack);
        } else {
            mGoDown.playTogether(scaleXBack, scaleYBack, translateYOut);
        }

        mGoDown.setStartDelay(200);
        mGoDown.setDuration(400);
        mGoDown.setInterpolator(new AnticipateOvershootInterpolator());

        return mGoDown;
    }

    /**
     * Only visibility is reset; translations and scales keep their last animated values until the
     * next showAnimation overwrites them.
     */
    public void restartAnimation() {
        row3.setVisibility(View.INVISIBLE);
        row2.setVisibility(View.INVISIBLE);
        row1.setVisibility(View.INVISIBLE);
    }

    /**
     * Records the display size in pixels that showAnimation compares against 1440x2560.
     */
    public void getSizeScreen(Display display) {
        Point size = new Point();
        display.getSize(size);
        setWidth(size.x);
        setHeight(size.y);
    }

    private int getWidth() {
        return width;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    private int getHeight() {
        return height;
    }

    private void setHeight(int height) {
        this.height = height;
    }
}
