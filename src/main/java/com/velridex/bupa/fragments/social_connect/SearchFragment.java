/*
 * Shows a paged list of the user's team members while the search box is empty, and paged
 * user-search results once text is typed. Each edit goes through a TextWatcher that posts a
 * delayed message to a Handler, which either restores the team member list or starts a fresh
 * search. Both feeds fetch 50 items per request with RxJava, running the call on a new thread and
 * handling results on the main thread. Each feed keeps its own CompositeSubscription, so a new
 * request cancels that feed's pending one. setCorrectScrollListener swaps the list's scroll
 * listener by mode, callGetMoreEvents fetches the next page, and each feed's "finished" flag is
 * saved to shared preferences under that feed's key.
 */
package com.velridex.bupa.fragments.social_connect;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.core.SearchResult;
import com.velridex.bupa.core.TeamMember;
import com.velridex.bupa.core.social_connect.SocialContactsInterface;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.ViewUtils;
import com.velridex.bupa.views.listadapter.EventFeedList;
import com.velridex.bupa.views.listadapter.EventFeedScrollListener;
import com.velridex.bupa.views.listadapter.SocialContactsAdapter;
import com.velridex.com.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class SearchFragment extends BupaFragment {
    /**
     * Attached while no search term is set; mSearchScrollListener replaces it during a search, and
     * setCorrectScrollListener swaps between them.
     */
    EventFeedScrollListener mMembersScrollListener;
    EventFeedScrollListener mSearchScrollListener;
    /**
     * Offset of the next search page; it grows by each page's size and returns to 0 on new text or
     * an empty result.
     */
    private int mCurrentPosition = 0;
    /**
     * Set once a search page returns fewer than 50 contacts or none, which stops callGetMoreEvents
     * from asking for more search pages.
     */
    private boolean mStopSearching = false;
    //UI elements
    private EditText mSearchET;
    private TextView mNoSearchResultsTitleTv;
    private TextView mNoSearchResultsDescriptionTv;
    private ImageView mNoSearchResultsIv;
    private EventFeedList mSearchLV;
    private SocialContactsAdapter mSocialContactsAdapter;
    /**
     * Every team member page received so far; it refills the adapter whenever the search term is
     * empty.
     */
    private ArrayList<SocialContactsInterface> mTeamMembers = new ArrayList<>();
    /**
     * Set when a team member page comes back empty, after which getTeamMembers stops making
     * requests.
     */
    private boolean mAllTeamMembersRetrieved = false;
    private boolean mStopRetrievingTeamMembers = false;
    /**
     * Null or empty means team member mode (see shouldShowTeamMemberList).
     */
    private String mSearchTerm;
    private CompositeSubscription mSearchCompositeSubscriptions = new CompositeSubscription();
    private CompositeSubscription mTeamMembersCompositeSubscriptions = new CompositeSubscription();
    private boolean mTeamMemberApiCallInProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);

        // Views must be found first, because the later steps use mSearchET and mSearchLV.
        findViews(v);

        // Listeners are built before setListViewAdapter, which attaches mMembersScrollListener;
        // swapping the order would attach null.
        initialiseScrollListeners();

        setSearchEditTextView();

        setListViewAdapter();

        getTeamMembers();

        return v;
    }

    private void initialiseScrollListeners() {
        mSearchScrollListener = new EventFeedScrollListener(getActivity(), Constants.EventFeedKey.SEARCH_FEED, this);
        mMembersScrollListener = new EventFeedScrollListener(getActivity(), Constants.EventFeedKey.MEMBER_FEED, this);
    }

    private void findViews(View v) {
        mSearchET = (EditText) v.findViewById(R.id.social_hub_search_et);
        mNoSearchResultsTitleTv = (TextView) v.findViewById(R.id.no_search_results_title_tv);
        mNoSearchResultsDescriptionTv =(TextView) v.findViewById(R.id.no_search_results_description_tv);
        mNoSearchResultsIv = (ImageView) v.findViewById(R.id.no_search_results_iv);
        mSearchLV = (EventFeedList) v.findViewById(R.id.search_results_lv);
    }

    private void getTeamMembers() {
        if (!mAllTeamMembersRetrieved) {
            // Cancelling a pending member request stops its doOnNext from running, so two pages
            // can't both append to mTeamMembers.
            if (mTeamMembersCompositeSubscriptions != null && mTeamMembersCompositeSubscriptions.hasSubscriptions()) {
                mTeamMembersCompositeSubscriptions.unsubscribe();
                mTeamMembersCompositeSubscriptions = new CompositeSubscription();
            }

            // Asks for 50 members from teamMembersApiStartingPosition, with results observed on
            // the main thread so the handlers can touch the adapter.
            Subscription memberSub = AppSingleton.getInstance().restClient.getAllTeamMembers(
                    T5DBHelper.getBupaUser(getActivity()).getUserKey(),
                    teamMembersApiStartingPosition(),
                    50
            ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(handleTeamMembersAPIDoOnNext())
                    .onErrorReturn(handleTeamMemberAPIOnErrorReturn())
                    .subscribe();

            if (mTeamMembersCompositeSubscriptions != null) {
                mTeamMembersCompositeSubscriptions.add(memberSub);
            } else {
                mTeamMembersCompositeSubscriptions = new CompositeSubscription();
                mTeamMembersCompositeSubscriptions.add(memberSub);
            }

        }
        // Runs even when no request is made, so the members gathered so far appear at once and any
        // pending search is cancelled.
        showListOfTeamMembers();
    }

    private void setCorrectScrollListener() {
        if (shouldShowTeamMemberList()) {
            mSearchLV.setOnDetectScrollListener(mMembersScrollListener);
        } else {
            mSearchLV.setOnDetectScrollListener(mSearchScrollListener);
        }
    }

    private void showListOfTeamMembers() {
        // Cancels the search first, so a late search result can't overwrite the member list.
        checkForExistingSearchSubscriptionsAndCancel();

        setNoSearchResultsVisibility(false);

        setSearchResultsAreaVisibility(true);
        // Replaces the adapter's contents with the whole accumulated member list.
        mSocialContactsAdapter.clear();
        mSocialContactsAdapter.addAll(mTeamMembers);
        mSocialContactsAdapter.notifyDataSetChanged();

        setCorrectScrollListener();
    }

    private void checkForExistingSearchSubscriptionsAndCancel() {
        if (mSearchCompositeSubscriptions != null && mSearchCompositeSubscriptions.hasSubscriptions()) {
            mSearchCompositeSubscriptions.unsubscribe();
            mSearchCompositeSubscriptions = new CompositeSubscription();
        }
    }

    private int teamMembersApiStartingPosition() {
        // One less than the loaded count, floored at 0: no members gives 0, and 50 loaded gives
        // 49.
        int startingId =  mTeamMembers.size() - 1;
        return startingId < 0 ? 0 : startingId;
    }

    /**
     * This sits after doOnNext in the chain, so the null it emits never reaches the page handler;
     * the error is only logged, flags stay unchanged, and a later scroll can try again.
     */
    private Func1<Throwable, List<TeamMember>> handleTeamMemberAPIOnErrorReturn() {
        return new Func1<Throwable, List<TeamMember>>() {
            @Override
            public List<TeamMember> call(Throwable throwable) {
                Timber.e(throwable, "Get Team Members Error!");
                return null;
            }
        };
    }

    public boolean shouldShowTeamMemberList() {
        return StringHelper.isNullOrEmpty(mSearchTerm);
    }

    /**
     * A non-empty page is appended to mTeamMembers, but the adapter is refreshed only in member
     * mode, so search results on screen are left alone. An empty page marks the feed as finished,
     * and that flag is saved under the MEMBER_FEED key.
     */
    private Action1<List<TeamMember>> handleTeamMembersAPIDoOnNext() {
        return new Action1<List<TeamMember>>() {
            @Override
            public void call(List<TeamMember> teamMembersList) {
                if (teamMembersList.size() > 0) {
                    mTeamMembers.addAll(teamMembersList);
                    if (shouldShowTeamMemberList()) {
                        setSearchResultsAreaVisibility(true);
                        mSocialContactsAdapter.clear();
                        mSocialContactsAdapter.addAll(mTeamMembers);
                        mSocialContactsAdapter.notifyDataSetChanged();
                    }
                } else {
                    // empty response
                    mAllTeamMembersRetrieved = true;
                }

                mTeamMemberApiCallInProgress = false;

                SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), Constants.EventFeedKey.MEMBER_FEED.toString(), mAllTeamMembersRetrieved);
            }
        };
    }

    private void setListViewAdapter() {
        // The adapter starts empty and is filled by showListOfTeamMembers or the search handler.
        mSocialContactsAdapter = new SocialContactsAdapter(getActivity(), new ArrayList<SocialContactsInterface>(), SocialConnectTabs.SEARCH);
        mSearchLV.setAdapter(mSocialContactsAdapter);
        mSearchLV.setOnDetectScrollListener(mMembersScrollListener);
    }

    private void setSearchEditTextView() {
        if (mSearchET != null) {
            mSearchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focusing an empty box shows the member list. Losing focus with an empty box
                    // also shows it and hides the keyboard. A non-empty box does nothing in either
                    // case.
                    if (hasFocus && Strings.isNullOrEmpty(((EditText) v).getText().toString())) {
                        showListOfTeamMembers();
                    } else if (v instanceof EditText) {
                        if (Strings.isNullOrEmpty(((EditText) v).getText().toString())) {
                            showListOfTeamMembers();
                            hideKeyboard();
                        }
                    }
                }
            });
        }
    }

    private void hideKeyboard() {
        try {
            // The view and activity may not exist yet, because setUserVisibleHint can run before
            // onCreateView. Any exception is logged and swallowed.
            if (mSearchET != null && getActivity() != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mSearchET.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            Timber.e(ex, "Can't hide keyboard!");

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs on every visibility change, whether the page is shown or hidden.
        hideKeyboard();
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher is added on each resume.
        mSearchET.addTextChangedListener(mTextWatcher);
    }

    private final TextWatcher mTextWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s) {
            // Each edit resets search paging, empties the list, and replaces any pending message 1
            // with a new one sent 100 ms later. Only text left unchanged for 100 ms is acted on,
            // so typing "abc" quickly sends a single message carrying "abc".
            if ( mSearchHandler != null ) {
                mCurrentPosition = 0;
                mSocialContactsAdapter.clear();
                mSocialContactsAdapter.notifyDataSetChanged();

                mSearchHandler.removeMessages(1);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = s.toString();

                msg.setTarget( mSearchHandler );
                mSearchHandler.sendMessageDelayed(msg, 100);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }
    };

    private void setNoSearchResultsVisibility(boolean show) {
        // The title, description and image of the empty state are always shown or hidden together.
        ViewUtils.showOrMakeViewGone(Optional.fromNullable(mNoSearchResultsTitleTv), show);
        ViewUtils.showOrMakeViewGone(Optional.fromNullable(mNoSearchResultsDescriptionTv), show);
        ViewUtils.showOrMakeViewGone(Optional.fromNullable(mNoSearchResultsIv), show);
    }

    /**
     * True shows the list and hides the empty state. False does the reverse and also refills the
     * hidden adapter with team members.
     */
    private void setSearchResultsAreaVisibility(boolean success) {
        setNoSearchResultsVisibility(!success);
        ViewUtils.showOrMakeViewGone(Optional.fromNullable(mSearchLV), success);

        if (!success) {
            mSocialContactsAdapter.clear();
            mSocialContactsAdapter.addAll(mTeamMembers);
            mSocialContactsAdapter.notifyDataSetChanged();
        }
    }

    //Search Handler
    private final Handler mSearchHandler = new Handler( new Handler.Callback() {
        // Message 1 carries the box text. Empty text returns to member mode, and anything else
        // starts a new search at position 0. Other message codes return false and are left to the
        // Handler.
        public boolean handleMessage( Message msg ) {
            if ( msg.what == 1 ) {
                mSearchTerm = (String) msg.obj;
                if ( Strings.isNullOrEmpty(mSearchTerm)) {
                    mCurrentPosition = 0;
                    showListOfTeamMembers();
                } else {
                    callSearchAPI(mSearchTerm, 0, true);
                }
                return true;
            }
            return false;
        }
    });
    @Override
    public void onDestroy() {
        // Dropping the pending message stops handleMessage from starting a search after the
        // fragment is gone; pending searches are then cancelled.
        if ( mSearchHandler != null && mSearchHandler.hasMessages(1)) {
            mSearchHandler.removeMessages(1);
        }
        mSearchCompositeSubscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void callGetMoreEvents() {

        // Member paging happens only in member mode and only until an empty page has arrived.
        if (shouldShowTeamMemberList() && !mAllTeamMembersRetrieved) {
            getTeamMembers();
        }

        // Search paging continues from mCurrentPosition until mStopSearching is set.
        if (!Strings.isNullOrEmpty(mSearchTerm) && !mStopSearching) {
            callSearchAPI(mSearchTerm, mCurrentPosition, false);
        }
    }

    private void callSearchAPI(String searchTerm, int startPosition, final boolean newSearch)
    {
        // A new search or a further page replaces any pending search request, and the superseded
        // result never reaches doOnNext.
        if (mSearchCompositeSubscriptions != null && mSearchCompositeSubscriptions.hasSubscriptions()) {
            mSearchCompositeSubscriptions.unsubscribe();
            mSearchCompositeSubscriptions = new CompositeSubscription();
        }
        // Pages hold 50 results, the same size that handleSearchAPIDoOnNext compares against to
        // decide whether more remain.
        Subscription searchSub = AppSingleton.getInstance().restClient.searchUsers(
                T5DBHelper.getBupaUser(getActivity()).getUserKey(),
                searchTerm,
                startPosition,
                50
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(handleSearchAPIDoOnNext(newSearch))
                .onErrorReturn(handleAPIOnErrorReturn())
                .subscribe();

        if (mSearchCompositeSubscriptions != null) {
            mSearchCompositeSubscriptions.add(searchSub);
        } else {
            mSearchCompositeSubscriptions = new CompositeSubscription();
            mSearchCompositeSubscriptions.add(searchSub);
        }
    }

    /**
     * As with members, the null is emitted after doOnNext, so a failed search only logs and leaves
     * the list and paging state as they were.
     */
    private Func1<Throwable, SearchResult> handleAPIOnErrorReturn() {
        return new Func1<Throwable, SearchResult>() {
            @Override
            public SearchResult call(Throwable throwable) {
                Timber.e(throwable, "Search Error!");
                return null;
            }
        };
    }

    /**
     * newSearch clears the adapter before adding, while paging appends. For example, a first page
     * of 50 sets position 50 and keeps searching; a next page of 20 sets position 70 and sets
     * mStopSearching. An empty page resets the position, stops paging and shows the empty state.
     * The stop flag is saved under the SEARCH_FEED key.
     */
    private Action1<SearchResult> handleSearchAPIDoOnNext(final boolean newSearch) {
        return new Action1<SearchResult>() {
            @Override
            public void call(SearchResult searchResult) {
                if (searchResult.getContactsCount() > 0) {
                    // Analytics receives the contact count of each non-empty page as a string.
                    Analytics.getAnalytics().SearchConnections( String.valueOf(searchResult.getContactsCount()));
                    setSearchResultsAreaVisibility(true);
                    if (newSearch) {
                        mSocialContactsAdapter.clear();
                    }
                    mSocialContactsAdapter.addAll(searchResult.getContactsList());
                    mSocialContactsAdapter.notifyDataSetChanged();

                    mCurrentPosition += searchResult.getContactsList().size();
                    mStopSearching = searchResult.getContactsList().size() >= 50 ? false : true;
                    // Reattaches the search scroll listener, since the member listener may still
                    // be on the list.
                    setCorrectScrollListener();
                } else {
                    mCurrentPosition = 0;
                    mStopSearching = true;
                    setSearchResultsAreaVisibility(false);
                }

                SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), Constants.EventFeedKey.SEARCH_FEED.toString(), mStopSearching);
            }

        };

    }

}
