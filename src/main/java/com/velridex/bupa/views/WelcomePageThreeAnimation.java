/*
 * Plays a welcome animation in which a blue icon scales in with an overshoot and, once it
 * finishes, three rows become visible and slide horizontally into place. The slide animators are
 * built once in the constructor and reused by every showAnimation call. stopAnimation cancels the
 * slides and hides the rows and the icon, so a later showAnimation starts again from the icon.
 */
package com.velridex.bupa.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.bupa.boost.R;

import java.util.ArrayList;

public class WelcomePageThreeAnimation {

    private final ImageView blueIcon;
    private final Context context;
    private boolean isVisible;
    private final View row1, row2, row3;

    /**
     * Built once in the constructor, in the same row order as rows.
     */
    ArrayList<ObjectAnimator> rowAnimators = new ArrayList<>();
    ArrayList<View> rows = new ArrayList<>();

    public WelcomePageThreeAnimation(View view, Context context) {
        blueIcon = (ImageView) view.findViewById(R.id.connect_button_top_icon);
        row1 = view.findViewById(R.id.anim_row_1);
        row2 = view.findViewById(R.id.anim_row_2);
        row3 = view.findViewById(R.id.anim_row_3);
        rows.add(row1);
        rows.add(row2);
        rows.add(row3);
        this.context = context;
        createRowAnimators();
    }

    /**
     * Rows 1 and 3 slide in from the left and row 2 from the right; each width is read when the
     * constructor runs. Worked with a width of 300: row 1 goes from -300 to 0 and row 2 from 300
     * to 0.
     */
    private void createRowAnimators() {
        rowAnimators.add(createSlider(2, 1, 1000, row1));
        rowAnimators.add(createSlider(2, 2, 1000, row2));
        rowAnimators.add(createSlider(2, 1, 1000, row3));
    }

    public void showAnimation() {
        AnimatorSet as = new AnimatorSet();
        as.play(startBlueIconAnimation());
        as.start();
    }

    /**
     * Cancels the slides before hiding the icon, so the rows stay hidden until the next
     * showAnimation.
     */
    public void stopAnimation() {
        rowManager("END");
        stopRowsTranslationAnimation();
        blueIcon.setVisibility(View.INVISIBLE);


    }

    private AnimatorSet startBlueIconAnimation() {
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator scaleBlueX = ObjectAnimator.ofFloat(blueIcon, View.SCALE_X, 0.1f, 1f);
        ObjectAnimator scaleBlueY = ObjectAnimator.ofFloat(blueIcon, View.SCALE_Y, 0.1f, 1f);
        // The icon becomes visible on the first frame, so it appears at 0.1 scale rather than
        // popping in at full size.
        scaleBlueX.addUpdateListener(animation -> blueIcon.setVisibility(View.VISIBLE));
        if (!scaleBlueX.isRunning() && !scaleBlueY.isRunning()) {
            as.play(scaleBlueX).with(scaleBlueY);
            as.setDuration(500);
            as.setInterpolator(new OvershootInterpolator());
        }
        // The rows are only started and shown once the icon has finished scaling in.
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationManager("START");
                rowManager("START");
            }
        });
        return as;
    }

    /**
     * Indicator 1 moves from an offset to 0, indicator 2 from 0 to an offset, and any other value
     * gives no movement; direction 1 uses minus width and any other direction plus width.
     */
    private ObjectAnimator createSlider(int indicator, int direction, int duration, View imageRefId) {
        int width = imageRefId.getWidth();
        int start;
        int end;
        if (indicator == 1) {
            end = 0;
            if (direction == 1) {
                start = -width;
            } else {
                start = width;
            }

        } else if (indicator == 2) {
            if (direction == 1) {
                end = -width;
            } else {
                end = width;
            }
            start = 0;
        } else {
            start = 0;
            end = 0;
        }
        // The values are passed end first, so the view animates from end to start; with indicator
        // 2 the row moves from the offset back to 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageRefId, "translationX", end, start);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * Strings other than "START" and "END" do nothing.
     */
    private void animationManager(String state) {
        for (ObjectAnimator o : rowAnimators) {
            switch (state) {
                case "START":
                    o.start();
                    break;

                case "END":
                    o.cancel();
                    break;
            }

        }
    }

    /**
     * Shares the "START"/"END" convention with animationManager.
     */
    private void rowManager(String state) {
        for (View rowRef : rows) {
            switch (state) {
                case "START":
                    rowRef.setVisibility(View.VISIBLE);
                    break;
                case "END":
                    rowRef.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Called to stop the animation.
     */
    private void stopRowsTranslationAnimation() {
        animationManager("END");
        rowManager("END");

    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
