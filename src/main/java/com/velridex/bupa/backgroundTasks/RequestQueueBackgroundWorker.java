/*
 * Replays requests that were queued while offline, on a background thread, and then finishes the
 * broadcast's pending result. Each unfinished RequestQueue entry is sent as a POST or a GET. POST
 * responses are parsed into user goals and written to the local store, and a successful GET of
 * request type 4 clears the local user goals. Every entry that yields a non-null response is
 * marked done. If at least one did, the cached call times of several screens are reset and the
 * home fragment is refreshed on the main thread. The Context is held weakly so this thread does
 * not keep it alive.
 */
package com.velridex.bupa.backgroundTasks;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.google.common.base.Strings;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.core.BupaUserGoal;
import com.velridex.bupa.dbaccess.GoalsOfflineDB;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.RequestQueue;
import com.velridex.com.gdao.RequestQueueParams;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class RequestQueueBackgroundWorker extends Thread {
  private final WeakReference<Context> mWeakReferenceContext;
  /**
   * Handed in by the receiver; it must be finished when the work ends so the broadcast is
   * released, which run does.
   */
  private final BroadcastReceiver.PendingResult result;

  public RequestQueueBackgroundWorker(Context context, BroadcastReceiver.PendingResult result) {
    this.mWeakReferenceContext = new WeakReference<>(context);
    this.result = result;
  }

  @Override
  public void run() {
    try {
      loopThroughPendingRequests();

    } catch (Exception ex) {
      Timber.e(ex, "Broadcast Receiver failed!");
    }

    // Placed after the try so the broadcast is finished whether or not the loop threw an
    // Exception.
    result.finish();
  }

  private void loopThroughPendingRequests() {
    String responseStr;
    //number of queued requests that were processed successfully
    int numSuccessfulRUTs = 0;

    // Entries are handled one at a time, in the order the list returns them; an entry whose call
    // fails is simply left unmarked.
    for (RequestQueue requestQueue : GoalsOfflineDB.getUnfinishedRequestQueueList()) {
      responseStr = null;

      // Only IOException is caught per entry. Any other exception, for example a null request type
      // ID, leaves the loop and is logged by run, and the remaining entries and the cache reset
      // are skipped.
      try {
        //POST
        if (requestQueue.getIsPostRequest() != null && requestQueue.getIsPostRequest()) {
          responseStr = HTTPHelper.makeAPostAPICallWithJsonAsPostBodyStringResponse(requestQueue.getApiPath(), requestQueue.getJsonBody());

          if (!Strings.isNullOrEmpty(responseStr)) {
            //we have a POST response, so save the returned user goals to our local DB

            //today's date without the time part
            Date date = new Date();
            // Formatting today's date and parsing it back drops the time of day, so a goal saved
            // at 14:35 is stamped with 00:00 of the same day in the default time zone; if parsing
            // fails, the full current time is kept.
            String pattern = "yyyy-MM-dd";
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
            try {
              date = formatter.parse(formatter.format(new Date()));
            } catch (ParseException e) {
              /*ignore */
            }

            //update local user goals DB
            BupaUserGoal[] bupaUserGoal = JSONHelper.fromJsonList(responseStr, BupaUserGoal[].class);
            for (BupaUserGoal userGoal : bupaUserGoal) {
              T5DBHelper.insertOrReplaceUserGoal(userGoal.createUserGoalGreenDAO(date));
            }

            // For request type 2 the returned goals are also applied to the offline goal records,
            // in the three steps below and in that order.
            if (requestQueue.getRequestTypeID().intValue() == 2) {
              //mark goals created offline as completed
              GoalsOfflineDB.updatedOfflineCreatedGoalCompleteAndDeletes(bupaUserGoal, 1);

              //set any offline backlog edited goals as complete
              GoalsOfflineDB.updateUserOfflineEditedGoals(bupaUserGoal);

              //ghost user goals that should be now deleted
              GoalsOfflineDB.updatedOfflineCreatedGoalCompleteAndDeletes(bupaUserGoal, 4);
            }
          }
        } //GET
        else {
          responseStr = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON(requestQueue.getApiPath(),
              getQueryParamsMap(requestQueue.getRequestQueueParamsList()));

          // A non-empty GET response for request type 4 wipes every local user goal; the response
          // body itself is not stored.
          if (!Strings.isNullOrEmpty(responseStr) && requestQueue.getRequestTypeID().intValue() == 4) {
            T5DBHelper.deleteAllUserGoal();
          }
        }
      }
      catch (IOException ex) {
        Timber.e(ex, "Can't process request queue!");
        responseStr = null;
      }

      // Any non-null response counts as success, so an empty body still marks the entry done. An
      // IOException sets responseStr to null, so that entry stays pending.
      if (responseStr != null) {
        numSuccessfulRUTs++;
        GoalsOfflineDB.setRequestQueueDone(requestQueue);
      }
    }

    //lets mark any cached response that should be cleared to trigger an API call
    resetAPICachesIfNeeded(numSuccessfulRUTs);
  }

  /**
   * Turns stored parameter rows into a query map. A null or empty list gives an empty map, and a
   * repeated key keeps the last value put.
   */
  private HashMap<String, String> getQueryParamsMap(List<RequestQueueParams> requestQueueParamsList) {
    HashMap<String, String> results = new HashMap<String, String>();
    if (requestQueueParamsList == null || requestQueueParamsList.isEmpty()) {
      return results;
    }

    for (int i = 0; i < requestQueueParamsList.size(); i++) {
      results.put(requestQueueParamsList.get(i).getParamKey(), requestQueueParamsList.get(i).getParamValue());
    }

    return results;
  }

  private void resetAPICachesIfNeeded(int numSuccessfulRUTs) {
    // Null once the Context has been collected, in which case nothing is reset or refreshed.
    Context context = mWeakReferenceContext.get();
    if (numSuccessfulRUTs > 0 && context != null) {
      APICallManager.setAPICallTime(context, Constants.AsyncTasks.GetUserProfileAsyncTask, null, null);
      // The event feed is reset once for each of its three actions: home, friends and profile.
      APICallManager.setAPICallTime(context, Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.home.name());
      APICallManager.setAPICallTime(context, Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.friends.name());
      APICallManager.setAPICallTime(context, Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.profile.name());
      APICallManager.setAPICallTime(context, Constants.AsyncTasks.GetBarChartAsyncTask, null, null);
      APICallManager.setAPICallTime(context, Constants.AsyncTasks.GetUserGoalAsyncTask, null, null);
      APICallManager.setAPICallTime(context, Constants.AsyncTasks.GetFriendsLeaderBoardInfo, null, null);
      APICallManager.setAPICallTime(context, Constants.AsyncTasks.GetUserBadgesAsyncTasks, null, null);
      refreshHomeFragment(context);
    }
  }

  private void refreshHomeFragment(Context context) {
    try {
      //refresh home
      if (context != null && context instanceof MainActivity) {
        // Runs only when the Context is a MainActivity. The handler posts to the main looper,
        // reloads the predefined goals, then detaches and re-attaches the first fragment if it is
        // a HomeFragment.
        new HomePageRefresherHandler().refresh((MainActivity)context);
      }
    } catch (Exception ex) {
      // A failed refresh is only logged here, so the worker still goes on to finish the pending
      // result.
      Timber.e(ex, "Can't refresh home fragment after getting online!");
    }
  }
}
