/*
 * Saves and reads social contacts through greenDAO, with single and batch writes and an update
 * that only touches contacts already stored.
 */
package com.velridex.bupa.dbaccess;

import android.database.sqlite.SQLiteException;

import com.google.common.collect.Lists;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.SocialContacts;
import com.velridex.com.gdao.SocialContactsDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import timber.log.Timber;

public class SocialContactsDB {

    public static void insertOrReplaceSocialContacts(List<SocialContacts> sc) {
        T5DBHelper.getDaoSession().getSocialContactsDao().insertOrReplaceInTx(sc);
    }

    public static void insertOrReplaceSocialContact(SocialContacts contact) {
        T5DBHelper.getDaoSession().getSocialContactsDao().insertOrReplace(contact);
    }

    public static void replaceIfExistsSocialContact(SocialContacts contact) {

        // The existence check by UserId makes this an update-only write. A contact whose UserId is
        // not stored is ignored, while one that matches replaces the stored row with all of the
        // passed contact's fields.
        List<SocialContacts> socialContactses = T5DBHelper.getDaoSession().getSocialContactsDao().queryBuilder().where(SocialContactsDao.Properties.UserId.eq(contact.getUserId())).list();
        if (socialContactses != null && !socialContactses.isEmpty()) {
            insertOrReplaceSocialContact(contact);
        }
    }

    public static List<SocialContacts> getSocialContacts() {
        try {
            QueryBuilder<SocialContacts> qb = T5DBHelper.getDaoSession().getSocialContactsDao().queryBuilder();
            // Returns the highest UserId first; a SQLiteException is logged and yields an empty
            // list.
            qb.orderDesc(SocialContactsDao.Properties.UserId);
            return qb.list();
        } catch (SQLiteException ex) {
            Timber.e(ex, "Can't get list of friends");
            return Lists.newArrayList();
        }
    }

}
