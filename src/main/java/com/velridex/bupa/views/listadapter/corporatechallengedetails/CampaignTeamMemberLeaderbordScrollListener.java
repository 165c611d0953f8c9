/*
 * Loads further pages of a team's member leaderboard as the list scrolls down, appending each page
 * to the given adapter and saving it to the local database. The scroll callback decides when to
 * fetch, and the reply handler decides whether another fetch may start. fromPosition holds the
 * next offset and nextPos acts as a lock: a fetch is allowed only while the two differ. Requests
 * run on a new thread, replies are handled on the main thread, and each subscription joins the
 * shared composite so its owner can cancel it.
 */
package com.velridex.bupa.views.listadapter.corporatechallengedetails;

import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.OnDetectScrollListener;
import com.velridex.bupa.views.listadapter.corporatechallenge.CorporateChallengeMembersAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class CampaignTeamMemberLeaderbordScrollListener implements OnDetectScrollListener {

    private final int teamId;
    private final String userKey;
    private final CorporateChallengeMembersAdapter adapter;
    /**
     * Page size sent with each request. It is also the step added to the offset after every fetch
     * and the basis of the full-page test.
     */
    private final int count;
    private final CompositeSubscription mCompositeSubscription;

    private int fromPosition;
    private int nextPos = 0;

    private boolean isMoreItems = true;

    public CampaignTeamMemberLeaderbordScrollListener(int count, int teamId, String userKey, CorporateChallengeMembersAdapter adapter,
                                                      CompositeSubscription compositeSubscription) {
        this.teamId = teamId;
        this.userKey = userKey;
        this.adapter = adapter;
        this.count = count;
        // The first fetch asks for rows starting at offset count, so it skips the first page.
        fromPosition = count;
        mCompositeSubscription = compositeSubscription;
    }

    @Override
    public void onDownScrolling(int firstVisibleItem, int visibleItemCount) {
        int bottom = visibleItemCount - firstVisibleItem;

        // The request is built with the current fromPosition before that value is advanced.
        // Setting nextPos equal to the new offset blocks more fetches until the reply arrives.
        // With count 20, the first trigger fetches offset 20, then fromPosition and nextPos both
        // become 40.
        if (bottom <= 15 && isMoreItems && (fromPosition != nextPos)) {
            updateListOfFriends(teamId, userKey, adapter);
            fromPosition += count;
            nextPos = fromPosition;
        }
    }

    private void updateListOfFriends(int teamId, String userKey, CorporateChallengeMembersAdapter adapter) {
        Subscription subscription = AppSingleton.getInstance().restClient.getCorporateChallengeTeamMembers(teamId, userKey, fromPosition, count)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(campaignTeamMemberLeaderboards -> {
                if (campaignTeamMemberLeaderboards.size() > 0 &&
                        campaignTeamMemberLeaderboards.size() >= count - 1) {
                    // A page of at least count - 1 rows counts as full. Moving nextPos past
                    // fromPosition (40 to 41 when count is 20) unlocks the next fetch.
                    nextPos += 1;

                    T5DBHelper.insertOrReplaceCampaignTeamMemberLeaderboard(campaignTeamMemberLeaderboards);
                    adapter.addAll(campaignTeamMemberLeaderboards);
                    adapter.notifyDataSetChanged();
                } else if (campaignTeamMemberLeaderboards.size() > 0 &&
                        campaignTeamMemberLeaderboards.size() < count - 1) {
                    // A short page means the list is exhausted, so isMoreItems stops any further
                    // fetch.
                    isMoreItems = false;
                    nextPos = fromPosition;

                    T5DBHelper.insertOrReplaceCampaignTeamMemberLeaderboard(campaignTeamMemberLeaderboards);
                    adapter.addAll(campaignTeamMemberLeaderboards);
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
                // Making nextPos differ from the rolled-back offset (20 against 21 with count 20)
                // reopens the lock. Returning null ends the stream without an error reaching
                // subscribe().
                nextPos = fromPosition + 1;
                return null;
            }).subscribe();
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onUpScrolling() {
    }
}
