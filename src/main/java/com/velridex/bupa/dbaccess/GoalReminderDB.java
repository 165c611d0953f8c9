/*
 * Saves, fetches and deletes goal reminder rows by id through the greenDAO session.
 */
package com.velridex.bupa.dbaccess;

import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.GoalReminder;
import com.velridex.com.gdao.GoalReminderDao;

import de.greenrobot.dao.query.QueryBuilder;

public final class GoalReminderDB {

    /**
     * Always returns -1, not the row id that insertOrReplace reports.
     */
    public static long insertOrReplaceUserGoal(GoalReminder goalReminder) {
        T5DBHelper.getDaoSession().getGoalReminderDao().insertOrReplace(goalReminder);
        return -1;
    }

    public static GoalReminder getGoalReminder(long id) {

        QueryBuilder<GoalReminder> qb = T5DBHelper.getDaoSession().getGoalReminderDao().queryBuilder();
        qb.where(GoalReminderDao.Properties.Id.eq(id));

        // unique() gives null when no row has this id.
        return qb.unique();
    }

    public static void deleteGoalReminder(long id) {
        // Deleting an id that has no row changes nothing.
        T5DBHelper.getDaoSession().getGoalReminderDao().deleteByKey(id);
    }
}
