package com.velridex.bupa.dbaccess;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.velridex.bupa.core.BupaAddGoal;
import com.velridex.bupa.core.BupaUserGoal;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.RequestQueue;
import com.velridex.com.gdao.RequestQueueDao;
import com.velridex.com.gdao.RequestQueueParams;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class manages the offline requests for Goals.
 */
public class GoalsOfflineDB {

    // Goal IDs that identify custom goals
    private static final Integer[] CUSTOM_GOAL_IDS =
            {62, 63, 64, 65, 66};

    /**
     * Queues a POST for later sending; absent optionals leave those correlation columns unset
     * (null).
     */
    public static void insertOrReplaceGoalPostRequest(
            final String postApiName, final String postJSONObject, final int requestType,
            final Optional<Integer> correlationGoalID,
            final Optional<String> correlationGoalDescription,
            final Optional<Boolean> isFakeUgidOptional) {
        RequestQueue requestQueue = new RequestQueue();
        requestQueue.setApiPath(postApiName);
        requestQueue.setJsonBody(postJSONObject);
        requestQueue.setIsPostRequest(true);
        requestQueue.setFinished(false);
        requestQueue.setTSCreated(new Date());
        requestQueue.setRequestTypeID(requestType);

        if (correlationGoalID.isPresent()) {
            requestQueue.setCorrelationGoalID(correlationGoalID.get());
        }
        if (correlationGoalDescription.isPresent()) {
            requestQueue.setCorrelationGoalDescription(correlationGoalDescription.get());
        }
        if (isFakeUgidOptional.isPresent()) {
            requestQueue.setIsFakeUGID(isFakeUgidOptional.get());
        }

        // Uses insert, not insertOrReplace, so each call adds a new queue row even for an
        // identical body.
        T5DBHelper.getDaoSession().getRequestQueueDao().insert(requestQueue);
    }

    /**
     * Queues a GET request; its parameters are stored as separate RequestQueueParams rows linked
     * by the new queue row key.
     */
    public static void insertOrReplaceGoalGetRequest(
            final String postApiNameWithParams, final HashMap<String, String> getRequestParamsMap,
            final int correlationGoalID,
            final String correlationGoalDescription,
            final boolean isFakeUgidOptional,
            final int requestType) {

        RequestQueue requestQueue = new RequestQueue();
        requestQueue.setApiPath(postApiNameWithParams);
        requestQueue.setIsPostRequest(false);
        requestQueue.setFinished(false);
        requestQueue.setTSCreated(new Date());
        requestQueue.setCorrelationGoalID(correlationGoalID);
        requestQueue.setCorrelationGoalDescription(correlationGoalDescription);
        requestQueue.setIsFakeUGID(isFakeUgidOptional);
        requestQueue.setRequestTypeID(requestType);

        // The generated key is needed before the param rows can point at their request.
        long queueID = T5DBHelper.getDaoSession().getRequestQueueDao().insert(requestQueue);

        // With a null or empty map only the queue row is written.
        if (getRequestParamsMap != null && !getRequestParamsMap.isEmpty()) {
            List<RequestQueueParams> paramsList = new ArrayList<>();

            for (Map.Entry<String, String> params : getRequestParamsMap.entrySet()) {
                RequestQueueParams getParams = new RequestQueueParams();
                getParams.setRequestID(queueID);
                getParams.setParamKey(params.getKey());
                getParams.setParamValue(params.getValue());
                paramsList.add(getParams);
            }
            T5DBHelper.getDaoSession().getRequestQueueParamsDao().insertInTx(paramsList);

        }
    }

    /**
     * Returns pending requests oldest first by row id, so replay keeps the order they were queued
     * in.
     */
    public static List<RequestQueue> getUnfinishedRequestQueueList() {

        QueryBuilder<RequestQueue> qb = T5DBHelper.getDaoSession().getRequestQueueDao().queryBuilder();
        // notEq(true) also matches rows whose Finished column is null.
        qb.where(RequestQueueDao.Properties.Finished.notEq(true))
                .orderAsc(RequestQueueDao.Properties.Id);
        return qb.list();
    }

    /**
     * Marks a request as sent in place; the row is kept, not deleted.
     */
    public static void setRequestQueueDone(RequestQueue requestQueue) {

        requestQueue.setFinished(true);
        T5DBHelper.getDaoSession().getRequestQueueDao().insertOrReplace(requestQueue);
    }

    /**
     * After the server returns real goals, rewrites the "id" param of queued fake-UGID requests of
     * the given type to the server usgid.
     */
    public static void updatedOfflineCreatedGoalCompleteAndDeletes(
            BupaUserGoal[] bupaUserGoalResponseArray, int requestType) {

        List<RequestQueue> requestQueueList = getUnfinishedRequestQueueList();
        List<RequestQueue> requestTypeFilteredList;

        // Only requests flagged with a fake UGID need rewriting; rows with a null type or flag are
        // skipped.
        requestTypeFilteredList = FluentIterable.from(requestQueueList)
                .filter(requestQueue -> requestQueue.getRequestTypeID() != null
                        && requestQueue.getRequestTypeID() == requestType
                        && requestQueue.getIsFakeUGID() != null
                        && requestQueue.getIsFakeUGID())
                .toList();

        // Every response goal is tried against every queued request, so a later match overwrites
        // an earlier one for the same request.
        for (int i = 0; i < bupaUserGoalResponseArray.length; i++) {

            // Effectively final copy of the index for use in the lambda
            final int finalIntPosition = i;

            requestTypeFilteredList = FluentIterable.from(requestTypeFilteredList)
                    .transform(requestQueue -> {
                        // For matching here. take goal on that index from array.
                        // Then we first check if its any custom goal by any of its goalID
                        // If its custom goal, we match the offline Goals that has its local goal (pre-synced) ID, similarly a custom goal.
                        // and description should match the custom goal, ignoring case.

                        BupaUserGoal bupaUserGoalResponse = bupaUserGoalResponseArray[finalIntPosition];

                        // Custom goals share the custom id set, so they are matched by
                        // description, ignoring case; other goals match by exact goal id.
                        if (isGoalIdACustomOne(bupaUserGoalResponse.getGoalId())
                                && isGoalIdACustomOne(requestQueue.getCorrelationGoalID())
                                && bupaUserGoalResponse.getDescription()
                                .equalsIgnoreCase(requestQueue.getCorrelationGoalDescription())) {

                            updateGoalID(requestQueue, bupaUserGoalResponse.getUsgid());

                        } else if (!isGoalIdACustomOne(bupaUserGoalResponse.getGoalId())
                                && bupaUserGoalResponse.getGoalId().intValue() == requestQueue
                                .getCorrelationGoalID().intValue()) {

                            updateGoalID(requestQueue, bupaUserGoalResponse.getUsgid());
                        }
                        return requestQueue;
                    })
                    .toList();
        }

        // After processing, insert or replace stores the updated queue entries
        if (requestTypeFilteredList != null && !requestTypeFilteredList.isEmpty()) {
            // Saves the request rows; the changed params are already saved by updateGoalID.
            T5DBHelper.insertOrReplaceRequestQueues(requestTypeFilteredList);
        }
    }

    /**
     * This method updates the ["id"] param of a Request queue entry.
     *
     * @param requestQueue queued request whose params are updated
     * @param newGoalID    value written to the "id" param
     */
    private static void updateGoalID(RequestQueue requestQueue, int newGoalID) {
        // Any param whose key equals "id", ignoring case, gets the new value; other params are
        // kept as they are.
        List<RequestQueueParams> requestQueueParamsList =
                FluentIterable.from(requestQueue.getRequestQueueParamsList())
                        .transform(requestQueueParams -> {
                            if (requestQueueParams.getParamKey().equalsIgnoreCase("id")) {
                                requestQueueParams.setParamValue(String.valueOf(newGoalID));
                            }
                            return requestQueueParams;
                        })
                        .toList();

        // Clears the cached param list on the entity so the next read loads the rewritten rows
        // from the database.
        requestQueue.resetRequestQueueParamsList();
        T5DBHelper.getDaoSession().getRequestQueueParamsDao().insertOrReplaceInTx(requestQueueParamsList);
    }


    /**
     * The int is boxed to Integer so contains compares against the Integer array by equals.
     */
    public static boolean isGoalIdACustomOne(int goalID) {
        return Arrays.asList(CUSTOM_GOAL_IDS).contains(goalID);
    }

    /**
     * This method updates the JSON body of queued offline goal edits
     * with the user selected goal IDs returned by the server.
     *
     * @param bupaUserGoalAPIResponseArray goals returned by the server
     */
    public static void updateUserOfflineEditedGoals(BupaUserGoal[] bupaUserGoalAPIResponseArray) {

        // Type 3 requests are the queued goal edits handled here.
        List<RequestQueue> requestQueueList = getUnfinishedRequestQueueList();
        List<RequestQueue> requestTypeFilteredList;

        requestTypeFilteredList = FluentIterable.from(requestQueueList)
                .filter(requestQueue -> requestQueue.getRequestTypeID() != null
                        && requestQueue.getRequestTypeID() == 3
                        && requestQueue.getIsFakeUGID() != null
                        && requestQueue.getIsFakeUGID())
                .toList();

        // Same all-pairs matching as for creates; the last matching response goal sets the body.
        for (int i = 0; i < bupaUserGoalAPIResponseArray.length; i++) {
            // Effectively final copy of the index for use in the lambda
            final int finalIntPosition = i;
            requestTypeFilteredList =
                    FluentIterable.from(requestTypeFilteredList)
                            .transform(requestQueue -> {
                                // For matching here. take goal on that index from array.
                                // Then we first check if its any custom goal by any of its goalID
                                // If its custom goal, we match the offline Goals that has its local goal (pre-synced) ID, similarly a custom goal.
                                // and description should match the custom goal, ignoring case.

                                BupaUserGoal bupaUserGoalRequestJSON =
                                        bupaUserGoalAPIResponseArray[finalIntPosition];

                                if (isGoalIdACustomOne(bupaUserGoalRequestJSON.getGoalId())
                                        && isGoalIdACustomOne(requestQueue.getCorrelationGoalID())
                                        && bupaUserGoalRequestJSON.getDescription()
                                        .equalsIgnoreCase(
                                                requestQueue.getCorrelationGoalDescription())) {

                                    // The body is rewritten with the server usgid as the user
                                    // selected goal id.
                                    requestQueue.setJsonBody(updateEditGoalJSONBody(
                                            requestQueue.getJsonBody(),
                                            bupaUserGoalRequestJSON.getUsgid()));

                                } else if (!isGoalIdACustomOne(bupaUserGoalRequestJSON.getGoalId())
                                        && bupaUserGoalRequestJSON.getGoalId().intValue() == requestQueue.getCorrelationGoalID().intValue()) {
                                    requestQueue.setJsonBody(updateEditGoalJSONBody(
                                            requestQueue.getJsonBody(),
                                            bupaUserGoalRequestJSON.getUsgid()));
                                }

                                return requestQueue;
                            }).toList();
        }

        // After processing, insert or replace stores the updated queue entries
        if (requestTypeFilteredList != null && !requestTypeFilteredList.isEmpty()) {
            // Writes back every filtered request, changed or not.
            T5DBHelper.insertOrReplaceRequestQueues(requestTypeFilteredList);
        }
    }

    private static String updateEditGoalJSONBody(final String requestQueueJSONBody,
                                                 int userSelectedGoalID) {

        // A null or empty body is returned unchanged instead of being parsed.
        if (!Strings.isNullOrEmpty(requestQueueJSONBody)) {
            BupaAddGoal requestQueueJSONGoal = JSONHelper
                    .fromJson(requestQueueJSONBody, BupaAddGoal.class);
            requestQueueJSONGoal.setUserSelectedGoalId(
                    userSelectedGoalID);

            // Re-serialising the whole object means fields BupaAddGoal does not model are lost
            // from the body.
            return JSONHelper.toJson(requestQueueJSONGoal);
        }

        return requestQueueJSONBody;
    }
}
