/*
 * Drives a chained welcome-screen animation over views looked up once from a root view. A blue
 * icon pops in, three leaderboard rows slide out and back in, and row 2 grows. A points label then
 * fades in and a counter runs from 275 to 310, while rows 1 and 2 swap places. Row 2 then shrinks
 * back and the position labels change to 2nd and 1st. Each stage starts the next from an
 * onAnimationEnd listener, so showAnimation is the only entry point and the order is fixed. Most
 * animators are built lazily, kept in fields and reused. From the end of the row-2 growth onward,
 * stages run only while isVisible is true. stopAnimation ends, cancels or reverses the stored
 * animators and hides the views.
 */
package com.velridex.bupa.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;

public class WelcomePageFourAnimation {
    /**
     * Set only through setIsVisible. Later stages check it before starting, and the last label
     * listener checks it to restore the labels.
     */
    private boolean isVisible;
    /**
     * True from the start of the row swap until that swap's set ends.
     */
    private boolean isAnimating;

    // views
    private final ImageView blueIcon;
    private final TextView wpPoints;
    private final TextView wPoints;
    private final View animHeader;
    private final View row1, row2, row3;
    private final TextView positionRow1, positionRow2;

    // animations
    private ObjectAnimator mTranslateRow1ToRight, mTranslateRow2ToRight, mTranslateRow3ToRight;
    private ObjectAnimator mTranslateRow1ToLeft, mTranslateRow2ToLeft, mTranslateRow3ToLeft;
    private ObjectAnimator mRow2AnimX, mRow2AnimY;
    private ObjectAnimator mRow2AnimaX, mRow2AnimaY;
    private ValueAnimator translateTextRightToLeft, fadeIn;
    private ValueAnimator mIncreasePoints;
    private ValueAnimator translateTop, translateBottom;
    private AnimatorSet rowAnimatorSet, scaleRow2;

    public WelcomePageFourAnimation(View rootView) {
        blueIcon = (ImageView) rootView.findViewById(R.id.connect_button_top_icon);
        row1 = rootView.findViewById(R.id.anim_row_1);
        row2 = rootView.findViewById(R.id.anim_row_2);
        row3 = rootView.findViewById(R.id.anim_row_3);
        animHeader = rootView.findViewById(R.id.anim_header);
        wPoints = (TextView) rootView.findViewById(R.id.textViewPoints);
        positionRow1 = (TextView) rootView.findViewById(R.id.anim_row_1_leaderboard_position);
        positionRow2 = (TextView) rootView.findViewById(R.id.anim_row_2_leaderboard_position);
        wpPoints = (TextView) rootView.findViewById(R.id.anim_row_2_points);
    }

    /**
     * Starts only the icon stage; each later stage is started from the previous stage's end
     * listener.
     */
    public void showAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(startBlueIconAnimation());
        animatorSet.start();
    }

    /**
     * Puts the labels back to 1st and 2nd and hides the rows before stopping each stage. It then
     * hides the icon and points label, so the next showAnimation starts from a blank page.
     */
    public void stopAnimation() {
        positionRow1.setText("1st");
        positionRow2.setText("2nd");
        row1.setVisibility(View.INVISIBLE);
        row2.setVisibility(View.INVISIBLE);
        row3.setVisibility(View.INVISIBLE);
        stopFadeInTranslationTextView();
        stopTranslateRowsUpAndDown();
        stopIncreasePointsAnimation();
        stopScaleRow2Animation();
        stopRowsTranslationAnimation();
        blueIcon.setVisibility(View.INVISIBLE);
        wPoints.setVisibility(View.INVISIBLE);
    }

    /**
     * Scales the icon from 10% to full size on both axes over 500 ms with overshoot. The X
     * animator's update listener makes the icon visible on its first frame, so it stays hidden
     * until scaling begins. The end listener launches the row slide.
     */
    private AnimatorSet startBlueIconAnimation() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleFromSmallToBigX = ObjectAnimator.ofFloat(blueIcon, View.SCALE_X, 0.1f, 1f);
        ObjectAnimator scaleFromSmallToBigY = ObjectAnimator.ofFloat(blueIcon, View.SCALE_Y, 0.1f, 1f);
        scaleFromSmallToBigX.addUpdateListener(valueAnimator -> blueIcon.setVisibility(View.VISIBLE));
        if (!scaleFromSmallToBigX.isRunning() && !scaleFromSmallToBigY.isRunning()) {
            set.play(scaleFromSmallToBigX).with(scaleFromSmallToBigY);
            set.setDuration(500);
            set.setInterpolator(new OvershootInterpolator());
        }

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startRowsTranslationAnimation();
            }
        });

        return set;
    }

    /**
     * All three rows move right from 0 to 1500 px, then slide back in from 1000 to 0. The set's
     * 700 ms duration applies to every child. The 300 ms and 200 ms start delays on rows 1 and 2
     * stagger the entry, so row 3 arrives first, then row 2, then row 1.
     */
    private void startRowsTranslationAnimation() {
        AnimatorSet translateOutToRightSet = new AnimatorSet();
        AnimatorSet translateInToLeftSet = new AnimatorSet();
        AnimatorSet translateRows = new AnimatorSet();

        // Created once and reused on later runs, so they keep targeting the same row views.
        if (mTranslateRow1ToRight == null && mTranslateRow2ToRight == null &&
                mTranslateRow3ToRight == null) {
            mTranslateRow1ToRight =
                    ObjectAnimator.ofFloat(row1, View.TRANSLATION_X, 0, 1500);
            mTranslateRow2ToRight =
                    ObjectAnimator.ofFloat(row2, View.TRANSLATION_X, 0, 1500);
            mTranslateRow3ToRight =
                    ObjectAnimator.ofFloat(row3, View.TRANSLATION_X, 0, 1500);
        }
        translateOutToRightSet.playTogether(mTranslateRow3ToRight, mTranslateRow2ToRight,
                mTranslateRow1ToRight);
        if (mTranslateRow1ToLeft == null && mTranslateRow2ToLeft == null && mTranslateRow3ToLeft == null) {
            mTranslateRow1ToLeft = ObjectAnimator.ofFloat(row1, View.TRANSLATION_X, 1000, 0);
            mTranslateRow1ToLeft.setStartDelay(300);
            mTranslateRow1ToLeft.setInterpolator(new LinearOutSlowInInterpolator());
            // A row hidden by stopAnimation becomes visible again on the first frame of its
            // slide-in.
            mTranslateRow1ToLeft.addUpdateListener(valueAnimator -> row1.setVisibility(View.VISIBLE));

            mTranslateRow2ToLeft = ObjectAnimator.ofFloat(row2, View.TRANSLATION_X, 1000, 0);
            mTranslateRow2ToLeft.setStartDelay(200);
            mTranslateRow2ToLeft.setInterpolator(new LinearOutSlowInInterpolator());
            mTranslateRow2ToLeft.addUpdateListener(valueAnimator -> row2.setVisibility(View.VISIBLE));

            mTranslateRow3ToLeft = ObjectAnimator.ofFloat(row3, View.TRANSLATION_X, 1000, 0);
            mTranslateRow3ToLeft.setInterpolator(new LinearOutSlowInInterpolator());
            mTranslateRow3ToLeft.addUpdateListener(valueAnimator -> row3.setVisibility(View.VISIBLE));
        }
        translateInToLeftSet.playTogether(mTranslateRow3ToLeft, mTranslateRow2ToLeft, mTranslateRow1ToLeft);


        if (!mTranslateRow1ToRight.isRunning() && !mTranslateRow2ToRight.isRunning() && !mTranslateRow3ToRight.isRunning()
                || !mTranslateRow1ToLeft.isRunning() && !mTranslateRow2ToLeft.isRunning() && !mTranslateRow3ToLeft.isRunning()) {
            translateRows.play(translateOutToRightSet).before(translateInToLeftSet);
            translateRows.setDuration(700);
            translateRows.setInterpolator(new DecelerateInterpolator());
            translateRows.start();
        }

        // Index 1 is translateInToLeftSet, the second animation registered by the play/before
        // chain. This means row 2 starts growing only after the slide-in set has finished.
        translateRows.getChildAnimations().get(1).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startScaleRow2Animation();
            }
        });
    }

    /**
     * Cancelling stops the slides where they are. The rows are then hidden, so any leftover
     * horizontal offset isn't seen.
     */
    private void stopRowsTranslationAnimation() {
        if(mTranslateRow1ToRight != null && mTranslateRow2ToRight != null &&  mTranslateRow3ToRight != null) {
            mTranslateRow1ToRight.cancel();
            mTranslateRow2ToRight.cancel();
            mTranslateRow3ToRight.cancel();
        }

        if(mTranslateRow1ToLeft != null && mTranslateRow2ToLeft != null && mTranslateRow3ToLeft != null) {
            mTranslateRow1ToLeft.cancel();
            mTranslateRow2ToLeft.cancel();
            mTranslateRow3ToLeft.cancel();
        }
        row1.setVisibility(View.INVISIBLE);
        row2.setVisibility(View.INVISIBLE);
        row3.setVisibility(View.INVISIBLE);
    }

    /**
     * With one value each, the scale animators run from row 2's current scale to 1.1 over 300 ms,
     * after a 100 ms delay. The set is kept in scaleRow2 so that stopScaleRow2Animation can undo
     * it. Its end listener moves on to the points label only while isVisible is true.
     */
    private void startScaleRow2Animation() {
        if (mRow2AnimX == null && mRow2AnimY == null) {
            mRow2AnimX = ObjectAnimator.ofFloat(row2, View.SCALE_X, 1.1f);
            mRow2AnimY = ObjectAnimator.ofFloat(row2, View.SCALE_Y, 1.1f);
        }
        if (!mRow2AnimX.isRunning() && !mRow2AnimY.isRunning()) {
            scaleRow2 = new AnimatorSet();
            scaleRow2.playTogether(mRow2AnimX, mRow2AnimY);
            scaleRow2.setStartDelay(100);
            scaleRow2.setDuration(300);
            scaleRow2.setInterpolator(new LinearInterpolator());
            scaleRow2.start();
        }

        scaleRow2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isVisible) {
                    startFadeInTranslationTextView();
                }
            }
        });
    }

    /**
     * Each child is reversed so its scale runs back toward where it began, and then the set itself
     * is ended and cancelled.
     */
    private void stopScaleRow2Animation() {
        if (scaleRow2 != null) {
            for (Animator child : scaleRow2.getChildAnimations()) {
                ((ValueAnimator) child).reverse();
            }
            scaleRow2.end();
            scaleRow2.cancel();
        }
    }

    /**
     * Slides the points label 50 px in from the right while fading it from transparent to opaque,
     * over 500 ms with overshoot. The animators are created only while isVisible is true, and this
     * method is reached only from the row-2 listener after that same check. When the set ends, the
     * label is hidden again and the counter stage starts.
     */
    private void startFadeInTranslationTextView() {
        AnimatorSet set = new AnimatorSet();
        if (isVisible) {
            if (translateTextRightToLeft == null && fadeIn == null) {
                translateTextRightToLeft = ObjectAnimator.ofFloat(wPoints, View.TRANSLATION_X, 50, 0);
                fadeIn = ObjectAnimator.ofFloat(wPoints, View.ALPHA, 0f, 1f);
                translateTextRightToLeft.addUpdateListener(valueAnimator -> wPoints.setVisibility(View.VISIBLE));
            }
        }
        if (!translateTextRightToLeft.isRunning() && !fadeIn.isRunning()) {
            set.playTogether(fadeIn, translateTextRightToLeft);
            set.setInterpolator(new OvershootInterpolator());
            set.setDuration(500);
            if (isVisible) {
                set.start();
            }
        }

        if (isVisible) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    wPoints.setVisibility(View.INVISIBLE);
                    if (isVisible) {
                        startIncreasePointsAnimation();
                    }
                }
            });
        }
    }

    /**
     * end() jumps both animators to their final values, leaving the label in place and opaque;
     * stopAnimation hides it afterwards.
     */
    private void stopFadeInTranslationTextView() {
        if (translateTextRightToLeft != null && fadeIn != null) {
            translateTextRightToLeft.end();
            fadeIn.end();
        }
    }

    /**
     * Counts from 275 to 310 over 1300 ms after a 200 ms delay, writing each value with a WP
     * suffix, from 275 WP up to 310 WP. The row swap is started straight away rather than from an
     * end listener, so the count and the swap run at the same time.
     */
    private void startIncreasePointsAnimation() {
        if (!isVisible) return;
        if (mIncreasePoints == null) {
            mIncreasePoints = ValueAnimator.ofInt(275, 310);
            mIncreasePoints.setRepeatMode(ValueAnimator.RESTART);
        }
        if (!mIncreasePoints.isRunning()) {
            mIncreasePoints.setInterpolator(new LinearInterpolator());
            mIncreasePoints.setStartDelay(200);
            mIncreasePoints.setDuration(1300);
            mIncreasePoints.addUpdateListener(valueAnimator -> wpPoints.setText(valueAnimator.getAnimatedValue().toString() + " WP"));
            mIncreasePoints.start();
        }
        if (isVisible) {
            startTranslateRowsUpAndDown();
        }
    }

    /**
     * reverse() runs the count backward toward 275.
     */
    private void stopIncreasePointsAnimation() {
        if(mIncreasePoints != null) {
            mIncreasePoints.reverse();
        }
    }

    /**
     * Swaps rows 1 and 2 vertically over 500 ms after a 200 ms delay. The offset is the gap
     * between row 2's top and the header's bottom, measured only on the first run. With the header
     * at y 0 and 100 px tall and row 2 at y 260, the offset is 160. Row 2 then moves up 160 to sit
     * just below the header, and row 1 moves down 160. The offset uses current layout values, so
     * the views must already be laid out when this first runs.
     */
    private void startTranslateRowsUpAndDown() {
        isAnimating = true;
        if(isVisible) {
            if(translateBottom == null && translateTop == null) {
                float bottomOfAnimHeader = animHeader.getY() + animHeader.getMeasuredHeight();
                float rowOffset = row2.getY() - bottomOfAnimHeader;

                translateTop = ObjectAnimator.ofFloat(row2, View.TRANSLATION_Y, -rowOffset);
                translateBottom = ObjectAnimator.ofFloat(row1, View.TRANSLATION_Y, rowOffset);
            }
        }
        if(!translateBottom.isRunning() && !translateTop.isRunning()) {
            rowAnimatorSet = new AnimatorSet();
            rowAnimatorSet.playTogether(translateTop, translateBottom);
            rowAnimatorSet.setStartDelay(200);
            rowAnimatorSet.setDuration(500);
            rowAnimatorSet.setInterpolator(new LinearInterpolator());
            if(isVisible) {
                rowAnimatorSet.start();
            }
        }

        rowAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                startMakeRow2Smaller();
            }
        });
    }

    /**
     * Reversing both translations moves the rows back toward their original vertical places.
     */
    private void stopTranslateRowsUpAndDown() {
        if(translateBottom != null && translateTop != null) {
            if(!isAnimating || isAnimating) {
                translateBottom.reverse();
                translateTop.reverse();
            }
        }
    }

    /**
     * Shrinks row 2 from 1.1 back to 1 over 500 ms after a 300 ms delay. The scale animators are
     * cached, but the set is new on each call. Its end listener builds and starts the label
     * change.
     */
    private void startMakeRow2Smaller() {
        AnimatorSet set = new AnimatorSet();
        if(mRow2AnimaX == null && mRow2AnimaY == null) {
            mRow2AnimaX = ObjectAnimator.ofFloat(row2, View.SCALE_X, 1.1f, 1f);
            mRow2AnimaY = ObjectAnimator.ofFloat(row2, View.SCALE_Y, 1.1f, 1f);
        }

        set.playTogether(mRow2AnimaX, mRow2AnimaY);

        if(!mRow2AnimaX.isRunning() && !mRow2AnimaY.isRunning()) {
            set.setStartDelay(300);
            set.setDuration(500);
            set.setInterpolator(new LinearInterpolator());
            set.start();
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AnimatorSet animatorSet = startChangePositionNumbers();
                animatorSet.start();
            }
        });
    }

    /**
     * Builds, but does not start, the label change. One subset bounces the first position label
     * while a timer sets its text to 2nd. The other then does the same to the second label with
     * 1st, matching the rows' new order. Every animator here is new on each call. The listener on
     * child 1 of the outer set puts the texts back to 1st and 2nd if the page is no longer visible
     * when that child ends.
     */
    private AnimatorSet startChangePositionNumbers() {
        ObjectAnimator row1AnimX = ObjectAnimator.ofFloat(positionRow1, View.SCALE_X, 1.1f);
        ObjectAnimator row1AnimY = ObjectAnimator.ofFloat(positionRow1, View.SCALE_Y, 1.1f);
        ObjectAnimator row1AnimaX = ObjectAnimator.ofFloat(positionRow1, View.SCALE_X, 1.1f, 1f);
        ObjectAnimator row1AnimaY = ObjectAnimator.ofFloat(positionRow1, View.SCALE_Y, 1.1f, 1f);

        ObjectAnimator row2AnimX = ObjectAnimator.ofFloat(positionRow2, View.SCALE_X, 1.1f);
        ObjectAnimator row2AnimY = ObjectAnimator.ofFloat(positionRow2, View.SCALE_Y, 1.1f);
        ObjectAnimator row2AnimaX = ObjectAnimator.ofFloat(positionRow2, View.SCALE_X, 1.1f, 1f);
        ObjectAnimator row2AnimaY = ObjectAnimator.ofFloat(positionRow2, View.SCALE_Y, 1.1f, 1f);

        AnimatorSet set1X = new AnimatorSet();
        set1X.playTogether(row1AnimX, row1AnimY, row1AnimaX, row1AnimaY);
        set1X.setDuration(300);
        set1X.setStartDelay(200);
        set1X.setInterpolator(new BounceInterpolator());
        // ofInt here only drives the update listener that rewrites the label; the animated number
        // itself is never read.
        ValueAnimator row2Text = ValueAnimator.ofInt(2);
        row2Text.setStartDelay(80);
        row2Text.setInterpolator(new BounceInterpolator());
        row2Text.addUpdateListener(valueAnimator -> positionRow1.setText("2nd"));
        AnimatorSet row2Set = new AnimatorSet();
        row2Set.playTogether(row2Text, set1X);

        AnimatorSet set2X = new AnimatorSet();
        set2X.playTogether(row2AnimX, row2AnimY, row2AnimaX, row2AnimaY);
        set2X.setDuration(300);
        set2X.setStartDelay(200);
        set2X.setInterpolator(new BounceInterpolator());
        ValueAnimator row1Text = ValueAnimator.ofInt(1);
        row1Text.setStartDelay(80);
        row1Text.setInterpolator(new BounceInterpolator());
        row1Text.addUpdateListener(valueAnimator -> positionRow2.setText("1st"));
        AnimatorSet row1Set = new AnimatorSet();
        row1Set.playTogether(row1Text, set2X);

        AnimatorSet finalSet = new AnimatorSet();
        // after() makes row1Set wait until row2Set finishes, so the first label changes before the
        // second.
        finalSet.play(row1Set).after(row2Set);
        finalSet.getChildAnimations().get(1).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!isVisible) {
                    positionRow1.setText("1st");
                    positionRow2.setText("2nd");
                }
            }
        });

        return finalSet;
    }

    /**
     * Must be true before the row-2 scale ends, or the chain stops after that stage.
     */
    public void setIsVisible(boolean visible) {
        isVisible = visible;
    }
}
