package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The corporate challenge details list (top teams or top users). It reports up and down scrolling
 * to an OnDetectScrollListener, which pages in more members as the end of the list nears, in the
 * same way as the event feed list.
 */
public class CorporateChallengeTeamMembersList extends EventFeedList {

    /**
     * Only the two-argument constructor is declared, the one layout inflation calls; paging and
     * scroll reporting come from EventFeedList.
     */
    public CorporateChallengeTeamMembersList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
