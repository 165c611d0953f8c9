/*
 * Moves notification messages between JSON, the greenDAO notificationMessageFeed table and the
 * core BupaNotificationMessageFeed type. manageBupaNotificationMessageListUpdateInsert parses a
 * JSON array, converts it to DAO entities and stores them row by row.
 * getNotificationMessageFeedObject reads the rows back, highest Id first, and maps each one to a
 * core object. The class holds no state, and all of its methods are static.
 */
package com.velridex.bupa.dbaccess;

import com.velridex.bupa.core.BupaNotificationMessageFeed;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.notificationMessageFeed;
import com.velridex.com.gdao.notificationMessageFeedDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NotificationMessageFeed {

    public NotificationMessageFeed() {
    }

    //    Return the stored notification messages feed as core objects
    public static List<BupaNotificationMessageFeed> getNotificationMessageFeedObject() {

        // Starts empty so callers get an empty list, not null, when nothing is stored.
        List<BupaNotificationMessageFeed> bupaNotificationMessageFeedList = new ArrayList<>();
        List<com.velridex.com.gdao.notificationMessageFeed> notificationMessageFeedList = getBupaNotificationMessageFeed();

        BupaNotificationMessageFeed bupaNotificationMessageFeed;

        if (notificationMessageFeedList != null) {
            for (notificationMessageFeed nosf : notificationMessageFeedList) {
                // Arguments are positional, so their order must match the constructor's parameter
                // list; the final argument is always passed as null here.
                bupaNotificationMessageFeed = new BupaNotificationMessageFeed(
                        nosf.getNMID(),
                        nosf.getMessage(),
                        nosf.getTS(),
                        nosf.getImg(),
                        nosf.getType(),
                        nosf.getNewMessage(),
                        nosf.getFuid(),
                        nosf.getFufbid(),
                        nosf.getFuimg(),
                        nosf.getCid(),
                        nosf.getRed(),
                        nosf.getGreen(),
                        nosf.getBlue(),
                        nosf.getAlpha(),
                        nosf.getInputid(),
                        nosf.getOriginid(),
                        nosf.getRequestMessageType(),
                        nosf.getRequestUserId(),
                        nosf.getRequestName(),
                        nosf.getRequestProfileImageUrl(),
                        null);

                bupaNotificationMessageFeedList.add(bupaNotificationMessageFeed);
            }
        }
        return bupaNotificationMessageFeedList;
    }

    /**
     * Each entity is written with its own insertOrReplace call, not in one transaction. The return
     * value is the row id from the last write, or -1 when the list is empty; for a list of three
     * it is the id of the third.
     */
    public static long insertOrReplaceNotificationMessageFeed(List<notificationMessageFeed> nosfObj) {
        com.velridex.com.gdao.notificationMessageFeedDao nosfDao = T5DBHelper.getDaoSession().getNotificationMessageFeedDao();

        Iterator<notificationMessageFeed> it = nosfObj.iterator();

        long rv = -1;
        while (it.hasNext()) {
            notificationMessageFeed obj = it.next();
            rv = nosfDao.insertOrReplace(obj);
        }
        return rv;
    }

    /**
     * The argument must be a JSON array of notification objects, which is parsed into
     * BupaNotificationMessageFeed objects before conversion.
     */
    public static void manageBupaNotificationMessageListUpdateInsert(String BupaNotificationMessageListResponse) {
        //Convert bupa notifications to DAO notifications and insert into DB!
        insertOrReplaceNotificationMessageFeed(BupaNotificationMessageFeed.ConvertToGreenDao(
                JSONHelper.fromJsonList(BupaNotificationMessageListResponse, BupaNotificationMessageFeed[].class)));
    }

    private static List<notificationMessageFeed> getBupaNotificationMessageFeed() {
        com.velridex.com.gdao.notificationMessageFeedDao nosfDao = T5DBHelper.getDaoSession().getNotificationMessageFeedDao();
        QueryBuilder<notificationMessageFeed> qb = nosfDao.queryBuilder();
        // Descending Id puts the highest ids first, and getNotificationMessageFeedObject keeps
        // that order.
        qb.orderDesc(notificationMessageFeedDao.Properties.Id);
        return qb.list();
    }
}
