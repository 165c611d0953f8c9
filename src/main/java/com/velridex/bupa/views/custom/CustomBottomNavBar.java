/*
 * A bottom navigation bar for a multi-page flow. It inflates back and next buttons, a progress
 * strip, a page counter and a spinner, then reads the current page, the page count and a target
 * Activity class from XML attributes. Everything runs once in the constructor, so later changes to
 * the page fields never redraw the strip or the counter. Back finishes the hosting Activity, and
 * next starts the class named in the layout.
 */
package com.velridex.bupa.views.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import timber.log.Timber;

public class CustomBottomNavBar extends RelativeLayout {
    private LinearLayout mProgressBar;
    private TextView mPageNumIndicator;
    private int mCurrentPageNo = 0;
    private int mNoOfPages = 0;
    private TextView mNextBtn;
    private ProgressWheel mSpinner;

    public CustomBottomNavBar(Context con, AttributeSet attrs) {
        super(con, attrs);
        init(attrs, con);
    }

    private void init(AttributeSet attrs, Context context) {
        inflate(getContext(), R.layout.personalise_goals_bottom_nav, this);
        TextView backBtn = (TextView) findViewById(R.id.custom_nav_back_btn);
        mNextBtn = (TextView) findViewById(R.id.custom_nav_next_btn);
        mProgressBar = (LinearLayout) findViewById(R.id.personalise_goals_progress_bar);
        mPageNumIndicator = (TextView) findViewById(R.id.page_number);
        mSpinner = (ProgressWheel) findViewById(R.id.progress_wheel);
        if (attrs != null) {
            getValuesFromAttrs(attrs, context);
        }
        // The attributes must be read first: the strip width and the counter text are both derived
        // from mCurrentPageNo and mNoOfPages, which stay 0 otherwise.
        setProgressBarPosition();
        setBackBtn();
        setPageNum();
    }

    private void setPageNum() {
        mPageNumIndicator.setText(getContext().getResources().getString(R.string.personaliase_goals_nav_indicator, mCurrentPageNo, mNoOfPages));
    }

    private void getValuesFromAttrs(AttributeSet attrs, Context context) {
        TypedArray ta = context.obtainStyledAttributes(attrs, com.velridex.bupa.R.styleable.CustomBottomNavBar);
        final int N = ta.getIndexCount();
        // getIndex returns each attribute's position in the CustomBottomNavBar styleable array, so
        // reordering the declared attributes changes which setter each value reaches.
        for (int i = 0; i < N; ++i) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case 0:
                    setCurrentPageNumber(ta.getInt(attr, 0));
                    break;
                case 1:
                    setNextBtn(ta.getString(attr));
                    break;
                case 2:
                    setNumberOfPages(ta.getInt(attr, 0));
                    break;
            }
        }
        // The TypedArray is recycled only after the loop; it must not be read after this call.
        ta.recycle();
    }

    private void setProgressBarPosition() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        final ViewGroup.LayoutParams layoutParams = mProgressBar.getLayoutParams();
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // The float cast avoids integer division. For page 2 of 4 the percentage is 0.5, so on a
        // 1080 px screen the strip becomes 540 px. At page 0 the width from the layout is kept.
        float percentage = (float) mCurrentPageNo / mNoOfPages;
        if (percentage != 0) {
            int width = Math.round(dm.widthPixels * percentage);
            layoutParams.width = width;
        }
        mProgressBar.setLayoutParams(layoutParams);
    }

    /**
     * The spinner replaces the next button in the same spot. The Boolean is unboxed, so null
     * throws.
     */
    public void setSpinnerVisibility(Boolean visible) {
        mNextBtn.setVisibility(visible ? INVISIBLE : VISIBLE);
        mSpinner.setVisibility(visible ? VISIBLE : INVISIBLE);
        if (visible) {
            mSpinner.spin();
        } else {
            mSpinner.stopSpinning();
        }
    }

    /**
     * The attribute value must be a fully qualified class name. If it cannot be resolved, the
     * failure is logged and next gets no click listener.
     */
    private void setNextBtn(String classPath) {
        Class<?> c;
        try {
            c = Class.forName(classPath);
            final Class<?> finalC = c;
            mNextBtn.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), finalC);
                getContext().startActivity(intent);
            });
        } catch (ClassNotFoundException e) {
            Timber.d("Invalid class name specified in layout");
            e.printStackTrace();
        }
    }

    private void setBackBtn() {
        // The back button assumes the view's context is an Activity, since the cast fails
        // otherwise.
        findViewById(R.id.custom_nav_back_btn).setOnClickListener(view -> ((Activity) getContext()).finish());
    }

    private void setNumberOfPages(int noOfPages) {
        mNoOfPages = noOfPages;
    }

    private void setCurrentPageNumber(int pageNo) {
        mCurrentPageNo = pageNo;
    }
}
