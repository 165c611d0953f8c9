/*
 * Static greenDAO queries over the badge table: a count of unlocked badges, badges sorted newest
 * unlock first, lookup by id, and insert-or-replace of every badge in a BupaUserBadge. Three of
 * the four methods catch any exception, log it with Timber and return null or -1 instead of
 * throwing. getBadgeOnBCID lets exceptions reach the caller.
 */
package com.velridex.bupa.dbaccess;

import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.velridex.bupa.core.BupaUserBadge;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.DaoSession;
import com.velridex.com.gdao.badge;
import com.velridex.com.gdao.badgeDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import timber.log.Timber;

public class BadgeFeed {
    public static Long getCountUnloackedBadges() {
        // Stays null on any failure, so callers get null rather than zero when the query fails.
        Long BadgeCount = null;
        try {
            DaoSession daoSession = T5DBHelper.getDaoSession();
            QueryBuilder<badge> queryBuilder = daoSession.getBadgeDao().queryBuilder();
            queryBuilder.where(badgeDao.Properties.IsUnlocked.eq(true));
            BadgeCount =  queryBuilder.count();
            return BadgeCount;

        } catch (Exception ex) {
            Timber.e(ex, "getCountUnloackedBadges");
            return BadgeCount;
        }
    }

    public static List<badge> getUserBadges(int limit) {

        List<badge> badges = null;
        try {
            DaoSession daoSession = T5DBHelper.getDaoSession();
            QueryBuilder<badge> queryBuilder = daoSession.getBadgeDao().queryBuilder();
            // A limit of zero or less means no limit, and every badge comes back still sorted;
            // limit 5 returns at most the five most recently unlocked.
            if (limit > 0) {
                queryBuilder.orderDesc(badgeDao.Properties.TsUnlockedAsDate).limit(limit);
            } else {
                queryBuilder.orderDesc(badgeDao.Properties.TsUnlockedAsDate);
            }
             badges = queryBuilder.list();
        } catch (Exception ex) {
            Timber.e(ex, "Error Getting User Badges");
        }
        return badges;
    }

    /**
     * Returns Optional.absent when no badge has this id; otherwise it returns the first element of
     * the result, which has at most one row.
     */
    public static Optional<badge> getBadgeOnBCID(long BCID) {
        DaoSession daoSession = T5DBHelper.getDaoSession();
        QueryBuilder<badge> queryBuilder = daoSession.getBadgeDao().queryBuilder();
        queryBuilder.where(badgeDao.Properties.Id.eq(BCID)).limit(1);
        return FluentIterable.from(queryBuilder.list()).first();

    }

    public static long insertOrReplaceBadge(final BupaUserBadge badges) {

        // Ends as the row id of the last badge written. It stays -1 for an empty list or an early
        // failure. A failure partway through keeps the id of the last badge that succeeded.
        long result = -1;
        try {

            final DaoSession daoSession = T5DBHelper.getDaoSession();
            final badgeDao badgeDao = daoSession.getBadgeDao();
            List<badge> badgeList = badges.getBadge();
            // Each badge is written by its own call with no surrounding transaction in this code,
            // so rows saved before a failure remain saved.
            for (badge item : badgeList) {
                result = badgeDao.insertOrReplace(item);
            }
        } catch (Exception e) {
            Timber.e(e, "Error inserting badge");
        }
        return result;
    }
}
