/*
 * Reads and writes third-party app rows through greenDAO, selecting them by id, by step-provider
 * flags or by connection state.
 */
package com.velridex.bupa.dbaccess;

import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.ThirdPartyApp;
import com.velridex.com.gdao.ThirdPartyAppDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public final class ThirdPartyAppDBAccess {

    public static List<ThirdPartyApp> getThirdPartyApps() {
        QueryBuilder<ThirdPartyApp> qb = T5DBHelper.getDaoSession().getThirdPartyAppDao().queryBuilder();
        // Only rows with a positive Id are returned, in ascending PositionID order.
        qb.where(ThirdPartyAppDao.Properties.Id.gt(0)).orderAsc(ThirdPartyAppDao.Properties.PositionID);

        return qb.list();
    }

    public static void insertOrReplaceListOfThirdPartyApps(List<ThirdPartyApp> thirdPartyApps) {
        T5DBHelper.getDaoSession().getThirdPartyAppDao().insertOrReplaceInTx(thirdPartyApps);
    }

    public static void insertOrReplaceThirdPartyApp(ThirdPartyApp thirdPartyApp) {
        T5DBHelper.getDaoSession().getThirdPartyAppDao().insertOrReplace(thirdPartyApp);
    }

    public static ThirdPartyApp getThirdPartyApp(int id) {
        QueryBuilder<ThirdPartyApp> qb = T5DBHelper.getDaoSession().getThirdPartyAppDao().queryBuilder();
        // The limit keeps at most one row; the method returns that row, or null when no app has
        // that id.
        qb.where(ThirdPartyAppDao.Properties.Id.eq(id)).limit(1);

        if (qb.list() != null && !qb.list().isEmpty()) {
            return qb.list().get(0);
        }
        return null;

    }

    public static List<ThirdPartyApp> getThirdPartyStepsApps() {
        QueryBuilder<ThirdPartyApp> qb = T5DBHelper.getDaoSession().getThirdPartyAppDao().queryBuilder();
        // The two where calls are combined with AND, so an app must be a steps provider and also
        // have Connected equal to 1.
        qb.where(ThirdPartyAppDao.Properties.IsStepsProvider.eq(true))
                .where(ThirdPartyAppDao.Properties.Connected.eq(1))
                .orderAsc(ThirdPartyAppDao.Properties.PositionID);

        return qb.list();
    }

    public static ThirdPartyApp getConnectedApp() {
        QueryBuilder<ThirdPartyApp> qb = T5DBHelper.getDaoSession().getThirdPartyAppDao().queryBuilder();
        // unique returns null when no app is the selected steps provider; greenDAO treats more
        // than one match as an error.
        qb.where(ThirdPartyAppDao.Properties.IsSelectedStepsProvider.eq(true));

        return qb.unique();
    }
}
