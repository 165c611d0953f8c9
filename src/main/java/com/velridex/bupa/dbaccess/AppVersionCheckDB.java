/*
 * Static greenDAO helpers that save an AppVersionCheck row and read back the row with the highest
 * id.
 */
package com.velridex.bupa.dbaccess;

import com.google.common.base.Preconditions;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.AppVersionCheck;
import com.velridex.com.gdao.AppVersionCheckDao;
import com.velridex.com.gdao.DaoSession;

import de.greenrobot.dao.query.QueryBuilder;

public final class AppVersionCheckDB {

    /**
     * Rejects null with NullPointerException before touching the database. Returns the row id from
     * insertOrReplace, which overwrites any row with the same key. The session comes from
     * AppSingleton, while the reader uses T5DBHelper.
     */
    public static long insertOrReplaceAppVersionCheck(final AppVersionCheck appVersionCheck){
        Preconditions.checkNotNull(appVersionCheck, "appVersionCheck cannot be null");
        DaoSession daoSession = AppSingleton.getInstance().getDaoSession();

        return daoSession.getAppVersionCheckDao().insertOrReplace(appVersionCheck);
    }

    public static AppVersionCheck getAppVersionCheck() {
        DaoSession daoSession = T5DBHelper.getDaoSession();

        QueryBuilder<AppVersionCheck> queryBuilder = daoSession.getAppVersionCheckDao().queryBuilder();
        // Sorting by id descending with limit 1 makes unique return the newest row, or null when
        // the table is empty.
        queryBuilder.limit(1).orderDesc(AppVersionCheckDao.Properties.Id);
        AppVersionCheck appVersionCheck = queryBuilder.unique();
        return appVersionCheck;
    }
}
