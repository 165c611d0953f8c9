/*
 * Moves the second child along one vertical axis with a ViewDragHelper and stores its position as
 * a slide offset from 0 to 1, mapped linearly between a collapsed top and an expanded top.
 * onLayout places the panel from that offset, and the drag callback rewrites it on each move.
 * Settles started by setPanelState or by a release are stepped each frame from computeScroll. The
 * state a settle should end in waits in mTargetState and is applied through dispatchState when the
 * helper goes idle.
 */
package com.velridex.bupa.views.sliding_up_panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout of two children: the main content (first child) and a sliding panel (second child)
 * drawn over it. The panel slides in from the bottom edge, or from the top edge when the layout's
 * android:gravity is "top". Expanded, it is fully shown; collapsed, it is tucked away behind its
 * edge; hidden, it is tucked away and no longer shown or draggable. The user drags or flings the
 * panel between expanded and collapsed, and setPanelState slides it there.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * DRAGGING covers both a finger drag and an animated settle; setPanelState refuses it as a
     * target.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        HIDDEN,
        DRAGGING
    }

    /**
     * Hears the panel move and settle.
     */
    public interface PanelSlideListener {
        /**
         * slideOffset runs from 0 (collapsed) to 1 (expanded).
         */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelExpanded(View panel);

        void onPanelCollapsed(View panel);

        /**
         * For an anchor point part way; this layout has none, so it never reports this.
         */
        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private final ViewDragHelper mDragHelper;
    /**
     * Read once from android:gravity; it flips which edge expandedTop and collapsedTop measure
     * from.
     */
    private final boolean mSlidesFromTop;
    private PanelState mState = PanelState.COLLAPSED;
    /**
     * The state a running settle ends in.
     */
    private PanelState mTargetState = PanelState.COLLAPSED;
    /**
     * 0 at the collapsed top and 1 at the expanded top; HIDDEN also uses 0. onLayout reads it, so
     * a relayout keeps the panel where the last drag or setPanelState left it.
     */
    private float mSlideOffset;
    private PanelSlideListener mListener;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.gravity});
        // Only the vertical gravity bits count, so "top|center_horizontal" masks to TOP and the
        // panel slides from the top; a missing attribute defaults to BOTTOM.
        mSlidesFromTop = (a.getInt(0, Gravity.BOTTOM) & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
        a.recycle();
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mListener = listener;
    }

    public PanelState getPanelState() {
        return mState;
    }

    /**
     * Slides the panel to the state; before the first layout the panel is simply placed there.
     */
    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING) {
            throw new IllegalArgumentException("Panel state cannot be " + state);
        }
        // Set before the slide starts so that onViewDragStateChanged applies it when the settle
        // goes idle.
        mTargetState = state;
        // HIDDEN shares the collapsed position and differs only by being made INVISIBLE in
        // dispatchState.
        final float offset = state == PanelState.EXPANDED ? 1f : 0f;
        final View panel = getPanel();
        // Before the first layout the panel has no position to slide from, so it falls through to
        // direct placement.
        if (panel != null && ViewCompat.isLaidOut(this)) {
            if (state != PanelState.HIDDEN) {
                panel.setVisibility(VISIBLE);
            }
            // smoothSlideViewTo returns false when the panel is already at the target top, and the
            // state is then set directly below.
            if (mDragHelper.smoothSlideViewTo(panel, panel.getLeft(), topForOffset(panel, offset))) {
                dispatchState(PanelState.DRAGGING);
                ViewCompat.postInvalidateOnAnimation(this);
                return;
            }
        }
        mSlideOffset = offset;
        dispatchState(state);
        requestLayout();
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int expandedTop(View panel) {
        // Example: height 1000, no padding, panel 400 high; from the bottom the expanded top is
        // 600, and from the top it is the top padding.
        return mSlidesFromTop ? getPaddingTop() : getHeight() - getPaddingBottom() - panel.getMeasuredHeight();
    }

    private int collapsedTop(View panel) {
        // With the same sizes, from the bottom the collapsed top is 1000, just below the layout;
        // from the top it is -400, just above it.
        return mSlidesFromTop ? getPaddingTop() - panel.getMeasuredHeight() : getHeight() - getPaddingBottom();
    }

    private int topForOffset(View panel, float offset) {
        final int collapsed = collapsedTop(panel);
        // Collapsed 1000, expanded 600 and offset 0.5 give 1000 + round(-400 * 0.5) = 800.
        return collapsed + Math.round((expandedTop(panel) - collapsed) * offset);
    }

    private float offsetForTop(View panel, int top) {
        // Inverse of topForOffset: top 800 gives (800 - 1000) / -400 = 0.5. A zero-height panel
        // makes the range 0, which reads as offset 0 instead of dividing by zero.
        final int range = expandedTop(panel) - collapsedTop(panel);
        return range == 0 ? 0f : (float) (top - collapsedTop(panel)) / range;
    }

    private void dispatchState(PanelState state) {
        if (state == mState) {
            return;
        }
        mState = state;
        final View panel = getPanel();
        if (panel != null && state == PanelState.HIDDEN) {
            panel.setVisibility(INVISIBLE);
        }
        if (mListener == null || panel == null) {
            return;
        }
        if (state == PanelState.EXPANDED) {
            mListener.onPanelExpanded(panel);
        } else if (state == PanelState.COLLAPSED) {
            mListener.onPanelCollapsed(panel);
        } else if (state == PanelState.HIDDEN) {
            mListener.onPanelHidden(panel);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final int childTop = i == 1 ? topForOffset(child, mSlideOffset) : top;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDragHelper.processTouchEvent(ev);
        final View panel = getPanel();
        // Returns true while the panel is captured or under the touch, so later events keep
        // coming; touches elsewhere fall through, and with no panel nothing is consumed.
        return panel != null && (mDragHelper.getCapturedView() != null
                || mDragHelper.isViewUnder(panel, (int) ev.getX(), (int) ev.getY()));
    }

    @Override
    public void computeScroll() {
        // Steps a running settle each frame; when it finishes, the helper goes idle and
        // onViewDragStateChanged applies mTargetState.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getPanel() && mState != PanelState.HIDDEN;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            final int collapsed = collapsedTop(child);
            final int expanded = expandedTop(child);
            // Clamps between the two tops whichever is larger: from the bottom, with collapsed
            // 1000 and expanded 600, 1100 becomes 1000 and 500 becomes 600.
            return Math.max(Math.min(collapsed, expanded), Math.min(Math.max(collapsed, expanded), top));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return child.getMeasuredHeight();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mSlideOffset = offsetForTop(changedView, top);
            dispatchState(PanelState.DRAGGING);
            if (mListener != null) {
                mListener.onPanelSlide(changedView, mSlideOffset);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling decides by its direction; a slow release by whether it is past half way.
            final float towardExpanded = yvel * (expandedTop(releasedChild) - collapsedTop(releasedChild));
            // yvel times (expanded - collapsed) is positive when moving toward expanded: from the
            // bottom the difference is -400, so an upward fling with yvel -2000 gives 800000 and
            // expands; yvel 0 falls back to offset > 0.5.
            final boolean expand = towardExpanded != 0 ? towardExpanded > 0 : mSlideOffset > 0.5f;
            mTargetState = expand ? PanelState.EXPANDED : PanelState.COLLAPSED;
            mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), topForOffset(releasedChild, expand ? 1f : 0f));
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Idle ends a settle or drag, and the DRAGGING state then gives way to the target.
            if (state == ViewDragHelper.STATE_IDLE) {
                dispatchState(mTargetState);
            }
        }
    }
}
