/*
 * Static greenDAO helpers for badge pop-up rows: insert-or-replace one row, and check whether a
 * row with the same id is already stored.
 */
package com.velridex.bupa.dbaccess;

import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.DaoSession;
import com.velridex.com.gdao.badgePopUp;
import com.velridex.com.gdao.badgePopUpDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import timber.log.Timber;

public class BadgePopUp {

    /**
     * Returns the written row id, or -1 after logging any exception.
     */
    public static long insertOrReplaceBadge(final badgePopUp badge) {

        long result = -1;
        try {

            final DaoSession daoSession = T5DBHelper.getDaoSession();
            final badgePopUpDao badgePopUpDao = daoSession.getBadgePopUpDao();

            result = badgePopUpDao.insertOrReplace(badge);


        } catch (Exception e) {
            Timber.e(e, "insertOrReplaceBadge");
        }
        return result;
    }

    /**
     * True when at least one stored row shares the given badge's id. A null argument throws
     * NullPointerException, and nothing is caught here.
     */
    public static boolean badgePopUpContains(final badgePopUp badge)
    {

        DaoSession session = T5DBHelper.getDaoSession();

        QueryBuilder<badgePopUp> badgePopUp = session.getBadgePopUpDao().queryBuilder();

        badgePopUp.where(badgePopUpDao.Properties.Id.eq(badge.getId()));
        List<badgePopUp> queryList = badgePopUp.list();

        return !queryList.isEmpty();
    }
}
