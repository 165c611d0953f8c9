/*
 * Keeps the stored user teams in step with a fetched list and reads them back sorted by name.
 */
package com.velridex.bupa.dbaccess;

import com.google.common.collect.Lists;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.UserTeam;
import com.velridex.com.gdao.UserTeamDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import timber.log.Timber;

public class UserTeamDB {

    public static List<UserTeam> getUserTeams() {

        try {
            QueryBuilder<UserTeam> qb = T5DBHelper.getDaoSession().getUserTeamDao().queryBuilder();
            qb.orderAsc(UserTeamDao.Properties.Name);
            return qb.list();
        } catch (Exception ex) {

            Timber.e(ex, "Can't get User Teams!");

            return Lists.newArrayList();
        }
    }

    public static void insertOrReplaceListOfUserTeams(List<UserTeam> teams) {
        // A null or empty list leaves the existing teams untouched. Otherwise every stored team is
        // deleted first, so teams missing from the new list disappear.
        if (teams != null && !teams.isEmpty()) {
            UserTeamDao userTeamDao = T5DBHelper.getDaoSession().getUserTeamDao();
            userTeamDao.deleteAll();

            userTeamDao.insertOrReplaceInTx(teams);
        }

    }
}
