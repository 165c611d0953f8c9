/*
 * setViewPager builds one tab view per adapter page inside the private TabStrip and subscribes
 * PageListener to the pager. Each page event first updates TabStrip's selected position and
 * offset, then scrolls this HorizontalScrollView so that the tab sits in the centre, then passes
 * the event on to the outside listener. Tabs are built only in setViewPager, so setCustomTabView
 * must be called before it, and later adapter changes take effect only after setViewPager is
 * called again. The colorizer is read at draw time, so it can be changed at any point.
 */
package com.velridex.bupa.views.sliding_tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of tabs bound to a ViewPager: one tab per page, sharing the width evenly, with an
 * indicator line under the selected tab that follows the pager while it scrolls. Tapping a tab
 * selects its page. Tab views come from a TabViewProvider, or are the page titles.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Builds the view shown for the tab at a position.
     */
    public interface TabViewProvider {
        /**
         * Called once per page while binding; the tab's click listener and layout params are then
         * set by setViewPager, replacing any the view already had.
         */
        View createTabView(int position);
    }

    /**
     * Gives the same indicator and divider colour to every position; it is used until a colorizer
     * is set and again whenever null is passed.
     */
    private static final TabColorizer DEFAULT_COLORIZER = new TabColorizer() {
        @Override
        public int getIndicatorColor(int position) {
            return 0xFF33B5E5;
        }

        @Override
        public int getDividerColor(int position) {
            return 0x20000000;
        }
    };

    private final TabStrip mTabStrip;
    /**
     * setViewPager clears and refills this list, and getCustomViews returns the list itself rather
     * than a copy.
     */
    private final List<View> mCustomViews = new ArrayList<>();
    /**
     * A single instance is kept so that it can be removed from the previous pager when a new one
     * is bound.
     */
    private final PageListener mPageListener = new PageListener();
    private TabViewProvider mTabViewProvider;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width, so the zero-width, weight-1 tabs
        // share the visible width evenly.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(TabViewProvider tabViewProvider) {
        mTabViewProvider = tabViewProvider;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.mColorizer = tabColorizer != null ? tabColorizer : DEFAULT_COLORIZER;
        mTabStrip.invalidate();
    }

    /**
     * The listener hears the bound pager's page changes after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    /**
     * The tab views, in page order.
     */
    public List<View> getCustomViews() {
        return mCustomViews;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing comes first, so passing a null pager leaves an empty strip with no listener
        // attached.
        mTabStrip.removeAllViews();
        mCustomViews.clear();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(mPageListener);
        final PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter gives no tabs.
        final int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final View tabView = mTabViewProvider != null ? mTabViewProvider.createTabView(i) : createDefaultTabView(adapter.getPageTitle(i));
            final int position = i;
            // The click reads mViewPager when the tab is tapped; rebinding rebuilds every tab, so
            // that field is always the pager the tab was made for.
            tabView.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            mTabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            mCustomViews.add(tabView);
        }
        // Marks the current page's tab as selected straight away, before any scroll event arrives.
        mTabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    private TextView createDefaultTabView(CharSequence title) {
        final TextView textView = new TextView(getContext());
        // 12dp converted to pixels, e.g. 36 at density 3.
        final int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(title);
        return textView;
    }

    private void scrollToTab(int position, float offset) {
        final View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab, shifted by offset. For example, left 300, width 200, offset 0.5 and
            // view width 1000 give 300 + 100 − 400 = 0; HorizontalScrollView clamps values outside
            // its range.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the offset to 0, so the indicator snaps fully under the selected tab.
            mTabStrip.onPageScrolled(position, 0f);
            scrollToTab(position, 0f);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Holds the tab views and draws the indicator under the selected tab (sliding toward the next
     * one while the pager scrolls) and a divider between tabs.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint mPaint = new Paint();
        private final float mDensity;
        private TabColorizer mColorizer = DEFAULT_COLORIZER;
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; without this, neither the indicator nor the
            // dividers would be drawn.
            setWillNotDraw(false);
            mDensity = getResources().getDisplayMetrics().density;
        }

        void onPageScrolled(int position, float offset) {
            mSelectedPosition = position;
            mSelectionOffset = offset;
            // The selected state switches halfway through a scroll: position 1 at offset 0.6 marks
            // tab 2.
            final int selected = offset > 0.5f ? position + 1 : position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == selected);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int count = getChildCount();
            final int height = getHeight();
            // Nothing is drawn when the stored position has no tab, e.g. when the pager has more
            // pages than the views built at binding time.
            if (count == 0 || mSelectedPosition >= count) {
                return;
            }
            final View selected = getChildAt(mSelectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            int color = mColorizer.getIndicatorColor(mSelectedPosition);
            // The last tab has no neighbour, so an offset there leaves the indicator in place.
            if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
                final View next = getChildAt(mSelectedPosition + 1);
                // Slides both edges toward the next tab: a left of 0, a next left of 200 and an
                // offset of 0.25 give 50.
                left += mSelectionOffset * (next.getLeft() - left);
                right += mSelectionOffset * (next.getRight() - right);
                // The next tab's colour gets the offset as its share, so the colour moves toward
                // it as the scroll goes on.
                color = blend(mColorizer.getIndicatorColor(mSelectedPosition + 1), color, mSelectionOffset);
            }
            mPaint.setColor(color);
            // A bar 3dp tall, drawn along the bottom edge.
            canvas.drawRect(left, height - 3 * mDensity, right, height, mPaint);

            // Dividers cover the middle half of the height.
            final float dividerTop = height * 0.25f;
            for (int i = 0; i < count - 1; i++) {
                final View tab = getChildAt(i);
                mPaint.setColor(mColorizer.getDividerColor(i));
                // A 1dp line at the right edge of each tab except the last.
                canvas.drawRect(tab.getRight(), dividerTop, tab.getRight() + mDensity, height - dividerTop, mPaint);
            }
        }

        /**
         * Mixes two colours, giving ratio of the first.
         */
        private static int blend(int first, int second, float ratio) {
            final float inverse = 1f - ratio;
            // The casts truncate: a ratio of 0.25 with red values 255 and 0 gives 63.75, stored as
            // 63.
            return Color.argb((int) (Color.alpha(first) * ratio + Color.alpha(second) * inverse),
                    (int) (Color.red(first) * ratio + Color.red(second) * inverse),
                    (int) (Color.green(first) * ratio + Color.green(second) * inverse),
                    (int) (Color.blue(first) * ratio + Color.blue(second) * inverse));
        }
    }
}
