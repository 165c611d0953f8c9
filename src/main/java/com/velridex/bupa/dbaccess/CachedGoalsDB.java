package com.velridex.bupa.dbaccess;

import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.TimeHelper;
import com.velridex.com.gdao.CustomGoalCategory;
import com.velridex.com.gdao.Goal;
import com.velridex.com.gdao.GoalCategory;
import com.velridex.com.gdao.GoalCategoryCapBanner;
import com.velridex.com.gdao.GoalCategoryCapBannerDao;
import com.velridex.com.gdao.GoalCategoryDao;
import com.velridex.com.gdao.GoalDao;
import com.velridex.com.gdao.RequestQueue;
import com.velridex.com.gdao.RequestQueueDao;
import com.velridex.com.gdao.UserGoal;
import com.velridex.com.gdao.UserGoalArchive;
import com.velridex.com.gdao.UserGoalArchiveDao;
import com.velridex.com.gdao.UserGoalEventArchive;
import com.velridex.com.gdao.UserGoalEventArchiveDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class CachedGoalsDB {

    /**
     * Insert or replace all of the goal categories into the database for caching
     *
     * @param cachedGoalCategories - A list of all of the goal categories
     */
    public static void insertOrReplaceCachedGoalCategories(List<GoalCategory> cachedGoalCategories) {
        T5DBHelper.getDaoSession().getGoalCategoryDao().insertOrReplaceInTx(cachedGoalCategories);
    }

    public static void insertOrReplaceCachedCustomGoalCategories(List<CustomGoalCategory> cachedCustomGoalCategories) {
        T5DBHelper.getDaoSession().getCustomGoalCategoryDao().insertOrReplaceInTx(cachedCustomGoalCategories);
    }

    public static List<CustomGoalCategory> getCachedCustomGoalCategories() {
        return T5DBHelper.getDaoSession().getCustomGoalCategoryDao().queryBuilder().list();
    }

    public static void insertOrReplaceUserGoalsArchive(List<UserGoalArchive> list, boolean clearOldData) {
        UserGoalArchiveDao userGoalArchiveDao = T5DBHelper.getDaoSession().getUserGoalArchiveDao();
        // With clearOldData, the table is emptied first so goals missing from the new list do not
        // linger. Without it, rows are merged by ID.
        if(clearOldData)
            userGoalArchiveDao.deleteAll();
        userGoalArchiveDao.insertOrReplaceInTx(list);
    }

    /**
     * This will get the smallest ID for the UserGoalArchive table.
     * @return lowest id, or 0 if the table is empty.
     */
    public static long getMinimumUserGoalIDArchive() {
        // Returns 0 for an empty table, which cannot be told apart from a real row with ID 0.
        List<UserGoalArchive> userGoalArchives = (T5DBHelper.getDaoSession().getUserGoalArchiveDao().queryBuilder()
                .orderAsc(UserGoalArchiveDao.Properties.Id).limit(1).list());

        long minimumId = 0;
        if(!userGoalArchives.isEmpty())
            minimumId = userGoalArchives.get(0).getId();
        return minimumId;
    }

    /**
     * This will get the smallest id in the UserGoalEventArchive table
     * @return lowest ID, or 0 if the table is empty.
     */
    public static long getMinimumUserGoalEventIDArchive() {
        List<UserGoalEventArchive> userGoalEventArchive = (T5DBHelper.getDaoSession().getUserGoalEventArchiveDao().queryBuilder()
                .orderAsc(UserGoalEventArchiveDao.Properties.Id).limit(1).list());

        long minimumId = 0;
        if(!userGoalEventArchive.isEmpty())
            minimumId = userGoalEventArchive.get(0).getId();
        return minimumId;
    }

    public static void insertOrReplaceUserGoalArchive(UserGoalArchive userGoalArchive) {
        T5DBHelper.getDaoSession().getUserGoalArchiveDao().insertOrReplace(userGoalArchive);
    }

    public static void insertOrReplaceUserGoalEventsArchive(List<UserGoalEventArchive> list) {
        UserGoalEventArchiveDao userGoalEventArchiveDao = T5DBHelper.getDaoSession().getUserGoalEventArchiveDao();
        // Always clears every archived event before inserting, so the list must hold the full set
        // and not just a page of events.
        userGoalEventArchiveDao.deleteAll();
        userGoalEventArchiveDao.insertOrReplaceInTx(list);
    }

    public static void insertOrReplaceUserGoalEventArchive(UserGoalEventArchive userGoalEventArchive) {
        T5DBHelper.getDaoSession().getUserGoalEventArchiveDao().insertOrReplace(userGoalEventArchive);
    }

    /**
     * Insert or replace ALL cached goals.
     *
     * @param cachedGoals - List of all of the goals to cache.
     */
    public static void insertOrReplaceCachedGoalsAll(List<Goal> cachedGoals) {
        T5DBHelper.getDaoSession().getGoalDao().insertOrReplaceInTx(cachedGoals);
    }

    /**
     * Returns all of the goal categories flagged for display, ordered by ID descending.
     *
     * @return List of displayable goal categories.
     */
    public static List<GoalCategory> getListOfDisplayableCachedGoalCategories() {
        QueryBuilder<GoalCategory> queryBuilder = T5DBHelper.getDaoSession().getGoalCategoryDao().queryBuilder();
        queryBuilder.where(GoalCategoryDao.Properties.Display.eq(true)).orderDesc(GoalCategoryDao.Properties.Id);
        return queryBuilder.list();
    }

    /**
     * Returns the list of cached popular goals from the GoalDB.
     *
     * @return List<Goal> - of all goals flagged as popular
     */
    public static List<Goal> getListOfCachedPopularGoals() {
        QueryBuilder<Goal> queryBuilder = T5DBHelper.getDaoSession().getGoalDao().queryBuilder();
        queryBuilder.where(GoalDao.Properties.Popular.eq(true)).orderAsc(GoalDao.Properties.Id);

        return queryBuilder.list();
    }

    /**
     * Returns the list of cached goals for the appropriate GoalDBCategoryId.
     *
     * @param goalDBCategoryId - the getGoalCategoryId()
     * @return List<Goal> - of all goals within that category
     */
    public static List<Goal> getListOfCachedGoalsByCategoryID(int goalDBCategoryId) {
        QueryBuilder<Goal> queryBuilder = T5DBHelper.getDaoSession().getGoalDao().queryBuilder();

        //For the popular category, only pull down popular goals.
        if (goalDBCategoryId == 6) {
            queryBuilder.where(GoalDao.Properties.Popular.eq(true)).orderAsc(GoalDao.Properties.GoalCategoryId, GoalDao.Properties.Id);
        } else {
            queryBuilder.where(GoalDao.Properties.GoalCategoryId.eq(goalDBCategoryId)).orderAsc(GoalDao.Properties.Id);
        }

        return queryBuilder.list();
    }

    /**
     * This will get all of the cached user goals for a specified date.
     *
     * @param date - date wants to view
     * @return List of cached UserGoalArchives. Will return null if no goals for that day.
     */
    public static java.util.List<UserGoalArchive> getCachedUserGoalsForDate(java.util.Date date) {

        //First step is to search for all events on this date. If there are none, we need to insert fake ones so it can display the correct goals
        List<UserGoalEventArchive> events = CachedGoalsDB.getGoalEventsForDate(date);
        if (events != null && !events.isEmpty()) {
            return getCachedGoalsFromListOfEvents(events);
        } else {
            //Since there are no events for that date, we will create fake ones for each goal.
            insertFakeGoalEventsForEachGoalThisWeek(date);
            List<UserGoalEventArchive> events2 = CachedGoalsDB.getGoalEventsForDate(date);
            if (events2 != null && !events2.isEmpty())
                return getCachedGoalsFromListOfEvents(events2);
            else
                return null;
        }
    }

    /**
     * Will retrieve all cached usersGoalArchives by the UserSelectedGoalID (USGI). One UserSelectedGoal will have multiple UserGoals, thus this will return a list of goals.
     * @param userSelectedGoalID - ID assigned to the selected goal
     * @return List<UserGoalArchive>
     */
    public static List<UserGoalArchive> getCachedGoalsByUSGID(int userSelectedGoalID) {
        return T5DBHelper.getDaoSession().getUserGoalArchiveDao().queryBuilder().where(UserGoalArchiveDao.Properties.UserSelectedGoalID.eq(userSelectedGoalID)).list();
    }

    /**
     * Insert a fake, incomplete goal event for the given date for every archived goal whose date range contains that date.
     */
    private static void insertFakeGoalEventsForEachGoalThisWeek(java.util.Date date) {
        //First - get all the goals.
        List<UserGoalArchive> cachedGoals = T5DBHelper.getDaoSession().getUserGoalArchiveDao().queryBuilder().list();

        //Now add events for each event if it is in the time frame
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Date goalBeginDate;
        Date goalEndDate;
        for (int i = 0; i < cachedGoals.size(); i++) {
            try {
                goalBeginDate = formatter.parse(cachedGoals.get(i).getGoalStartDate());
                goalEndDate = formatter.parse(cachedGoals.get(i).getGoalEndDate());
                Calendar tempCal = Calendar.getInstance();
                tempCal.setTime(goalEndDate);
                tempCal.add(Calendar.DATE, 1);
                goalEndDate = tempCal.getTime();

            } catch (ParseException e) {
                Timber.e(e,"Error Parsing Date!");
                goalBeginDate = new Date(0);
                goalEndDate = new Date(0);
            }

            //If the date is not later than their goal end date and greater than or equal to their begin date, then we get the date requested.
            if ((date.after(goalBeginDate) && date.before(goalEndDate)) || date.equals(goalBeginDate)) {
                //Get the last ID
                UserGoalEventArchiveDao userGoalEventArchiveDao = T5DBHelper.getDaoSession().getUserGoalEventArchiveDao();
                QueryBuilder<UserGoalEventArchive> qbUserGoalEventArchive = userGoalEventArchiveDao.queryBuilder();
                long lastID = 0;
                // The next event ID is read again for every matching goal, one above the current
                // highest, so fake events inserted in this loop get consecutive IDs. An empty
                // table starts at 1.
                if (qbUserGoalEventArchive.count() > 0) {
                    List<UserGoalEventArchive> list = qbUserGoalEventArchive.orderDesc(UserGoalEventArchiveDao.Properties.Id).limit(1).list();
                    lastID = list.get(0).getId();
                }

                // The new event is incomplete and takes the goal's event points. Its ForDate uses
                // the same yyyy-MM-dd format that getGoalEventsForDate queries on, so the caller's
                // second lookup finds it.
                userGoalEventArchiveDao.insertOrReplace(new UserGoalEventArchive(lastID + 1, cachedGoals.get(i).getId().intValue(), false, new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date), cachedGoals.get(i).getEventPoints()));
            }
        }
    }

    /**
     * Returns one goal per event, in event order. A goal with several events appears once per
     * event. An event whose goal ID has no archive row makes get(0) throw.
     */
    private static List<UserGoalArchive> getCachedGoalsFromListOfEvents(List<UserGoalEventArchive> eventList) {
        List<UserGoalArchive> userGoals = new ArrayList<>();

        for (int i = 0; i < eventList.size(); i++) {
            QueryBuilder<UserGoalArchive> queryGoals = T5DBHelper.getDaoSession().getUserGoalArchiveDao().queryBuilder();
            queryGoals.where(UserGoalArchiveDao.Properties.Id.eq(eventList.get(i).getUserGoalID()));
            userGoals.add(queryGoals.list().get(0));
        }

        return userGoals;
    }

    private static List<UserGoalEventArchive> getGoalEventsForDate(java.util.Date date) {
        QueryBuilder<UserGoalEventArchive> queryBuilder = T5DBHelper.getDaoSession().getUserGoalEventArchiveDao().queryBuilder();
        String forDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        queryBuilder.where(UserGoalEventArchiveDao.Properties.ForDate.eq(forDate));

        return queryBuilder.list();
    }

    public static UserGoalEventArchive getGoalEventForDate(long userGoalID, Date date) {
        QueryBuilder<UserGoalEventArchive> queryBuilder = T5DBHelper.getDaoSession().getUserGoalEventArchiveDao().queryBuilder();
        String forDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        queryBuilder.where(UserGoalEventArchiveDao.Properties.UserGoalID.eq(userGoalID), UserGoalEventArchiveDao.Properties.ForDate.eq(forDate));

        // Throws instead of returning null when the goal has no event on that date.
        return queryBuilder.list().get(0);
    }

    public static void setArchivedGoalDone(long userGoalID, Date date) {
        // get(0) throws when no event exists for this goal and date, so the null check never
        // guards an empty result.
        UserGoalEventArchive goalEvent = T5DBHelper.getDaoSession().getUserGoalEventArchiveDao().queryBuilder().where(UserGoalEventArchiveDao.Properties.UserGoalID.eq(userGoalID), UserGoalEventArchiveDao.Properties.ForDate.eq(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date))).limit(1).list().get(0);
        if (goalEvent!=null) {
            goalEvent.setIsComplete(true);
            T5DBHelper.getDaoSession().getUserGoalEventArchiveDao().insertOrReplace(goalEvent);
            UserGoalArchive goal = T5DBHelper.getDaoSession().getUserGoalArchiveDao().queryBuilder().where(UserGoalArchiveDao.Properties.Id.eq(userGoalID)).limit(1).list().get(0);
            // Incrementing EventsCompleted is not tied to the event's earlier state, so marking an
            // already complete event again counts it twice.
            goal.setEventsCompleted(goal.getEventsCompleted() + 1);
            T5DBHelper.getDaoSession().getUserGoalArchiveDao().insertOrReplace(goal);
        }
    }

    /**
     * Get the cached goals (usergoalarchive) for a user.
     *
     * @param date - Date to get cached UserGoalArchives for
     * @return Cached goals (UserGoal page format)
     */
    public static UserGoal[] getCachedGoals(Date date) {
        List<UserGoalArchive> goalList = T5DBHelper.getCachedUserGoalsForDate(date);
        UserGoal[] goals;

        if (goalList != null) {
            goals = new UserGoal[goalList.size()];
            UserGoalArchive goal;
            for (int i = 0; i < goals.length; i++) {
                goal = goalList.get(i);

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date date1; // Date object to make a unique ArchiveID
                try {
                    // Formatting then parsing drops the time of day, so every goal on the same day
                    // shares one midnight timestamp. If parsing fails, the current time is used
                    // and the day is no longer aligned.
                    date1 = formatter.parse(formatter.format(date));
                } catch (ParseException e) {
                    Timber.e(e,"Parsing date error!");
                    date1 = new Date();
                }
                // Seconds since the epoch at midnight plus the goal ID gives the UserGoal ID. For
                // example, 1600000000 + 42 = 1600000042. Two goals whose IDs differ by a day's
                // 86400 seconds could collide across days.
                long archiveID = date1.getTime() / 1000L;

                //Get the current streak of this goal.
                int streak;
                if(T5DBHelper.isGoalIdACustomOne(goal.getGoalID()))
                    streak = T5DBHelper.getStreakOfGoal(0, Optional.of(goal.getDescription()), goal.getId().intValue());
                else
                    streak = T5DBHelper.getStreakOfGoal(goal.getGoalID(),Optional.absent(), goal.getId().intValue());

                // Completion for the day comes from that goal's event row for this date.
                // getGoalEventForDate throws if the row is missing.
                goals[i] = new UserGoal(archiveID + goal.getId(), goal.getId().intValue(), goal.getGoalID(), goal.getEventsCompleted(), goal.getRequiredEvents(), T5DBHelper.getGoalEventForDate(goal.getId(), date).getIsComplete(), goal.getGoalFrequencyID(), goal.getOrder(), goal.getGoalCategory(), goal.getUserSelectedGoalID(), goal.getDisplayOrder(), streak, goal.getMaxStreak(), goal.getGoalID(), goal.getDescription(), goal.getGoalCategoryID(), goal.getCategory(), date1, goal.getPrivacyTeamIdsCSV(), goal.getGoalTarget(),goal.getCreatedByAdmin());
            }
        } else
            return null;

        return goals;
    }

    /**
     * Transaction that inserts or replaces a list of Request Queues
     *
     * @param requestQueues
     *            - List of Request Queues
     */
    public static void insertOrReplaceRequestQueues(List<RequestQueue> requestQueues) {
        RequestQueueDao requestQueueDao = T5DBHelper.getDaoSession().getRequestQueueDao();
        requestQueueDao.insertOrReplaceInTx(requestQueues);
    }

    /**
     * Helper delete archived goal events by UserGoalArchive ids
     * @param goalArchiveList - List of UserGoalArchives that we need to delete the events for.
     */
    private static void deleteArchivedGoalEvents(List<UserGoalArchive> goalArchiveList) {
        List<UserGoalEventArchive> userGoalEventsArchive = new ArrayList<>();

        UserGoalEventArchiveDao userGoalEventArchiveDao = T5DBHelper.getDaoSession().getUserGoalEventArchiveDao();

        for(int i=0; i< goalArchiveList.size(); i++) {
            userGoalEventsArchive.addAll(userGoalEventArchiveDao.queryBuilder().where(UserGoalEventArchiveDao.Properties.UserGoalID.eq(goalArchiveList.get(i).getId())).list());
        }

        if(!userGoalEventsArchive.isEmpty()) {
            userGoalEventArchiveDao.deleteInTx(userGoalEventsArchive);
        }
    }

    /**
     * Deletes archived usergoals by UserSelectedGoalID (USGI)
     * @param userSelectedGoalID to delete.
     */
    public static void deleteUserGoalArchivesByUSGID(int userSelectedGoalID) {
        List<UserGoalArchive> userGoalArchivesToDelete = getCachedGoalsByUSGID(userSelectedGoalID);

        if(userGoalArchivesToDelete!=null && !userGoalArchivesToDelete.isEmpty()) {
            // Delete archived goal events first.
            deleteArchivedGoalEvents(userGoalArchivesToDelete);

            // Delete archived goals second.
            T5DBHelper.getDaoSession().getUserGoalArchiveDao().deleteInTx(userGoalArchivesToDelete);
        }
    }

    /**
     * Checks if the banner has shown for a specific date.
     * @param goalCategoryID = ID of category to check
     * @param date - Date to check the goal cap banner for.
     * @return true if it has been shown,otherwise false.
     */
    public static boolean isGoalCapBannerShown(int goalCategoryID, Date date) {
        // Matches on the exact Date value stored by setGoalCapBannerShown, so callers must pass
        // the same normalised date both times.
        return !T5DBHelper.getDaoSession().getGoalCategoryCapBannerDao().queryBuilder().where(GoalCategoryCapBannerDao.Properties.GoalCategoryId.eq(goalCategoryID),GoalCategoryCapBannerDao.Properties.DateCreated.eq(date)).list().isEmpty();
    }

    /**
     * Sets the goal cap banner has shown for that goal on a specific date.
     * @param goalCategoryID - ID of category to set
     * @param date - Date to set it.
     */
    public static void setGoalCapBannerShown(int goalCategoryID, Date date) {
        GoalCategoryCapBanner capBanner = new GoalCategoryCapBanner();
        capBanner.setGoalCategoryId(goalCategoryID);
        capBanner.setDateCreated(date);
        // insert, not insertOrReplace: each call adds a row, so repeated calls for one category
        // and date create duplicates. The shown check only tests for any match.
        T5DBHelper.getDaoSession().getGoalCategoryCapBannerDao().insert(capBanner);
    }

    /**
     * Gets the max goals allowed for this day.
     * @param goalCatID - Category ID to filter by.
     * @return the daily limit of the category, or 5 if the category isn't found.
     */
    public static int getMaxGoalsForCategory(int goalCatID) {
        //If there isn't a category we are using default 5
        int maxGoalsAllowed = 5;
        //Filter the category by the ID, there should only be one.
        List<GoalCategory> categories = T5DBHelper.getDaoSession().getGoalCategoryDao().queryBuilder().where(GoalCategoryDao.Properties.Id.eq(goalCatID)).list();

        //If the list isn't empty there is a category.
        if(categories!=null && !categories.isEmpty()) {
            //Get daily limit of that category.
            maxGoalsAllowed = categories.get(0).getDailyLimit();
        }

        return maxGoalsAllowed;
    }

    /**
     * Returns the count of completed goals that are in a specific category.
     * @param goalCategoryID - This is the ID of the Category to count
     * @param selectedDate - The date to search by.
     * @return number of completed goals in the category on that date.
     */
    public static int getCompleteGoalsForCategoryAndDate(int goalCategoryID, Date selectedDate) {
        //Query goal events for the given date and completed goals:
        List<UserGoalEventArchive> goalEvents = T5DBHelper.getDaoSession().getUserGoalEventArchiveDao()
                .queryBuilder()
                .where(UserGoalEventArchiveDao.Properties.IsComplete.eq(true),UserGoalEventArchiveDao.Properties.ForDate.eq(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(selectedDate))).list();

        if(goalEvents!=null && !goalEvents.isEmpty()) {
            List<UserGoalArchive> goalList = CachedGoalsDB.getCachedGoalsFromListOfEvents(goalEvents);
            // Only events already marked complete reach this filter. A goal with two complete
            // events on the date is counted twice.
            goalList = FluentIterable.from(goalList).filter(input -> input.getGoalCategoryID().intValue()==goalCategoryID).toList();

            return goalList.size();
        }
        return 0;
    }

    /**
     * This will get the current streak for the goal and archiveID passed in. If it is a custom goal, then we pass 0 in for goalID and pass in description.
     * @param goalID - ID of the goal
     * @param description - Description if it is a custom goal
     * @param archiveID - the ID from UserGoalArchive table
     * @return The current streak of goal. 0 if they don't have one.
     */
    public static int getStreakOfGoal(int goalID,Optional<String> description, int archiveID) {
        //Check the UserGoalArchive to see past completions of the selected goal
        UserGoalArchiveDao userGoalArchiveDao = T5DBHelper.getDaoSession().getUserGoalArchiveDao();
        List<UserGoalArchive> archives;
        if(description.isPresent()) {
            // For a positive archiveID, only archives with ID at or above it are counted.
            // Otherwise only those at or below it are counted. Results are newest end date first,
            // so index 0 is the most recent goal.
            archives = userGoalArchiveDao.queryBuilder().where(UserGoalArchiveDao.Properties.Description.eq(description.get()),archiveID > 0 ? UserGoalArchiveDao.Properties.Id.ge(archiveID) : UserGoalArchiveDao.Properties.Id.le(archiveID)).orderDesc(UserGoalArchiveDao.Properties.GoalEndDate).list();
        } else {
            archives = userGoalArchiveDao.queryBuilder().where(UserGoalArchiveDao.Properties.GoalID.eq(goalID),archiveID > 0 ? UserGoalArchiveDao.Properties.Id.ge(archiveID) : UserGoalArchiveDao.Properties.Id.le(archiveID)).orderDesc(UserGoalArchiveDao.Properties.GoalEndDate).list();
        }

        int streakCounter = 0;
        for(int i=0; i < archives.size(); i ++) {
            UserGoalArchive archive = archives.get(i);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            int numOfDays = 0;
            try {
                numOfDays = TimeHelper.getNumberOfDaysBetweenTwoDates(formatter.parse(archive.getGoalStartDate()),formatter.parse(archive.getArchiveDate()));
            } catch(Exception e) {
                //Unparseable dates leave the day count at 0.
            }
            // Counts as complete when completed events reach the required number. For example, 3
            // of 3 and 4 of 3 both add one.
            if(archive.getEventsCompleted() >= archive.getRequiredEvents()) {
                streakCounter++;
                //If it is the first goal within range, and the range is 7 days, add previous streaks.
                if(i == archives.size() -1 && numOfDays == 7) {
                    streakCounter += archive.getArchiveStreak()!=null ? archive.getArchiveStreak() : 0;
                }
            } else {
                //If at any goal they haven't completed their goal it fails the streak.
                //Except for the most recent one.
                if(i != 0)
                    i = archives.size();
            }
        }
        return streakCounter;
    }
}
