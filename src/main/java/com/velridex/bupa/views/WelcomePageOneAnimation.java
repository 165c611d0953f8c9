/*
 * Runs an endless four-step turn of the pillar of icons. showAnimation starts a background thread
 * that waits between steps and posts each step back to the thread that called it, where
 * performRotation builds five rotation animators through one of the setNNNRotation methods, sets
 * the label text and colour, and plays them with startAllAnimationsTogether. The 360-degree step
 * sets repeatAnimation, so the end of that step calls showAnimation again and the loop repeats.
 * loopGeneration ties each posted step to the loop that posted it, so a superseded loop's steps
 * are dropped.
 */
package com.velridex.bupa.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomePageOneAnimation {

    /**
     * Set by the 360-degree step and cleared by the next loop's first step; while true it makes
     * startAllAnimationsTogether schedule another loop and makes that loop wait 1 second before
     * its first step.
     */
    private boolean repeatAnimation;

    /** Counts calls to showAnimation on the UI thread; only steps of the latest loop are run. */
    private int loopGeneration;

    /**
     * Rebuilt before every step by one of the setNNNRotation methods; startAllAnimationsTogether
     * plays whichever five were built last.
     */
    private ObjectAnimator pillarHolderAnim, mindFulnessAnim, nutritionAnim, fitnessAnim, relaxationAnim;
    private final ImageView mIcon1;
    private final ImageView mIcon2;
    private final ImageView mIcon3;
    private final ImageView mIcon4;
    private final TextView mIconName;
    private final Context context;
    private final RelativeLayout mPillar;

    public WelcomePageOneAnimation(View rootView, Context c) {
        mIcon1 = (ImageView) rootView.findViewById(R.id.imageView1);
        mIcon2 = (ImageView) rootView.findViewById(R.id.imageView2);
        mIcon3 = (ImageView) rootView.findViewById(R.id.imageView3);
        mIcon4 = (ImageView) rootView.findViewById(R.id.imageView4);
        mPillar = (RelativeLayout) rootView.findViewById(R.id.iconsPillars);
        mIconName = (TextView) rootView.findViewById(R.id.textView1);
        context = c;
    }

    /**
     * Must run on a thread with a Looper, normally the UI thread, because new Handler() binds to
     * the calling thread's looper and every step is posted back to it.
     */
    public void showAnimation() {
        Handler uiThread = new Handler();
        // Raising the counter makes any steps still queued from an earlier loop skip themselves,
        // so two loops never interleave.
        final int generation = ++loopGeneration;

        Runnable thread = () -> {
            // Four steps, at 90, 180, 270 and 360 degrees; with the 2-second waits they run about
            // 0, 2, 4 and 6 seconds after the thread starts.
            for (float angle = 90; angle <= 360; angle += 90) {
                pauseRotation(angle);
                final float rotatingPillar = angle;
                // sets rotation values on ui thread
                uiThread.post(() -> {
                    if (generation == loopGeneration) {
                        performRotation(rotatingPillar);
                    }
                });
            }
        };
        // The waits happen on this background thread, so the UI thread is never blocked by them.
        new Thread(thread).start();
    }

    /**
     * Returns at once for the first step of the first loop; if the sleep is interrupted the step
     * simply runs early.
     */
    private void pauseRotation(float angle) {
        try {
            // pauses animation for 2 seconds between steps
            if (angle != 90) {
                Thread.sleep(2000);
            } else if (repeatAnimation) {
                repeatAnimation = false; // restart of the loop
                Thread.sleep(1000); // pause for 1 second
            }

        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Plays the five rotations and a label fade from transparent to opaque as one 1-second set, so
     * the turn and the new label arrive together.
     */
    private void startAllAnimationsTogether() {
        List<Animator> allAnimators = new ArrayList<>();
        allAnimators.add(pillarHolderAnim);
        allAnimators.add(mindFulnessAnim);
        allAnimators.add(nutritionAnim);
        allAnimators.add(fitnessAnim);
        allAnimators.add(relaxationAnim);
        ObjectAnimator objAnimAlpha1 =
                ObjectAnimator.ofFloat(mIconName, View.ALPHA, 0.0f, 1.0f);
        allAnimators.add(objAnimAlpha1);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(allAnimators);

        as.setDuration(1000);
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.start();

        // repeat animation loop if repeat flag is true
        if (repeatAnimation) {
            as.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // A null window token means the pillar is not attached; the next loop then
                    // waits for reattachment, and the listener removes itself so it restarts only
                    // once.
                    if (mPillar.getWindowToken() != null) {
                        showAnimation();
                    } else {
                        mPillar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                v.removeOnAttachStateChangeListener(this);
                                showAnimation();
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Any angle other than the four cases leaves the animators from the previous step and still
     * plays them.
     */
    private void performRotation(float angle) {
        // sets up the rotation, label text and colour for the given angle,
        // then starts all the animations together.
        switch ((int) angle) {
            case 90:
                set90Rotation(angle);
                mIconName.setText(context.getResources().getString(R.string.nutrition));
                mIconName.setTextColor(Color.parseColor("#FF8F00"));
                break;

            case 180:
                set180Rotation(angle);
                mIconName.setText(context.getResources().getString(R.string.mindfulness));
                mIconName.setTextColor(Color.parseColor("#0079C8"));
                break;
            case 270:
                set270Rotation(angle);
                mIconName.setText(context.getResources().getString(R.string.relaxation));
                mIconName.setTextColor(Color.parseColor("#027b97"));

                break;
            case 360:
                set360Rotation(angle);
                mIconName.setText(context.getResources().getString(R.string.fitness));
                mIconName.setTextColor(Color.parseColor("#E60E68"));

                break;
        }
        startAllAnimationsTogether();

    }

    /**
     * The pillar turns one way while each icon turns back by the same amount inside it, so the
     * icons keep their on-screen orientation as the pillar carries them round.
     */
    private void set90Rotation(float angle) {
        pillarHolderAnim = ObjectAnimator.ofFloat(mPillar, View.ROTATION, 1, angle);
        mindFulnessAnim = ObjectAnimator.ofFloat(mIcon1, View.ROTATION, 1, -angle);
        nutritionAnim = ObjectAnimator.ofFloat(mIcon2, View.ROTATION, 1, -angle);
        fitnessAnim = ObjectAnimator.ofFloat(mIcon3, View.ROTATION, 1, -angle);
        relaxationAnim = ObjectAnimator.ofFloat(mIcon4, View.ROTATION, 1, -angle);
    }

    /**
     * Each step starts where the previous one ended (pillar 90 to 180, icons -90 to -180), so
     * there is no jump between steps.
     */
    private void set180Rotation(float angle) {
        pillarHolderAnim = ObjectAnimator.ofFloat(mPillar, View.ROTATION, 90, angle);
        mindFulnessAnim = ObjectAnimator.ofFloat(mIcon1, View.ROTATION, -90, -angle);
        nutritionAnim = ObjectAnimator.ofFloat(mIcon2, View.ROTATION, -90, -angle);
        fitnessAnim = ObjectAnimator.ofFloat(mIcon3, View.ROTATION, -90, -angle);
        relaxationAnim = ObjectAnimator.ofFloat(mIcon4, View.ROTATION, -90, -angle);
    }

    private void set270Rotation(float angle) {
        pillarHolderAnim = ObjectAnimator.ofFloat(mPillar, View.ROTATION, 180, angle);
        mindFulnessAnim = ObjectAnimator.ofFloat(mIcon1, View.ROTATION, -180, -angle);
        nutritionAnim = ObjectAnimator.ofFloat(mIcon2, View.ROTATION, -180, -angle);
        fitnessAnim = ObjectAnimator.ofFloat(mIcon3, View.ROTATION, -180, -angle);
        relaxationAnim = ObjectAnimator.ofFloat(mIcon4, View.ROTATION, -180, -angle);
    }

    private void set360Rotation(float angle) {
        pillarHolderAnim = ObjectAnimator.ofFloat(mPillar, View.ROTATION, 270, angle);
        mindFulnessAnim = ObjectAnimator.ofFloat(mIcon1, View.ROTATION, -270, -angle);
        nutritionAnim = ObjectAnimator.ofFloat(mIcon2, View.ROTATION, -270, -angle);
        fitnessAnim = ObjectAnimator.ofFloat(mIcon3, View.ROTATION, -270, -angle);
        relaxationAnim = ObjectAnimator.ofFloat(mIcon4, View.ROTATION, -270, -angle);
        // Marks the loop's last step; startAllAnimationsTogether reads it right after this method
        // returns.
        repeatAnimation = true;
    }
}
