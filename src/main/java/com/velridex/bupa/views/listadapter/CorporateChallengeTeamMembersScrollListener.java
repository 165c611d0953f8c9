/*
 * Loads further pages of corporate challenge team members as the user scrolls down, using
 * fromPosition and nextPos as a gate so that one page request is pending at a time. A down scroll
 * within 15 rows of the end asks the rest client for count members starting at fromPosition, then
 * moves fromPosition forward by one page. The reply is stored through T5DBHelper and appended to
 * the shared adapter on the main thread. The subscription joins the caller's
 * CompositeSubscription.
 */
package com.velridex.bupa.views.listadapter;

import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.corporatechallenge.CorporateChallengeAllTeamMembersAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class CorporateChallengeTeamMembersScrollListener implements OnDetectScrollListener {
    private final int teamId;
    private final String userKey;
    private final CorporateChallengeAllTeamMembersAdapter adapter;
    private final int count;
    private int fromPosition;
    /**
     * Equal to fromPosition while a request is pending, which blocks new requests; a full page
     * raises it by one and reopens the gate.
     */
    private int nextPos = 0;
    private boolean isMoreItems = true;
    private final CompositeSubscription mCompositeSubscription;

    public CorporateChallengeTeamMembersScrollListener(int count, int teamId, String userKey, CorporateChallengeAllTeamMembersAdapter adapter, CompositeSubscription mCompositeSubscription) {
        this.teamId = teamId;
        this.userKey = userKey;
        this.adapter = adapter;
        this.count = count;
        this.fromPosition = count;
        this.mCompositeSubscription = mCompositeSubscription;
    }

    @Override
    public void onUpScrolling() {
    }

    @Override
    public void onDownScrolling(int lastVisibleItem, int lastItem) {
        // Example with count 20: fromPosition starts at 20 and nextPos at 0, so the first trigger
        // asks for offset 20, then both become 40 and scrolling waits until the reply moves
        // nextPos to 41.
        if (((lastItem - lastVisibleItem) <= 15) && isMoreItems && (fromPosition != nextPos)) {
            updateListOfFriends(this.teamId, this.userKey, this.adapter);
            fromPosition += count;
            nextPos = fromPosition;
        }
    }

    private void updateListOfFriends(int teamId, String userKey, CorporateChallengeAllTeamMembersAdapter adapter) {
        Subscription friendLBSubscription = AppSingleton.getInstance().restClient.getCorporateChallengeTeamMembers(
                teamId, userKey, fromPosition, count)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(challengeTeamMembers -> {
                    // A page of count - 1 or more rows counts as full, so with count 20 a reply of
                    // 19 rows still leaves paging open.
                    if((challengeTeamMembers.size() > 0) && (challengeTeamMembers.size() >= (count - 1))) {
                        nextPos++;
                        T5DBHelper.insertOrReplaceCampaignTeamMemberLeaderboard(challengeTeamMembers);
                        adapter.addAll(challengeTeamMembers);
                        adapter.notifyDataSetChanged();
                    } else if (challengeTeamMembers.size() > 0 && (challengeTeamMembers.size() < (count - 1))) {
                        isMoreItems = false;
                        nextPos = fromPosition;
                        T5DBHelper.insertOrReplaceCampaignTeamMemberLeaderboard(challengeTeamMembers);
                        adapter.addAll(challengeTeamMembers);
                        adapter.notifyDataSetChanged();
                    } else {
                        isMoreItems = false;
                        nextPos = fromPosition;
                    }
                })
                .onErrorReturn(throwable -> {
                    Timber.e(throwable, "Error Refreshing the Campaign Team Members!");
                    // Step back to the page that failed and allow it to be requested again.
                    fromPosition -= count;
                    // After a failure at offset 20 with count 20, fromPosition returns to 20 and
                    // nextPos becomes 21, so the next scroll near the end asks for offset 20
                    // again.
                    nextPos = fromPosition + 1;
                    return null;
                })
                .subscribe();
        mCompositeSubscription.add(friendLBSubscription);
    }
}
