/*
 * Stores the what's-new feed through greenDAO and returns it highest Id first.
 */
package com.velridex.bupa.dbaccess;

import android.database.sqlite.SQLiteException;

import com.google.common.collect.Lists;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.WhatsNew;
import com.velridex.com.gdao.WhatsNewDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import timber.log.Timber;

public final class WhatsNewFeed {

    public static void insertOrReplaceWhatsNewFeed(List<WhatsNew> myWhatsNewFeeds) {
        // Writes the whole list in one transaction; entries with an existing key are replaced.
        T5DBHelper.getDaoSession().getWhatsNewDao().insertOrReplaceInTx(myWhatsNewFeeds);
    }

    public static List<WhatsNew> getWhatsNewFeed() {
        try {
            QueryBuilder<WhatsNew> qb = T5DBHelper.getDaoSession().getWhatsNewDao().queryBuilder();
            qb.orderDesc(WhatsNewDao.Properties.Id);
            return qb.list();
        } catch (SQLiteException ex) {
            Timber.e(ex, "Can't get list of challenges");
            return Lists.newArrayList();
        }
    }

}
