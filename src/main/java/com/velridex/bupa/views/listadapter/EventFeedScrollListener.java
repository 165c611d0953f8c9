/*
 * Requests more feed events when a down scroll comes within 7 rows of the list's end. A boolean
 * stored in shared preferences under the feed key works as a busy flag: it is set before the load
 * call, and no further call is made until it reads false again.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.com.constants.Constants;

public class EventFeedScrollListener implements OnDetectScrollListener {

    private final Context mContext;
    /**
     * Each constructor sets only one of these two; the fragment is used when it is present.
     */
    private BupaFragment mBupaFragment;
    private BupaActivity mBupaActivity;
    private final Constants.EventFeedKey mEventFeedKey;

    public EventFeedScrollListener(final Context context, final Constants.EventFeedKey eventFeedKey, final BupaFragment bupaFragment){
        mContext = context;
        mEventFeedKey = eventFeedKey;
        mBupaFragment = bupaFragment;
    }

    public EventFeedScrollListener(final Context context, final Constants.EventFeedKey eventFeedKey, final BupaActivity bupaActivity){
        mContext = context;
        mEventFeedKey = eventFeedKey;
        mBupaActivity = bupaActivity;
    }

    @Override
    public void onUpScrolling(){}

    @Override
    public void onDownScrolling(int lastVisibleItem, int lastItem){
        if (((lastItem - lastVisibleItem) <= 7) && (!SharedPrefsManager.getBooleanValueOfKey(mContext, mEventFeedKey.toString()))) {
            // Set before the load call so that repeated scroll events during a load do not start
            // another one.
            SharedPrefsManager.saveKeyValuePairBoolean(mContext, mEventFeedKey.toString(), true);
            if(mBupaFragment != null) {
                mBupaFragment.callGetMoreEvents();
            } else {
                mBupaActivity.callGetMoreEvents();
            }
        }
    }
}
