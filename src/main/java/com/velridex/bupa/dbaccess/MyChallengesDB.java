/*
 * Stores challenges and their member rows in the local greenDAO database and reads them back.
 * Writing goes through insertOrReplaceMyChallenges, which for each challenge links its users to
 * the challenge id, drops the users stored under that id and inserts the new set, then writes all
 * challenges in one batch. The read methods log a SQLiteException and return an empty list instead
 * of throwing.
 */
package com.velridex.bupa.dbaccess;

import android.database.sqlite.SQLiteException;

import com.google.common.collect.Lists;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.Challenge;
import com.velridex.com.gdao.MyChallengesDao;
import com.velridex.com.gdao.MyChallengesUsers;
import com.velridex.com.gdao.MyChallengesUsersDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import timber.log.Timber;

public final class MyChallengesDB {

    /**
     * Users are replaced per challenge rather than merged: if challenge 7 had users A and B stored
     * and now lists B and C, the rows for A and B are deleted and B and C inserted, leaving B and
     * C.
     */
    public static void insertOrReplaceMyChallenges(List<Challenge> challenges) {
        for (int i = 0; i < challenges.size(); i++) {
            for (int j = 0; j < challenges.get(i).getMyChallengesUsersList().size(); j++) {
                // Setting the foreign key before the insert makes every inserted user row point at
                // its parent challenge.
                challenges.get(i).getMyChallengesUsersList().get(j).setMyChallengeID(challenges.get(i).getId());
            }

            deleteChallengeUsers(challenges.get(i));
            //insert new challenge users
            T5DBHelper.getDaoSession().getMyChallengesUsersDao().insertOrReplaceInTx(challenges.get(i).getMyChallengesUsersList());
        }

        //insert/update MyChallenges
        T5DBHelper.getDaoSession().getMyChallengesDao().insertOrReplaceInTx(challenges);
    }

    private static void deleteChallengeUsers(Challenge ch) {
        MyChallengesUsersDao myChUsersDao = T5DBHelper.getDaoSession().getMyChallengesUsersDao();
        QueryBuilder<MyChallengesUsers> qb = myChUsersDao.queryBuilder();

        List<MyChallengesUsers> users = qb.where(MyChallengesUsersDao.Properties.MyChallengeID.eq(ch.getId())).list();
        if (users != null && !users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                myChUsersDao.delete(users.get(i));
            }
        }
    }

    public static void deleteChallenge(Challenge ch) {
        T5DBHelper.getDaoSession().getMyChallengesDao().delete(ch);
    }

    public static List<Challenge> getListOfMyChallenges() {
        try {
            QueryBuilder<Challenge> qb = T5DBHelper.getDaoSession().getMyChallengesDao().queryBuilder();
            // Sorts by DisplayOrder ascending, then by Id descending within equal orders: ids 3
            // and 5, both at order 1, come back as 5, then 3.
            qb.orderAsc(MyChallengesDao.Properties.DisplayOrder);
            qb.orderDesc(MyChallengesDao.Properties.Id);
            return qb.list();
        } catch (SQLiteException ex) {
            Timber.e(ex, "Can't get list of challenges");
            return Lists.newArrayList();
        }
    }

    public static List<Challenge> getChallenge(Integer id) {
        try {
            QueryBuilder<Challenge> qb = T5DBHelper.getDaoSession().getMyChallengesDao().queryBuilder();
            qb.where(MyChallengesDao.Properties.Id.eq(id));
            return qb.list();
        } catch (SQLiteException ex) {
            Timber.e(ex, "Can't get list of challenges");
            return Lists.newArrayList();
        }
    }

}
