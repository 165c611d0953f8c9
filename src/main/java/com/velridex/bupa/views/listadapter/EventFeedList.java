/*
 * List view that works out scroll direction and reports it to an OnDetectScrollListener, while
 * still passing raw scroll events to an ordinary OnScrollListener. Its constructor installs one
 * internal listener on the base class. The overridden setOnScrollListener only records the
 * caller's listener, so the internal one stays in place. Direction comes from comparing the first
 * visible row and its pixel top with the previous event.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class EventFeedList  extends ListView {

    private OnScrollListener onScrollListener;
    private OnDetectScrollListener onDetectScrollListener;

    public EventFeedList(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        onCreate(context, attrs, null);
    }

    private void onCreate(final Context context, final AttributeSet attrs, final Integer defStyle) {
        setListeners();
    }

    private void setListeners() {
        super.setOnScrollListener(new OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            // Kept between events and starting at 0, so the first event compares against row 0 at
            // offset 0.
            private int oldTop;
            private int oldFirstVisibleItem;

            // totalItemCount is passed on as lastItem, so listeners get a count, not an index;
            // with 100 items and row 90 last visible, the gap is 10.
            public void onScroll(AbsListView view,  int firstVisibleItem,  int visibleItemCount,  int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (onDetectScrollListener != null) {
                    onDetectedListScroll(view, firstVisibleItem, totalItemCount);
                }
            }

            private void onDetectedListScroll(AbsListView view, int firstVisibleItem, int lastItem) {
                int top; View child = view.getChildAt(0);
                if (child != null) {
                    top = child.getTop();
                } else {
                    top = 0;
                }

                int lastVisibleItem = view.getLastVisiblePosition();

                // Same top row: a larger top means the content moved down, reported as up
                // scrolling; for example, top -30 after -10 is down scrolling, and an equal top
                // reports nothing.
                if (firstVisibleItem == oldFirstVisibleItem) {
                    if (top > oldTop) {
                        onDetectScrollListener.onUpScrolling();
                    } else if (top < oldTop) {
                        onDetectScrollListener.onDownScrolling(lastVisibleItem, lastItem);
                    }
                } else {
                    // A new top row index decides direction by itself; moving to a higher index
                    // counts as down scrolling.
                    if (firstVisibleItem < oldFirstVisibleItem) {
                        onDetectScrollListener.onUpScrolling();
                    } else {
                        onDetectScrollListener.onDownScrolling(lastVisibleItem, lastItem);
                    }
                }

                oldTop = top;
                oldFirstVisibleItem = firstVisibleItem;
            }

            });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
    }

    public void setOnDetectScrollListener(OnDetectScrollListener listener) {
        onDetectScrollListener = listener;
    }
}
