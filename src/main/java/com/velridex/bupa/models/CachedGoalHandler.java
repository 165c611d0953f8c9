/*
 * Refreshes locally cached reference and user goal data from the REST client, each source at most
 * once per time window. Each getter asks APICallManager whether the timestamp stored under its key
 * is old enough. If it is, the getter starts an RxJava request on a new thread, stores the result
 * through T5DBHelper on another new thread, and stamps the key with the current time on success.
 * Failed requests are swallowed and leave the timestamp unchanged, so the next call retries, and
 * every subscription is added to the activity's CompositeSubscription.
 */
package com.velridex.bupa.models;

import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.CustomGoalCategory;
import com.velridex.com.gdao.Goal;
import com.velridex.com.gdao.GoalCategory;
import com.velridex.com.gdao.LevelWpRules;
import com.velridex.com.gdao.UserGoalArchive;
import com.velridex.com.gdao.UserGoalEventArchive;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CachedGoalHandler {

    /**
     * Supplies the Context for the timestamp preferences and the CompositeSubscription that owns
     * every request started here.
     */
    private final MainActivity mainActivity;

    public CachedGoalHandler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Starts four independent requests that run concurrently, so their completions can arrive in
     * any order.
     */
    public final void getPredefinedGoalsList() {
        getCachedGoalCategoriesIfNeeded();
        getCachedCustomGoalCategoriesIfNeeded();
        getCachedGoalsAllIfNeeded();
        getCachedCompanyDetails();
    }

    public void getUserGoals() {
        getUserGoalsArchive();
        getUserGoalEventsArchive();
        getCachedLevelWpRules();
    }

    /**
     * Writing 0 makes the timestamp checks return true for these four keys, which forces a fetch
     * on the next getUserGoals or getPredefinedGoalsList; goalsAll and the two category keys keep
     * their stamps.
     */
    public void resetUserGoalsTimer() {
        APICallManager.setCachedGoalsAPICallTime(mainActivity, "userGoalsArchive", true);
        APICallManager.setCachedGoalsAPICallTime(mainActivity, "userGoalEventsArchive", true);
        APICallManager.setCachedGoalsAPICallTime(mainActivity, "levelWpRules", true);
        APICallManager.setCachedGoalsAPICallTime(mainActivity, "companyDetails", true);
    }

    private void getCachedCompanyDetails() {

        // Uses a one-hour window rather than the 24 hours used for the other keys: with a stamp at
        // 10:00, the request may run again from 11:00.
        if (APICallManager.canICallCachedCompanyDetails(mainActivity, "companyDetails")) {

            // The company key and the user key are read on the calling thread while the chain is
            // built, before subscribeOn takes effect. get() throws if no corporate identifier is
            // stored, and the fetched company data goes to the session, not the database.
            Subscription cachedCompanyDetailsSubscription = AppSingleton.getInstance().restClient.authenticateCorporateIdentity(AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get().getCompanyKey(), T5DBHelper.getBupaUser(mainActivity).getUserKey())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .doOnNext(AppSingleton.getInstance().bupaSession::setCompanyData)
                    .onErrorReturn(Throwable -> null)
                    .subscribe();
            mainActivity.getCompositeSubscription().add(cachedCompanyDetailsSubscription);
        }

    }

    private void getCachedGoalsAllIfNeeded() {

        // 24-hour window: with a stamp at 10:00, a check at 20:00 the same day (10 hours later) is
        // skipped, a check at 10:00 the next day passes, and a stamp set in the future also
        // passes.
        if (APICallManager.canICallCachedGoalsAPI(mainActivity, "goalsAll")) {

            Subscription cachedGoalsAllSubscription = AppSingleton.getInstance().restClient.getCachedAllGoals()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .doOnNext(cachedGoalsAllOnNext())
                    .onErrorReturn(Throwable -> null)
                    .subscribe();
            mainActivity.getCompositeSubscription().add(cachedGoalsAllSubscription);
        }
    }

    private Action1<List<Goal>> cachedGoalsAllOnNext() {
        return goalsAll -> {

            // A null or empty list leaves both the old cache and the timestamp as they were, so
            // the next check fetches again.
            if (goalsAll != null && goalsAll.size() > 0) {

                T5DBHelper.insertOrReplaceCachedGoalsAll(goalsAll);
                APICallManager.setCachedGoalsAPICallTime(mainActivity, "goalsAll", false);
            }
        };
    }

    private void getCachedLevelWpRules() {

        if (APICallManager.canICallCachedGoalsAPI(mainActivity, "levelWpRules")) {

            Subscription getLevelWpRulesSubscription = AppSingleton.getInstance().restClient.getLevelWpRules()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .doOnNext(cachedLevelWpRulesOnNext())
                    .onErrorReturn(Throwable -> null)
                    .subscribe();
            mainActivity.getCompositeSubscription().add(getLevelWpRulesSubscription);

        }
    }

    private Action1<List<LevelWpRules>> cachedLevelWpRulesOnNext(){
        return levelWpRules -> {

            // The same rule applies here: only a non-empty result is stored and stamped.
            if (levelWpRules != null && !levelWpRules.isEmpty()) {

                T5DBHelper.insertOrReplaceLevelWpRules(levelWpRules);

                APICallManager.setCachedGoalsAPICallTime(mainActivity, "levelWpRules", false);
            }
        };
    }


    private void getCachedCustomGoalCategoriesIfNeeded() {

        if (APICallManager.canICallCachedGoalsAPI(mainActivity, "customGoalCategories")) {

            Subscription getCustomGoalCategoriesSubscription = AppSingleton.getInstance().restClient.getCachedCustomGoalCatogries()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .doOnNext(CachedCustomGoalCategoriesDoOnNext())
                    .onErrorReturn(CachedCustomGoalCategoriesDoOnError())
                    .subscribe();
            mainActivity.getCompositeSubscription().add(getCustomGoalCategoriesSubscription);
        }
    }

    /**
     * Logs the error and emits null; because doOnNext sits upstream, that null bypasses the
     * success handler.
     */
    private Func1<Throwable, List<CustomGoalCategory>> CachedCustomGoalCategoriesDoOnError() {
        return Throwable -> {
            Timber.e(Throwable, "Can't get Custom Goal Categories!");

            return null;
        };
    }

    private Action1<List<CustomGoalCategory>> CachedCustomGoalCategoriesDoOnNext() {
        return customGoalCategories -> {

            if (customGoalCategories != null && !customGoalCategories.isEmpty()) {

                T5DBHelper.insertOrReplaceCachedCustomGoalCategories(customGoalCategories);
                APICallManager.setCachedGoalsAPICallTime(mainActivity, "customGoalCategories", false);
            }
        };
    }

    private void getCachedGoalCategoriesIfNeeded() {

        if (APICallManager.canICallCachedGoalsAPI(mainActivity, "goalCategories")) {

            Subscription getGoalCategoriesSubscription = AppSingleton.getInstance().restClient.getCachedGoalCategories()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .doOnNext(cachedGoalCategoriesDoOnNext())
                    .onErrorReturn(Throwable -> null)
                    .subscribe();
            mainActivity.getCompositeSubscription().add(getGoalCategoriesSubscription);
        }
    }

    private Action1<List<GoalCategory>> cachedGoalCategoriesDoOnNext() {
        return goalCategories -> {

            if (goalCategories != null && !goalCategories.isEmpty()) {

                T5DBHelper.insertOrReplaceCachedGoalCategories(goalCategories);
                APICallManager.setCachedGoalsAPICallTime(mainActivity, "goalCategories", false);
            }
        };
    }

    private void getUserGoalsArchive() {

        if (APICallManager.canICallCachedGoalsAPI(mainActivity, "userGoalsArchive")) {

            // The user key is looked up synchronously on the caller's thread while the chain is
            // built.
            Subscription getUserGoalsArchiveSubscription = AppSingleton.getInstance().restClient.getLastWeekGoals(T5DBHelper.getBupaUser(mainActivity).getUserKey())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .doOnNext(getUserGoalsArchiveDoOnNext())
                    .onErrorReturn(getUserGoalsArchiveDoOnError())
                    .subscribe();
            mainActivity.getCompositeSubscription().add(getUserGoalsArchiveSubscription);
        }
    }

    private Func1<Throwable, List<UserGoalArchive>> getUserGoalsArchiveDoOnError() {
        return Throwable -> {
            Timber.e(Throwable, "Error Getting User Goals Archive!");

            return null;
        };
    }

    private Action1<List<UserGoalArchive>> getUserGoalsArchiveDoOnNext() {
        return userGoalsArchive -> {

            // Unlike the reference data, an empty archive still stamps the key because only null
            // skips it, so an empty week counts as current for 24 hours.
            if (userGoalsArchive != null) {

                if (!userGoalsArchive.isEmpty()) {

                    for (UserGoalArchive ug : userGoalsArchive) {
                        // Fills each entry's CSV privacy field from its team ID array before the
                        // insert.
                        ug.setPrivacyTeamIdsCSVfromLongArray(ug.getPrivacyTeamIDs());
                    }

                    T5DBHelper.insertOrReplaceUserGoalsArchive(userGoalsArchive, true);
                }

                APICallManager.setCachedGoalsAPICallTime(mainActivity, "userGoalsArchive", false);
            }
        };
    }

    private void getUserGoalEventsArchive() {

        if (APICallManager.canICallCachedGoalsAPI(mainActivity, "userGoalEventsArchive")) {

            Subscription getUserGoalEventsArchiveSubscription = AppSingleton.getInstance().restClient.getLastWeekGoalEvents(T5DBHelper.getBupaUser(mainActivity).getUserKey())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .doOnNext(getUserGoalEventsArchiveDoOnNext())
                    .onErrorReturn(getUserGoalEventsArchiveDoOnError())
                    .subscribe();
            mainActivity.getCompositeSubscription().add(getUserGoalEventsArchiveSubscription);
        }
    }

    private Func1<Throwable, List<UserGoalEventArchive>> getUserGoalEventsArchiveDoOnError() {
        return Throwable -> {
            Timber.e(Throwable, "Error Getting User Goal Events Archive!");

            return null;
        };
    }

    private Action1<List<UserGoalEventArchive>> getUserGoalEventsArchiveDoOnNext() {
        return userGoalEventsArchive -> {

            // Same rule as the goals archive: null skips the stamp, and an empty list is stamped
            // without a database write.
            if (userGoalEventsArchive != null) {

                if (!userGoalEventsArchive.isEmpty()) {

                    T5DBHelper.insertOrReplaceUserGoalEventsArchive(userGoalEventsArchive);
                }

                APICallManager.setCachedGoalsAPICallTime(mainActivity, "userGoalEventsArchive", false);
            }
        };
    }

}
