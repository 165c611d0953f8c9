/*
 * Stores phonebook contacts in greenDAO and updates their friend-request status from social
 * contacts matched by user id.
 */
package com.velridex.bupa.dbaccess;

import android.database.sqlite.SQLiteException;

import com.google.common.collect.Lists;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.PhonebookContact;
import com.velridex.com.gdao.PhonebookContactDao;
import com.velridex.com.gdao.SocialContacts;

import java.util.List;

import timber.log.Timber;

public class PhonebookContactsDB {

    public static void insertOrReplaceFriendsContacts(List<PhonebookContact> friends) {
        // Writes the whole list in one transaction.
        T5DBHelper.getDaoSession().getPhonebookContactDao().insertOrReplaceInTx(friends);
    }

    public static void insertOrReplaceFriendContact(PhonebookContact contact) {
        T5DBHelper.getDaoSession().getPhonebookContactDao().insertOrReplace(contact);
    }

    public static void replaceIfExistsPhonebookContact(SocialContacts contact) {

        // Only the first contact with the same UserId is updated, and only its request status is
        // copied. If none matches, nothing is written, so a social contact never creates a
        // phonebook row.
        List<PhonebookContact> contacts = T5DBHelper.getDaoSession().getPhonebookContactDao().queryBuilder().where(PhonebookContactDao.Properties.UserId.eq(contact.getUserId())).list();
        if (contacts != null && !contacts.isEmpty()) {
            PhonebookContact c = contacts.get(0);
            c.setRequestStatus(contact.getRequestStatus());

            insertOrReplaceFriendContact(c);
        }
    }

    public static List<PhonebookContact> getPhonebookContacts() {
        try {
            // No ordering is applied; a SQLiteException is logged and turned into an empty list.
            return T5DBHelper.getDaoSession().getPhonebookContactDao().queryBuilder().list();

        } catch (SQLiteException ex) {
            Timber.e(ex, "Can't get list of friends");
            return Lists.newArrayList();
        }
    }

}
