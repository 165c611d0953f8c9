package com.velridex.bupa.dbaccess;

import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.UserGoal;
import com.velridex.com.gdao.UserGoalDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <pre>
 * This class is responsible to save user goals in local database
 * </pre>
 */
public final class GoalsDB {

    /**
     * This method is responsible to save userGoal
     *
     * @param inputUserGoal - inputUserGoal
     * @return long
     */
    public static long insertOrReplaceUserGoal(final UserGoal inputUserGoal) {
        // Returns the row key of the inserted or replaced goal.
        return T5DBHelper.getDaoSession().getUserGoalDao().insertOrReplace(inputUserGoal);
    }

    /**
     * This method is responsible to delete userGoal
     *
     * @param inputUserGoal - inputUserGoal
     */
    @SuppressWarnings("unused")
    public static void deleteUserGoal(final UserGoal inputUserGoal) {
        T5DBHelper.getDaoSession().getUserGoalDao().delete(inputUserGoal);
    }

    /**
     * This method is responsible to delete all goals from the local DB
     */
    public static void deleteAllUserGoals() {
        T5DBHelper.getDaoSession().getUserGoalDao().deleteAll();

    }

    /**
     * This method is responsible to get cached user goals
     *
     * @param date - contains InputDate
     * @return List
     */
    public static List<UserGoal> getUserGoal(final Date date) {

        Date formattedDate = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            // Formatting then parsing with "yyyy-MM-dd" drops the time of day, so the query
            // matches goals stored at midnight of that day in the default time zone.
            formattedDate = sdf.parse(sdf.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        QueryBuilder<UserGoal> queryBuilder = T5DBHelper.getDaoSession().getUserGoalDao().queryBuilder();
        queryBuilder.where(UserGoalDao.Properties.Date.eq(formattedDate));
        // DisplayOrder sets the order, and Usgid breaks ties so that goals with equal DisplayOrder
        // keep a stable order.
        queryBuilder.orderAsc(UserGoalDao.Properties.DisplayOrder,
                UserGoalDao.Properties.Usgid);
        return queryBuilder.list();
    }
}
