/*
 * Converts stored event feed rows into BupaEventFeed objects and persists incoming feed arrays,
 * backed by three greenDAO tables holding feed rows, users and apps. Reads pick up to 15 rows for
 * one of three views by a select value, newest id first, and the LessThanID variant pages
 * backwards from an id the caller passes. Each feed row is then joined in code to its user and
 * app, with one lookup query for each. Writes split a BupaEventFeed array into feed, user and app
 * lists and save each through T5DBHelper. Housekeeping methods trim the feed table, either
 * wholesale past 500 rows or by removing friends' home events.
 */
package com.velridex.bupa.dbaccess;

import com.velridex.bupa.core.BupaEventFeed;
import com.velridex.bupa.core.BupaEventFeedUser;
import com.velridex.bupa.core.EventTailoredContent;
import com.velridex.bupa.core.TPApp;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.eventApps;
import com.velridex.com.gdao.eventAppsDao;
import com.velridex.com.gdao.eventFeed;
import com.velridex.com.gdao.eventFeedDao;
import com.velridex.com.gdao.eventUser;
import com.velridex.com.gdao.eventUserDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public final class EventFeed {

    //GreenDao
    public static List<BupaEventFeed> getEventFeedObject(Constants.EventFeedSelects select) {

        List<BupaEventFeed> bupaFeedReturnList = new ArrayList<BupaEventFeed>();

        // Rows arrive already filtered, ordered and limited by getBupaEventFeed.
        List<eventFeed> greenDaoBupaFeedList = getBupaEventFeed(select);

        //converting greendao bupafeed to bupafeed objects
        if (greenDaoBupaFeedList != null) {

            for (eventFeed ef : greenDaoBupaFeedList) {

                // Two lookups per feed row, so a full page of 15 rows issues 30 extra queries.
                eventUser greenDaoBupaUser = EventFeed.getBupaEventUser(ef.getUserID());
                eventApps greenDaoBupaApp = EventFeed.getBupaEventApps(ef.getAppID());

                TPApp bupaAPP;
                // A missing app is allowed and becomes a null TPApp.
                if (greenDaoBupaApp != null) {
                    bupaAPP = new TPApp(greenDaoBupaApp.getId(), greenDaoBupaApp.getName());
                } else {
                    bupaAPP = null;
                }

                // The user row is required: if getBupaEventUser returned null, these getter calls
                // throw NullPointerException.
                BupaEventFeedUser feedUser = new BupaEventFeedUser(greenDaoBupaUser.getUserID(),
                        greenDaoBupaUser.getFbid(),
                        greenDaoBupaUser.getImageURL(),
                        greenDaoBupaUser.getLevel(),
                        greenDaoBupaUser.getName(),
                        greenDaoBupaUser.getPoi());

                // The four tc_ columns are grouped into their own object rather than passed to the
                // feed constructor one by one.
                EventTailoredContent eventTailoredContent = new EventTailoredContent(ef.getTc_title(), ef.getTc_description(),
                        ef.getTc_link(), ef.getTc_imageurl());


                BupaEventFeed bupaEventFeed = new BupaEventFeed(ef.getId(),
                        ef.getLikes(),
                        ef.getIOSImgName(),
                        ef.getXppoints(),
                        ef.getTS(),
                        bupaAPP,
                        ef.getLiked(),
                        ef.getRed(),
                        ef.getGreen(),
                        ef.getBlue(),
                        ef.getAlpha(),
                        feedUser,
                        ef.getDesc(),
                        ef.getBadgeImageName(),
                        ef.getBadgeLabelText(),
                        ef.getBadgeOverlayImage(),
                        ef.getOverlay(),
                        ef.getBcid(),
                        ef.getCampaignId(),
                        ef.getBadgeImageNameSmall(),
                        ef.getBadgeImageNameLarge(),
                        ef.getGoalCategory(),
                        ef.getIsMe(),
                        ef.getIsPrivate(),
                        ef.getTotalGroupEvent(),
                        ef.getGroupCategoryList(),
                        ef.getGroupPoints(),
                        ef.getValidOnHomeFragment(),
                        ef.getValidOnFriendsFragment(),
                        ef.getValidOnProfileFragment(),
                        ef.getLikedUserImages(),
                        ef.getGid(),
                        eventTailoredContent);

                bupaFeedReturnList.add(bupaEventFeed);
            }
        }

        return bupaFeedReturnList;
    }

    /**
     * Returns the first user row with this UserID, or null; the limit keeps the query to one row.
     */
    private static eventUser getBupaEventUser(Long userID) {

        QueryBuilder<eventUser> queryBuilder = T5DBHelper.getDaoSession().getEventUserDao().queryBuilder();
        queryBuilder.where(eventUserDao.Properties.UserID.eq(userID)).limit(1);

        List<eventUser> eventUserList = queryBuilder.list();

        if (!eventUserList.isEmpty()) {
            return eventUserList.get(0);
        } else {
            return null;
        }
    }

    //takes a list of bupa event feeds and persist into DB
    public static Integer manageBupaFeedListUpdateInsert(BupaEventFeed[] BupaEventFeedList) {

        // Each converter takes the whole array, and the three lists are written by separate calls
        // in the order feed rows, users, apps.
        List<eventFeed> eventFeedList = BupaEventFeed.ConvertToGreenDao(BupaEventFeedList);
        List<eventUser> eventUserList = BupaEventFeedUser.ConvertToGreenDao(BupaEventFeedList);
        List<eventApps> eventAppList = TPApp.ConvertToGreenDao(BupaEventFeedList);


        T5DBHelper.insertOrReplaceEventFeed(eventFeedList);
        T5DBHelper.insertOrReplaceEventUser(eventUserList);
        T5DBHelper.insertOrReplaceEventApps(eventAppList);

        // Returns the number of events passed in, not the number of rows written; an empty array
        // returns 0.
        return BupaEventFeedList.length;
    }


    public static void deleteEventFeedRelated() {
        // loadAll reads every feed row into memory only to count them. Example: 500 rows leave the
        // table alone, while 501 rows delete all 501 in one transaction; users and apps are
        // untouched.
        List<eventFeed> getBupaEventOfAllUsers = T5DBHelper.getDaoSession().getEventFeedDao().loadAll();
        // Deletes the stored feed rows once the table holds over 500 rows.
        if (getBupaEventOfAllUsers != null && getBupaEventOfAllUsers.size() > 500) {
            deleteEventFeed(getBupaEventOfAllUsers);
        }
    }

    //Strip all friends events from home feed
    public static void deleteHomeEventsNotMe() {

        eventFeedDao feedDao = T5DBHelper.getDaoSession().getEventFeedDao();

        QueryBuilder<eventFeed> query = feedDao.queryBuilder();
        // Both conditions must hold: the row is not flagged as the user's own, and it is valid on
        // the home view. In SQL a NULL IsMe fails notEq(true), so such rows are kept, and friend
        // events that are not valid on home also stay.
        query.where(eventFeedDao.Properties.IsMe.notEq(true), eventFeedDao.Properties.ValidOnHomeFragment.eq(true));

        // Deletes the matched rows in one transaction.
        feedDao.deleteInTx(query.list());
    }

    /**
     * Saves the list in one transaction and always returns -1, not a row id.
     */
    public static long insertOrReplaceEventFeed(List<eventFeed> eventFeeds) {
        eventFeedDao eventFeedDao = T5DBHelper.getDaoSession().getEventFeedDao();
        eventFeedDao.insertOrReplaceInTx(eventFeeds);
        return -1;
    }

    /**
     * Same as the feed save: one transaction and a constant -1.
     */
    public static long insertOrReplaceEventUser(List<eventUser> eventUsers) {
        eventUserDao eventUserDao = T5DBHelper.getDaoSession().getEventUserDao();
        eventUserDao.insertOrReplaceInTx(eventUsers);
        return -1;
    }

    private static void deleteEventFeed(List<eventFeed> eventFeeds) {
        // Deletes the given rows in one transaction.
        eventFeedDao eventFeedDao = T5DBHelper.getDaoSession().getEventFeedDao();
        eventFeedDao.deleteInTx(eventFeeds);
    }


    public static long insertOrReplaceEventApps(List<eventApps> eventApps) {
        long id = -1;

        eventAppsDao eventAppsDao = T5DBHelper.getDaoSession().getEventAppsDao();
        for (eventApps eventApp : eventApps) {
            // Apps with an id of 0 or below are skipped, and a null id throws NullPointerException
            // here. Example: ids 0 and 7 save only app 7 and return its row id; if no app
            // qualifies the result is -1.
            if (eventApp.getId().intValue() > 0) {
                id = eventAppsDao.insertOrReplace(eventApp);
            }
        }

        return id;
    }

    private static eventApps getBupaEventApps(Long appID) {
        QueryBuilder<eventApps> queryBuilder = T5DBHelper.getDaoSession().getEventAppsDao().queryBuilder();
        // First app with this Id, or null when the event has no stored app.
        queryBuilder.where(eventAppsDao.Properties.Id.eq(appID)).limit(1);

        List<eventApps> appList = queryBuilder.list();

        if (!appList.isEmpty()) {
            return appList.get(0);
        } else {
            return null;
        }

    }

    private static List<eventFeed> getBupaEventFeed(Constants.EventFeedSelects select) {
        //To get the bupa events of all users
        QueryBuilder<eventFeed> queryBuilder = T5DBHelper.getDaoSession().getEventFeedDao().queryBuilder();

        // The select is matched by its string form. A value other than these three adds no filter,
        // order or limit, so every feed row is returned.
        if(select.toString().equals("NoSelect")){ //Order by Id, limit to 15 rows, only home visible events
            queryBuilder.where(eventFeedDao.Properties.ValidOnHomeFragment.eq(true)).
                    orderDesc(eventFeedDao.Properties.Id).limit(15);
        }else if(select.toString().equals("FriendOnly")){
            // Friends view: rows not flagged IsMe that are valid on the friends view; a NULL IsMe
            // matches neither this branch nor Profile.
            queryBuilder.where(eventFeedDao.Properties.IsMe.notEq(true), eventFeedDao.Properties.ValidOnFriendsFragment.eq(true))
                    .orderDesc(eventFeedDao.Properties.Id).limit(15);
        }else if(select.toString().equals("Profile")){
            // Profile view: only the user's own events that are valid on the profile view.
            queryBuilder.where(eventFeedDao.Properties.IsMe.eq(true),eventFeedDao.Properties.ValidOnProfileFragment.eq(true)).
                    orderDesc(eventFeedDao.Properties.Id).limit(15);
        }

        return queryBuilder.list();
    }

    //Gets the max primary Id from the table, 0 if empty
    public static long getBupaEventFeedMax() {

        QueryBuilder<eventFeed> queryBuilder = T5DBHelper.getDaoSession().getEventFeedDao().queryBuilder();
        queryBuilder.orderDesc(eventFeedDao.Properties.Id).limit(1);

        List<eventFeed> eventFeedList = queryBuilder.list();

        if (!eventFeedList.isEmpty()) {
            return eventFeedList.get(0).getId();
        } else {
            return 0;
        }
    }

    /**
     * Same conversion as getEventFeedObject, but over rows whose id is below lessThan, so a caller
     * pages back by passing the smallest id it already shows. Example: while showing ids 120 down
     * to 106, passing 106 returns up to 15 rows below 106, highest first.
     */
    public static List<BupaEventFeed> getEventFeedObjectWithLessThanID(Constants.EventFeedSelects select,long lessThan) {

        List<BupaEventFeed> bupaFeedReturnList = new ArrayList<BupaEventFeed>();

        List<eventFeed> greenDaoBupaFeedList = getBupaEventFeed(select, lessThan);

        //converting greendao bupafeed to bupafeed objects
        if (greenDaoBupaFeedList != null) {
            for (eventFeed ef : greenDaoBupaFeedList) {

                eventUser greenDaoBupaUser = EventFeed.getBupaEventUser(ef.getUserID());
                eventApps greenDaoBupaApp = EventFeed.getBupaEventApps(ef.getAppID());

                TPApp bupaAPP;
                if(greenDaoBupaApp != null){
                    bupaAPP = new TPApp(greenDaoBupaApp.getId(), greenDaoBupaApp.getName());
                }else{
                    bupaAPP = null;
                }

                // As in getEventFeedObject, a missing user row makes these calls throw.
                BupaEventFeedUser feedUser = new BupaEventFeedUser(greenDaoBupaUser.getUserID(),
                                                                    greenDaoBupaUser.getFbid(),
                                                                    greenDaoBupaUser.getImageURL(),
                                                                    greenDaoBupaUser.getLevel(),
                                                                    greenDaoBupaUser.getName(),
                                                                    greenDaoBupaUser.getPoi());

                EventTailoredContent eventTailoredContent = new EventTailoredContent(ef.getTc_title(),ef.getTc_description(),
                                                                                     ef.getTc_link(),ef.getTc_imageurl());


                BupaEventFeed bupaEventFeed =  new BupaEventFeed(ef.getId(),
                        ef.getLikes(),
                        ef.getIOSImgName(),
                        ef.getXppoints(),
                        ef.getTS(),
                        bupaAPP,
                        ef.getLiked(),
                        ef.getRed(),
                        ef.getGreen(),
                        ef.getBlue(),
                        ef.getAlpha(),
                        feedUser,
                        ef.getDesc(),
                        ef.getBadgeImageName(),
                        ef.getBadgeLabelText(),
                        ef.getBadgeOverlayImage(),
                        ef.getOverlay(),
                        ef.getBcid(),
                        ef.getCampaignId(),
                        ef.getBadgeImageNameSmall(),
                        ef.getBadgeImageNameLarge(),
                        ef.getGoalCategory(),
                        ef.getIsMe(),
                        ef.getIsPrivate(),
                        ef.getTotalGroupEvent(),
                        ef.getGroupCategoryList(),
                        ef.getGroupPoints(),
                        ef.getValidOnHomeFragment(),
                        ef.getValidOnFriendsFragment(),
                        ef.getValidOnProfileFragment(),
                        ef.getLikedUserImages(),
                        ef.getGid(),
                        eventTailoredContent);

                bupaFeedReturnList.add(bupaEventFeed);

            }
        }

        return bupaFeedReturnList;
    }

    private static List<eventFeed> getBupaEventFeed(Constants.EventFeedSelects select,long lessThan) {

        QueryBuilder<eventFeed> queryBuilder = T5DBHelper.getDaoSession().getEventFeedDao().queryBuilder();

        if(select.toString().equals("NoSelect")){ //Order by Id, limit to 15 rows, only home visible events
            // Id.lt is strict, so the row whose id equals lessThan is excluded; the other
            // conditions match getBupaEventFeed(select) branch for branch. An unmatched select
            // skips the id filter as well and returns every row.
            queryBuilder.where(eventFeedDao.Properties.Id.lt(lessThan),
                               eventFeedDao.Properties.ValidOnHomeFragment.eq(true))
                               .orderDesc(eventFeedDao.Properties.Id).limit(15);
        }else if(select.toString().equals("FriendOnly")){
            queryBuilder.where(eventFeedDao.Properties.Id.lt(lessThan),
                               eventFeedDao.Properties.IsMe.notEq(true),
                               eventFeedDao.Properties.ValidOnFriendsFragment.eq(true))
                               .orderDesc(eventFeedDao.Properties.Id).limit(15);
        }else if(select.toString().equals("Profile")){
            queryBuilder.where(eventFeedDao.Properties.Id.lt(lessThan),
                               eventFeedDao.Properties.IsMe.eq(true),
                               eventFeedDao.Properties.ValidOnProfileFragment.eq(true))
                               .orderDesc(eventFeedDao.Properties.Id).limit(15);
        }

        return queryBuilder.list();
    }

    //Gets single event feed by ID
    public static eventFeed getEventFeedByID(long feedID){
        QueryBuilder<eventFeed> queryBuilder = T5DBHelper.getDaoSession().getEventFeedDao().queryBuilder();
        queryBuilder.where(eventFeedDao.Properties.Id.eq(feedID));

        // Each list() call runs the query again: with & both sides are evaluated, so three queries
        // run when the row exists and two when it does not. Returns null when no row has this id.
        return queryBuilder.list() != null & !queryBuilder.list().isEmpty()?  queryBuilder.list().get(0): null;
    }

}
