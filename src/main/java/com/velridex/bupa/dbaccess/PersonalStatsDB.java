/*
 * Writes and reads personal stats rows through greenDAO.
 */
package com.velridex.bupa.dbaccess;

import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.PersonalStats;
import com.velridex.com.gdao.PersonalStatsDao;

import java.util.List;

public class PersonalStatsDB {

    public static void insertPersonalStats(List<PersonalStats> personalStatses) {
        // Writes the whole list in one transaction; rows with an existing key are replaced.
        T5DBHelper.getDaoSession().getPersonalStatsDao().insertOrReplaceInTx(personalStatses);
    }

    public static List<PersonalStats> getPersonalStats() {
        // Returns rows in ascending Id order.
        return T5DBHelper.getDaoSession().getPersonalStatsDao().queryBuilder().orderAsc(PersonalStatsDao.Properties.Id).list();
    }

}
