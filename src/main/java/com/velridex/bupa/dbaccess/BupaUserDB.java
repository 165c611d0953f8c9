/*
 * Static greenDAO helpers that save a BupaUser and load the stored user with the highest positive
 * id.
 */
package com.velridex.bupa.dbaccess;

import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.BupaUserDao;
import com.velridex.com.gdao.DaoSession;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public final class BupaUserDB {

    /**
     * Returns the row id from insertOrReplace; no exception is caught, so database errors reach
     * the caller.
     */
    public static long insertOrReplaceBupaUser(final BupaUser bupaUser){
        long result = -1;
        DaoSession daoSession = T5DBHelper.getDaoSession();
        result = daoSession.getBupaUserDao().insertOrReplace(bupaUser);

        return result;
    }

    public static BupaUser getBupaUser(){
        BupaUser result = null;

        DaoSession daoSession = T5DBHelper.getDaoSession();
        QueryBuilder<BupaUser> queryBuilder = daoSession.getBupaUserDao().queryBuilder();
        // Only ids above 0 qualify, and ordering them descending with limit 1 picks the largest.
        // For example, ids 3 and 7 give the user with id 7, and a table with no positive ids
        // yields null.
        queryBuilder.where(BupaUserDao.Properties.Id.gt(0)).orderDesc(BupaUserDao.Properties.Id).limit(1);

        List<BupaUser> bupaUsers = queryBuilder.list();
        if(!bupaUsers.isEmpty()){
            result = bupaUsers.get(0);
        }

        return result;
    }
}
