/*
 * A ListView that keeps its own scroll listener installed and passes scroll events on to a
 * listener set by callers, while also reporting scroll direction to an OnDetectScrollListener.
 * setOnScrollListener is overridden to store the caller's listener instead of replacing the
 * internal one. Direction comes from comparing the first visible position and the first child's
 * top offset with their values from the previous onScroll call.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class NotificationMessageFeedList extends ListView
{
	/**
	 * Caller's listener; scroll events reach it only by way of the internal listener.
	 */
	private AbsListView.OnScrollListener onScrollListener;
	private OnDetectScrollListener onDetectScrollListener;

	public NotificationMessageFeedList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		onCreate(context, attrs, null);
	}

	private void onCreate(Context context, AttributeSet attrs, Integer defStyle)
	{
		setListeners();
	}

	private void setListeners()
	{
		// Calls super directly because this class's own setOnScrollListener only stores a listener
		// and would never install this one.
		super.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			private int oldTop;
			private int oldFirstVisibleItem;

			public void onScrollStateChanged(final AbsListView view, final int scrollState)
			{
				if (onScrollListener != null)
				{
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
								 final int totalItemCount)
			{
				if (onScrollListener != null)
				{
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}

				if (onDetectScrollListener != null)
				{
					onDetectedListScroll(view, firstVisibleItem, totalItemCount);
				}
			}

			private void onDetectedListScroll(AbsListView absListView, int firstVisibleItem, int totalItemCount)
			{
				View view = absListView.getChildAt(0);
				int top = (view == null) ? 0 : view.getTop();
				int lastVisibleItem = absListView.getLastVisiblePosition();
				// When the first item is unchanged, a larger top means the content moved down, so
				// the user scrolled up; a smaller top means scrolling down; an equal top reports
				// nothing. For example, top going from -10 to -30 reports onDownScrolling.
				if (firstVisibleItem == oldFirstVisibleItem)
				{
					if (top > oldTop)
					{
						onDetectScrollListener.onUpScrolling();
					}
					else if (top < oldTop)
					{
						onDetectScrollListener.onDownScrolling(lastVisibleItem, totalItemCount);
					}
				}
				else
				{
					// When the first item changed, its index alone sets the direction; for
					// example, going from item 4 to item 3 reports onUpScrolling.
					if (firstVisibleItem < oldFirstVisibleItem)
					{
						onDetectScrollListener.onUpScrolling();
					}
					else
					{
						onDetectScrollListener.onDownScrolling(lastVisibleItem, totalItemCount);
					}
				}
				oldTop = top;
				oldFirstVisibleItem = firstVisibleItem;
			}
		});
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener)
	{
		this.onScrollListener = onScrollListener;
	}

	public void setOnDetectScrollListener(OnDetectScrollListener onDetectedListScroll)
	{
		this.onDetectScrollListener = onDetectedListScroll;
	}
}
