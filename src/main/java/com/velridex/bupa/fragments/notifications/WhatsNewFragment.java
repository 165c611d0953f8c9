/*
 * Shows a list of What's New cards read from the local database, refreshes that feed from the REST
 * client, and keeps notification counts in shared preferences. onCreateView and onResume each
 * request the feed from the network and also schedule a delayed rebuild of the adapter from the
 * database. When the server returns a non-empty feed, it is stored and the cards are rebuilt
 * again. Rebuilding the cards sets the stored "WhatsNewNotifications" count to "0", and onPause
 * asks the server for counts and writes a positive What's New count back. Requests held in
 * mCompositeSubscription are cancelled in onDestroy.
 */
package com.velridex.bupa.fragments.notifications;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.WhatsNewAdapter;
import com.velridex.com.gdao.NotificationsCounts;
import com.velridex.com.gdao.WhatsNew;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class WhatsNewFragment extends BupaFragment {

    /**
     * Holds the network subscriptions this fragment starts, except the What's New count request
     * sent from onPause, so that one unsubscribe in onDestroy stops them.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Application context taken in getWhatsNewCount, so that setWhatsNewCount writes preferences
     * with a context that outlives the paused activity.
     */
    private Context mAppContext;
    private RecyclerView mRecyclerView;
    /**
     * Replaced by a new WhatsNewAdapter each time populateCards runs, rather than updated in
     * place.
     */
    private RecyclerView.Adapter mAdapter;

    public WhatsNewFragment() {
    }

    //android lifecycle methods---------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whats_new, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.cardList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The database read and the network request run side by side: the cards first show what is
        // already stored, and populateCards runs again if the server returns items.
        getWhatsNewFeed();
        populateCards();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen fetches the feed again and redraws from
        // the database.
        getWhatsNewFeed();
        populateCards();
    }

    @Override
    public void onPause() {

        // getWhatsNewCount calls getActivity() for the context and user key, so it runs before the
        // superclass pause.
        getWhatsNewCount();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the feed and message-count requests so their callbacks no longer reach this
        // fragment.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    //end of android lifecycle methods

    private void populateCards() {

        // The Handler binds to the calling thread's looper, which is the main thread from both
        // lifecycle methods and the observeOn callback, and the runnable fires after 100 ms.
        new Handler ().postDelayed (new Runnable () {
            @Override
            public void run () {
                try
                {
                    // Reads the whole feed at the moment the runnable fires, so it includes
                    // anything doOnGetWhatsNewFeed has just stored.
                    mAdapter = new WhatsNewAdapter(getActivity(), T5DBHelper.getWhatsNewFeed());

                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.setAdapter(mAdapter);

                    // Showing the cards clears the unread What's New counter; onPause may then
                    // store a fresh count from the server.
                    SharedPrefsManager.saveKeyValuePairString(getActivity(),"WhatsNewNotifications", "0");
                }
                catch (Exception e)
                {
                    // Any exception is logged and the list keeps its previous adapter.
                    Timber.e(e, "Error populating cardviews on WhatsNewFragment!");
                }
            }
        }, 100);
    }

    //network methods for the whats new feed and the notification counts----------------------------

    private void getWhatsNewFeed() {

        Subscription getNotificationCount;

        // The request runs on a new thread and results arrive on the UI thread. An error is logged
        // and replaced by a null item, so subscribe() with no callbacks never receives an error.
        getNotificationCount = AppSingleton.getInstance().restClient.getWhatsNewFeed(T5DBHelper.getBupaUser(getActivity()).getUserKey())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(doOnGetWhatsNewFeed())
                .onErrorReturn(handleWhatsNewError())
                .subscribe();

        mCompositeSubscription.add(getNotificationCount);
    }

    private Action1<List<WhatsNew>> doOnGetWhatsNewFeed() {

        return new Action1<List<WhatsNew>>() {

            @Override
            public void call(List<WhatsNew> whatsNewFeed) {

                // A null or empty list leaves both the database and the cards untouched.
                if (whatsNewFeed != null && !whatsNewFeed.isEmpty()) {

                    if (whatsNewFeed.size() >= 1) {

                        T5DBHelper.insertOrReplaceWhatsNewFeed(whatsNewFeed);
                        // Schedules a second delayed rebuild that reads the items just stored.
                        populateCards();
                    }
                }
            }
        };
    }

    private Func1<Throwable, List<WhatsNew>> handleWhatsNewError() {

        return new Func1<Throwable, List<WhatsNew>>() {

            @Override
            public List<WhatsNew> call(Throwable error) {

                Timber.e(error, "Error retrieving WhatsNewFeed");
                // This operator comes after doOnNext, so the null that replaces the error never
                // reaches doOnGetWhatsNewFeed.
                return null;
            }
        };
    }

    /**
     * Fetches the notification counts and stores the message count, tracking the request like the
     * feed request.
     */
    public void getMessagesCount() {

        Subscription getNotificationCount;
        getNotificationCount = AppSingleton.getInstance().restClient.getNotificationsCounts(T5DBHelper.getBupaUser(getActivity()).getUserKey())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(setCountsToIndicators())
                .onErrorReturn(handleOnErrorNotifications())
                .subscribe();

        mCompositeSubscription.add(getNotificationCount);
    }

    private Action1<NotificationsCounts> setCountsToIndicators() {

        // Captured so the anonymous Action1 can call the fragment's private setter.
        final WhatsNewFragment wnf = this;

        return new Action1<NotificationsCounts>() {
            @Override
            public void call(NotificationsCounts notificationsCounts) {

                wnf.setMessagesCount(notificationsCounts);
            }
        };
    }

    private Func1<Throwable, NotificationsCounts> handleOnErrorNotifications() {

        return new Func1<Throwable, NotificationsCounts>() {
            @Override
            public NotificationsCounts call(Throwable throwable) {

                Timber.e(throwable,"Error getting message counts in WhatsNewFragment!");
                return null;
            }
        };
    }

    private void setMessagesCount(NotificationsCounts notificationsCounts) {

        // Only positive counts are written: if "3" is stored and the server returns 0, "3" stays.
        if(notificationsCounts.getMessageCount() > 0) {

            SharedPrefsManager.saveKeyValuePairString(
                    getActivity(),
                    "NumberOfNotifications",
                    Integer.toString(notificationsCounts.getMessageCount())
            );
        }
    }

    private void getWhatsNewCount() {

        mAppContext = getActivity().getApplicationContext();
        Subscription getNotificationCount;
        // Uses the same counts endpoint as getMessagesCount, but the result goes to
        // setWhatsNewCount.
        getNotificationCount = AppSingleton.getInstance().restClient.getNotificationsCounts(T5DBHelper.getBupaUser(getActivity()).getUserKey())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(wSetCountsToIndicators())
                .onErrorReturn(wHandleOnErrorNotifications())
                .subscribe();
    }

    private Action1<NotificationsCounts> wSetCountsToIndicators() {

        final WhatsNewFragment wnf = this;

        return new Action1<NotificationsCounts>() {
            @Override
            public void call(NotificationsCounts notificationsCounts) {

                wnf.setWhatsNewCount(notificationsCounts);
            }
        };
    }

    private Func1<Throwable, NotificationsCounts> wHandleOnErrorNotifications() {

        return new Func1<Throwable, NotificationsCounts>() {
            @Override
            public NotificationsCounts call(Throwable throwable) {

                // Null replaces the error after doOnNext, so setWhatsNewCount is not called on
                // failure.
                Timber.e(throwable,"Error getting WhatsNew Count in MessageFragment!");
                return null;
            }
        };
    }

    private void setWhatsNewCount(NotificationsCounts notificationsCounts) {

        // A count of 2 stores "2". A count of 0 keeps whatever was stored last, which is "0" after
        // populateCards has run.
        if(notificationsCounts.getWhatsNewCount() > 0) {

            SharedPrefsManager.saveKeyValuePairString(
                    mAppContext,
                    "WhatsNewNotifications",
                    Integer.toString(notificationsCounts.getWhatsNewCount())
            );
        }

    }
}
