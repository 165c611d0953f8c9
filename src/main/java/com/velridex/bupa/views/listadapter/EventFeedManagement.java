/*
 * Wires an event feed into a screen. It finds the EventFeedList with id feedListView under
 * rootView, gives it a MyFeedListAdapter over the events, and attaches an EventFeedScrollListener
 * that uses the activity both as context and as the object asked for more events.
 */
package com.velridex.bupa.views.listadapter;

import android.view.View;

import com.bupa.boost.R;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.core.BupaEventFeed;
import com.velridex.com.constants.Constants;

import java.util.List;

public final class EventFeedManagement {

    public static MyFeedListAdapter setUpFriendFeedListView(final BupaActivity context, final View rootView,
                                                            final Constants.EventFeedKey eventFeedKey,
                                                            final List<BupaEventFeed> eventFeed, boolean isFriend) {
        MyFeedListAdapter listAdapter = null;
        // With a null rootView or event list nothing is set up and null is returned, so callers
        // have to check the result.
        if(rootView != null) {
            if(eventFeed != null) {
                // The view with this id has to be an EventFeedList, or the cast throws
                // ClassCastException.
                final EventFeedList feedListView = (EventFeedList) rootView.findViewById(R.id.feedListView);
                listAdapter = new MyFeedListAdapter(context, eventFeed, isFriend);
                feedListView.setAdapter(listAdapter);

                // This will add the event listener to the scroller of the ListView.
                feedListView.setOnDetectScrollListener(new EventFeedScrollListener(context, eventFeedKey, context));
            }
        }

        return listAdapter;
    }


}
