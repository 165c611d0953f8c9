/*
 * Records goal changes made while offline in two places: it rewrites the cached goal archives in
 * the local database through T5DBHelper, and it queues a request for the backend through
 * GoalsOfflineDB. Goals created here get negative ids, each one below the smallest id already
 * stored. Creating a goal builds an archive for this week and one for last week, then seeds seven
 * daily events split between the two.
 */
package com.velridex.bupa.models;

import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.velridex.bupa.core.BupaAddGoal;
import com.velridex.bupa.dbaccess.GoalsOfflineDB;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.TimeHelper;
import com.velridex.com.gdao.UserGoalArchive;
import com.velridex.com.gdao.UserGoalEventArchive;

import java.util.HashMap;
import java.util.List;

public class OfflineGoalsHelper {
  /**
   * Drops the cached archives for this user-selected goal id before queueing the request. The
   * last-but-one argument flags ids of zero or below, which is the range addGoalOffline assigns to
   * locally created goals.
   */
  public static void deleteGoalOffline(int goalId, String url, HashMap<String, String> body, int endpointId,
      String tag) {
    T5DBHelper.deleteUserGoalArchivesByUSGID(goalId);

    GoalsOfflineDB.insertOrReplaceGoalGetRequest(url, body, endpointId, tag, goalId <= 0, 4);
  }

  public static void editGoalOffline(String url, BupaAddGoal addGoal) {
    // Built once, outside the transform, so every edited row gets the same CSV.
    String privacyTeamIdsCSV = StringHelper.getCSVStringfromLongArray(addGoal.getPrivacyTeamIDs());

    List<UserGoalArchive> userGoalArchives = T5DBHelper.getCachedGoalsByUSGID(addGoal.getUserSelectedGoalId());

    // If no rows are cached for this id, nothing is saved locally and no request is queued.
    if (!userGoalArchives.isEmpty()) {

      // The transform edits the cached objects in place and returns them, so the new list holds
      // the same instances. toList forces every row to be edited before the save.
      List<UserGoalArchive> editedUserGoalArchives = FluentIterable.from(userGoalArchives)
          .transform(userGoalArchiveEdit -> {

            userGoalArchiveEdit.setGoalID(addGoal.getGoalId());
            userGoalArchiveEdit.setGoalTarget(addGoal.getGoalTarget());
            userGoalArchiveEdit.setPrivacyTeamIdsCSV(privacyTeamIdsCSV);
            userGoalArchiveEdit.setDescription(addGoal.getText());

            return userGoalArchiveEdit;
          })
          .toList();

      // Edit local goal archive
      T5DBHelper.insertOrReplaceUserGoalsArchive(editedUserGoalArchives, false);

      // Queue request for backend
      GoalsOfflineDB.insertOrReplaceGoalPostRequest(url, JSONHelper.toJson(addGoal),
          3, Optional.of(userGoalArchives.get(0).getGoalID()),
          Optional.of(userGoalArchives.get(0).getDescription()),
          Optional.of(addGoal.getUserSelectedGoalId() < 0));
    }
  }

  public static void addGoalOffline(String userKey, int goalCategoryId, String goalCategoryName, int goalId,
      String goalName, int goalTarget, int goalDuration, boolean goalTypeReverse, String url, String body,
      Boolean isPrivate, long[] privacyTeamIds) {
    String privacyTeamIdsCSV = StringHelper.getCSVStringfromLongArray(privacyTeamIds);

    // Create new Goal
    long newUserGoalId = -1;
    // Example: if the smallest stored id is -4, the new goal gets -5 and its last-week copy -6. If
    // the smallest id is zero or above, they get -1 and -2.
    long minimumID = T5DBHelper.getMinimumUserGoalIDArchive();

    if (minimumID < 0) {
      newUserGoalId = minimumID - 1;
    }

    UserGoalArchive newUserGoalArchiveStartOfWeek = new UserGoalArchive(
        newUserGoalId, goalCategoryId, 0,
        goalDuration, 0, goalDuration,
        goalId, goalName, TimeHelper.getSundayOfThisWeek(),
        TimeHelper.getMondayOfThisWeek(), 10, 15, (int) newUserGoalId, goalId, 0, 0,
        userKey, goalCategoryName, goalTarget,
        false, goalName, false,
        null, 0, goalDuration,
        isPrivate, privacyTeamIdsCSV);

    // This archive is not saved here. insertUserGoalArchiveEvents saves it only when some seeded
    // day falls in last week.
    UserGoalArchive newUserGoalArchiveSameDayLastWeek = new UserGoalArchive(
        newUserGoalId - 1, goalCategoryId, 0,
        goalDuration, 0, goalDuration,
        goalId, goalName, TimeHelper.getSundayOfPreviousWeek(),
        TimeHelper.getMondayOfPreviousWeek(), 10, 15, (int) (newUserGoalId - 1),
        goalId, 0, 0, userKey, goalCategoryName,
        goalTarget, false, goalName, false,
        null, 0, goalDuration,
        isPrivate, privacyTeamIdsCSV);

    // Insert in local DB
    T5DBHelper.insertOrReplaceUserGoalArchive(newUserGoalArchiveStartOfWeek);
    insertUserGoalArchiveEvents(newUserGoalArchiveStartOfWeek, newUserGoalArchiveSameDayLastWeek);

    // Unlike the edit request, the create request carries no old goal id, no description and no
    // local-id flag.
    GoalsOfflineDB.insertOrReplaceGoalPostRequest(url, body, 2,
        Optional.absent(), Optional.absent(), Optional.absent());
  }

  private static void insertUserGoalArchiveEvents(UserGoalArchive newUserGoalArchiveStartOfWeek,
      UserGoalArchive newUserGoalArchiveSameDayLastWeek) {
    // Event ids follow the same rule as goal ids and drop by one per event, for example -1 to -7
    // on an empty table.
    long newUserGoalEventId = -1;
    long minimumEventId = T5DBHelper.getMinimumUserGoalEventIDArchive();
    if (minimumEventId < 0) {
      newUserGoalEventId = minimumEventId - 1;
    }

    int differenceInDays = TimeHelper.getNumberOfDaysTillLastSunday();

    // Seeds one event for today and one for each of the six days before it. Days below
    // differenceInDays go to this week's archive and the rest to last week's. With 3, days 0–2 go
    // to this week and days 3–6 to last week; with 7 or more, last week's archive is never saved.
    for (int i = 0; i < 7; i++) {
      UserGoalEventArchive newUserGoalEventArchive;
      if (i < differenceInDays) {
        newUserGoalEventArchive = new UserGoalEventArchive(
            newUserGoalEventId, newUserGoalArchiveStartOfWeek.getId().intValue(), false,
            TimeHelper.getDateMinusDay(i), newUserGoalArchiveStartOfWeek.getEventPoints());
      } else {
        newUserGoalEventArchive = new UserGoalEventArchive(
            newUserGoalEventId, newUserGoalArchiveSameDayLastWeek.getId().intValue(), false,
            TimeHelper.getDateMinusDay(i), newUserGoalArchiveSameDayLastWeek.getEventPoints());
        T5DBHelper.insertOrReplaceUserGoalArchive(newUserGoalArchiveSameDayLastWeek);
      }

      T5DBHelper.insertOrReplaceUserGoalEventArchive(newUserGoalEventArchive);
      newUserGoalEventId--;
    }
  }
}
