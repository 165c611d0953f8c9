/*
 * Receives scroll direction; downward calls also pass the last visible position and the total item
 * count.
 */
package com.velridex.bupa.views.listadapter;

public interface OnDetectScrollListener
{
    public void onUpScrolling();
    public void onDownScrolling(int lastVisibleItem, int totalItemCount);
}
