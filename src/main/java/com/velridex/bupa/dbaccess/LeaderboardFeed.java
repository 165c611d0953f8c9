/*
 * Reads and writes locally stored leaderboard rows and the users they refer to through the
 * greenDAO session from T5DBHelper, and turns them into BupaLeaderboardFeed view objects.
 * getLeaderboardFeedObject is the main path: it loads feed rows, recomputes weekly, monthly and
 * all-time rankings, sorts by the chosen period's points, drops rows with no user row, then keeps
 * a window of rows around the row whose user is flagged as the current user. Feed rows link to
 * users only by user ID, so each row needs its own user query through getLeaderboardUser. Most
 * methods catch exceptions, usually logging them with Timber, and return null, -1 or an empty
 * list; isFriendPOI, deleteLeaderboardUser and getMyConnectionsFeedObject let exceptions reach the
 * caller.
 */
package com.velridex.bupa.dbaccess;

import android.content.Context;

import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.bupa.core.BupaLeaderboardUser;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.leaderboardFeed;
import com.velridex.com.gdao.leaderboardFeedDao;
import com.velridex.com.gdao.leaderboardUser;
import com.velridex.com.gdao.leaderboardUserDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class LeaderboardFeed {

    /**
     * Returns the feed rows for one period, trimmed to at most five rows near the current user
     * when rank allows, or all rows otherwise; context is not used, and any exception yields
     * whatever was added so far, usually an empty list.
     */
    public static List<BupaLeaderboardFeed> getLeaderboardFeedObject(final Context context,
                                                                     Constants.HistoryContext historyContext,
                                                                     int rank) {
        List<BupaLeaderboardFeed> leaderboardList = new ArrayList<>();

        try {

            // Collect Data per Entity and User
            List<leaderboardFeed> leaderboardEntities = getLeaderboardFeed();

            //Update Rankings per User
            updateLeaderboardFeedRankings();

            // Sorting ascending by points and then reversing puts the highest points first;
            // because the sort is stable, tied rows keep their Id-descending load order and the
            // reverse turns them to Id-ascending, and any other history context keeps the
            // Id-descending order.
            if (historyContext == Constants.HistoryContext.WEEKLY) {
                Collections.sort(leaderboardEntities, new LeaderboardFeed.sortLeaderboardFeedWeekly());
                Collections.reverse(leaderboardEntities);
            } else if (historyContext == Constants.HistoryContext.MONTHLY) {
                Collections.sort(leaderboardEntities, new LeaderboardFeed.sortLeaderboardFeedMonthly());
                Collections.reverse(leaderboardEntities);
            } else if (historyContext == Constants.HistoryContext.ALLTIME) {
                Collections.sort(leaderboardEntities, new LeaderboardFeed.sortLeaderboardFeedAllTime());
                Collections.reverse(leaderboardEntities);
            }

            /////////////////////////////////////////////////////////
            int indexUserPos = 0;
            // Counts the surviving rows, so after the loop i equals the list size and is used as
            // such in the third window case.
            int i = 0;
            if (leaderboardEntities != null) {
                // Rows without a user row are dropped before positions are counted.
                for (Iterator<leaderboardFeed> it = leaderboardEntities.iterator(); it.hasNext(); ) {
                    // Each check is a separate user query, and a row is also removed when that
                    // query fails, since getLeaderboardUser then returns null.
                    if (getLeaderboardUser(it.next().getUserID()) == null) {
                        it.remove();
                    }
                }
                for (leaderboardFeed entity : leaderboardEntities) {
                    // The last row whose user is flagged as me wins.
                    if (getLeaderboardUser(entity.getUserID()).getIsMe()) {
                        indexUserPos = i;
                    }
                    i++;
                }
            }

            int startFor;
            int endFor;
            // The user sits in the last two rows, so the last five rows are kept; with 10 rows and
            // the user at index 8 this keeps positions 5 to 9, and with fewer than five rows
            // startFor goes negative and every row is kept.
            if ((leaderboardEntities.size() - indexUserPos) <= 2 && rank < 5) {
                startFor = leaderboardEntities.size() - 5;
                endFor = (leaderboardEntities.size() - 1);
            } else if (indexUserPos >= 2 && rank < 5 && (leaderboardEntities.size() > rank + 1)) {
                // A five-row window centred on the user; with the user at index 4 this keeps
                // positions 2 to 6, and a window past the end keeps only the rows that exist.
                startFor = indexUserPos - 2;
                endFor = startFor + 4;
            } else if (indexUserPos <= 2 && rank < 10 && (i > rank + 1)) {
                // The user is near the top, so the first five rows are kept.
                startFor = 0;
                endFor = 4;
            } else {
                startFor = 0;
                // An end of 100000 keeps every row, up to that many.
                endFor = 100000;
            }

            int pos = 0;
            if (leaderboardEntities != null) {
                // A view object is built for every row, but only rows whose position falls inside
                // startFor..endFor are added.
                for (leaderboardFeed entity : leaderboardEntities) {
                    BupaLeaderboardFeed feed;
                    leaderboardUser u = (getLeaderboardUser(entity.getUserID()));
                    BupaLeaderboardUser user = new BupaLeaderboardUser(
                            u.getUserID(),
                            u.getFbid(),
                            u.getImageURL(),
                            u.getLevel(),
                            u.getName(),
                            u.getIsMe(),
                            u.getPoi()
                    );
                    feed = new BupaLeaderboardFeed(entity.getAllTimePoints(),
                            entity.getWeeklyPoints(),
                            entity.getMonthlyPoints(),
                            entity.getAllTimeRanking(),
                            entity.getWeeklyRanking(),
                            entity.getMonthlyRanking(),
                            entity.getTsFriends(),
                            user
                    );
                    //////////////////////////////////
                    if (startFor <= pos && pos <= endFor) {
                        leaderboardList.add(feed);
                    }
                    ///////////////////////////////////
                    pos++;
                }
            }

        } catch (Exception e) {
            Timber.e(e, "Error Getting User");
        }

        return leaderboardList;
    }

    /**
     * Returns the first user row with this ID, or null when none matches or the query throws.
     */
    public static leaderboardUser getLeaderboardUser(Long userID) {
        leaderboardUser object;
        object = null;
        try {

            QueryBuilder<leaderboardUser> queryBuilder = T5DBHelper.getDaoSession().getLeaderboardUserDao().queryBuilder();
            queryBuilder.where(leaderboardUserDao.Properties.UserID.eq(userID))
                    .limit(1);
            List<leaderboardUser> list = queryBuilder.list();
            if (!list.isEmpty()) {
                object = list.get(0);
            }
        } catch (Exception e) {
            Timber.e(e, "Error Getting Leaderboard User");
        }

        return object;
    }

    /**
     * Users that are neither the current user nor flagged as POI; null if the query throws, which
     * is swallowed without logging.
     */
    public static List<leaderboardUser> getFriends() {
        List<leaderboardUser> list;
        list = null;
        try {

            QueryBuilder<leaderboardUser> queryBuilder = T5DBHelper.getDaoSession().getLeaderboardUserDao().queryBuilder();
            queryBuilder.where(leaderboardUserDao.Properties.IsMe.notEq(true));
            queryBuilder.where(leaderboardUserDao.Properties.Poi.notEq(true));
            return list = (queryBuilder.list());
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * Every user except the current user, POI or not.
     */
    public static List<leaderboardUser> getFriendswithPoi() {
        List<leaderboardUser> list;
        list = null;
        try {

            QueryBuilder<leaderboardUser> queryBuilder = T5DBHelper.getDaoSession().getLeaderboardUserDao().queryBuilder();
            queryBuilder.where(leaderboardUserDao.Properties.IsMe.notEq(true));
            return list = (queryBuilder.list());
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * Only POI users other than the current user.
     */
    public static List<leaderboardUser> getPOIs() {
        List<leaderboardUser> list;
        list = null;
        try {

            QueryBuilder<leaderboardUser> queryBuilder = T5DBHelper.getDaoSession().getLeaderboardUserDao().queryBuilder();
            queryBuilder.where(leaderboardUserDao.Properties.IsMe.notEq(true));
            queryBuilder.where(leaderboardUserDao.Properties.Poi.eq(true));
            return list = (queryBuilder.list());
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * Returns the POI flag of the first user with this ID, or false when there is none.
     */
    public static boolean isFriendPOI(int friendId) {
        List<leaderboardUser> list;
        list = T5DBHelper.getDaoSession().getLeaderboardUserDao().queryBuilder()
                .where(leaderboardUserDao.Properties.UserID.eq(friendId)).list();

        if (!list.isEmpty()) {
            return list.get(0).getPoi();
        }
        return false;
    }


    /**
     * Loads all feed rows, newest Id first; returns null when the query throws.
     */
    public static List<leaderboardFeed> getLeaderboardFeed() {
        List<leaderboardFeed> list;
        list = null;
        try {

            QueryBuilder<leaderboardFeed> queryBuilder = T5DBHelper.getDaoSession().getLeaderboardFeedDao().queryBuilder();

            queryBuilder.orderDesc(leaderboardFeedDao.Properties.Id);
            list = queryBuilder.list();
        } catch (Exception e) {
            Timber.e(e, "Error Getting Leaderboard Feed");
        }
        return list;
    }

    /**
     * Stores rows one at a time and returns the row ID of the last one stored, or -1 when the list
     * is empty or the first insert fails; rows stored before a failure remain.
     */
    public static long insertOrReplaceLeaderboardFeed(List<leaderboardFeed> LeaderboardFeedList) {

        long id;
        id = -1;
        try {

            leaderboardFeedDao dao;

            dao = T5DBHelper.getDaoSession().getLeaderboardFeedDao();

            for (leaderboardFeed entity : LeaderboardFeedList) {

                id = dao.insertOrReplace(entity);
            }
        } catch (Exception e) {
            Timber.e(e, "Error Inserting Leaderboard Feed");
        }
        return id;
    }

    /**
     * Replaces the whole user table: an empty list leaves it untouched and returns -1, otherwise
     * all users are deleted before the new list is inserted in one transaction, and 1 is returned
     * once both steps finish.
     */
    public static long insertOrReplaceLeaderboardUser(List<leaderboardUser> leaderboardUserList) {

        long id;
        id = -1;
        try {

            if (!leaderboardUserList.isEmpty()) {

                leaderboardUserDao dao;
                dao = T5DBHelper.getDaoSession().getLeaderboardUserDao();

                dao.deleteAll();
                dao.insertOrReplaceInTx(leaderboardUserList);
                id = 1;
            }

        } catch (Exception e) {
            Timber.e(e, "Error Inserting Leaderboard User");
        }

        return id;
    }

    /**
     * Deletes the user's feed rows first, then the user row, looked up by its key with the user ID
     * as that key.
     */
    public static void deleteLeaderboardUser(int userID) {

        List<leaderboardFeed> list = T5DBHelper.getDaoSession().getLeaderboardFeedDao().queryBuilder().
                where(leaderboardFeedDao.Properties.UserID.eq(userID)).list();

        if (list != null && !list.isEmpty()) {
            T5DBHelper.getDaoSession().getLeaderboardFeedDao().deleteInTx(list);
        }

        T5DBHelper.getDaoSession().getLeaderboardUserDao().deleteByKey((long) userID);
    }

    private static void deleteLeaderboardFeed(List<leaderboardFeed> LeaderboardFeedList) {

        try {

            leaderboardFeedDao dao;

            dao = T5DBHelper.getDaoSession().getLeaderboardFeedDao();

            for (leaderboardFeed entity : LeaderboardFeedList) {
                dao.delete(entity);
            }
        } catch (Exception e) {
            Timber.e(e, "Error Inserting Leaderboard Feed");
        }
    }

    /**
     * Clears every feed row; the user table is left as it is.
     */
    public static void deleteLeaderboardFeedRelated() {

        try {

            List<leaderboardFeed> LeaderboardFeedList = getLeaderboardFeed();

            if (LeaderboardFeedList != null) {
                deleteLeaderboardFeed(LeaderboardFeedList);
            }

        } catch (Exception e) {
            Timber.e(e, "Error Deleting Leaderboard data");
        }


    }

    /**
     * Assigns 1-based ranks by position after a descending points sort; weekly points of 50, 30
     * and 10 give ranks 1, 2 and 3. Each period reloads the rows and nothing here writes the ranks
     * back to the database.
     */
    private static void updateLeaderboardFeedRankings() {

        // WEEK
        List<leaderboardFeed> leaderboardEntities = getLeaderboardFeed();

        Collections.sort(leaderboardEntities, new LeaderboardFeed.sortLeaderboardFeedWeekly());
        Collections.reverse(leaderboardEntities);

        try {
            if (leaderboardEntities != null) {
                int i = 0;
                for (leaderboardFeed entity : leaderboardEntities) {
                    i++;
                    entity.setWeeklyRanking(i);
                }
            }

            // MONTH
            leaderboardEntities = getLeaderboardFeed();

            Collections.sort(leaderboardEntities, new LeaderboardFeed.sortLeaderboardFeedMonthly());
            Collections.reverse(leaderboardEntities);

            if (leaderboardEntities != null) {
                int i = 0;
                for (leaderboardFeed entity : leaderboardEntities) {
                    i++;
                    entity.setMonthlyRanking(i);
                }
            }

            // allTime
            leaderboardEntities = getLeaderboardFeed();

            Collections.sort(leaderboardEntities, new LeaderboardFeed.sortLeaderboardFeedAllTime());
            Collections.reverse(leaderboardEntities);

            if (leaderboardEntities != null) {
                int i = 0;
                for (leaderboardFeed entity : leaderboardEntities) {
                    i++;
                    entity.setAllTimeRanking(i);
                }
            }

        } catch (Exception e) {
            Timber.e(e, "Error Updating Leaderboard Feed Rankings data");
        }
    }

    ///////////////////////////////////////////////////////////////////////
    private static class SortLeaderboardFeedByDate implements Comparator<BupaLeaderboardFeed> {
        public int compare(BupaLeaderboardFeed a, BupaLeaderboardFeed b) {
            // Compares b with a, so the newest tsFriends value sorts first.
            return b.getTsFriends().compareTo(a.getTsFriends());
        }
    }

    /**
     * Builds view objects for every feed row that has a user row other than the current user,
     * newest tsFriends first, without windowing.
     */
    public static List<BupaLeaderboardFeed> getMyConnectionsFeedObject() {
        List<BupaLeaderboardFeed> leaderboardList = new ArrayList<>();

        List<leaderboardFeed> leaderboardEntities = getLeaderboardFeed();

        for (leaderboardFeed entity : leaderboardEntities) {
            BupaLeaderboardFeed feed;

            leaderboardUser u = getLeaderboardUser(entity.getUserID());
            BupaLeaderboardUser bupaLeaderboardUser = null;

            if (u != null) {
                if (!u.getIsMe()) {

                    bupaLeaderboardUser = new BupaLeaderboardUser(
                            u.getUserID(),
                            u.getFbid(),
                            u.getImageURL(),
                            u.getLevel(),
                            u.getName(),
                            u.getIsMe(),
                            u.getPoi()
                    );

                    feed = new BupaLeaderboardFeed(entity.getAllTimePoints(),
                            entity.getWeeklyPoints(),
                            entity.getMonthlyPoints(),
                            entity.getAllTimeRanking(),
                            entity.getWeeklyRanking(),
                            entity.getMonthlyRanking(),
                            entity.getTsFriends(),
                            bupaLeaderboardUser
                    );
                    leaderboardList.add(feed);
                }
            }
        }

        Collections.sort(leaderboardList, new LeaderboardFeed.SortLeaderboardFeedByDate());
        return leaderboardList;
    }

    /**
     * These three comparators sort ascending by points; callers reverse the result to get the
     * highest first.
     */
    private static class sortLeaderboardFeedMonthly implements Comparator<leaderboardFeed> {
        public int compare(leaderboardFeed a, leaderboardFeed b) {
            return a.getMonthlyPoints().compareTo(b.getMonthlyPoints());
        }
    }

    private static class sortLeaderboardFeedWeekly implements Comparator<leaderboardFeed> {
        public int compare(leaderboardFeed a, leaderboardFeed b) {
            return a.getWeeklyPoints().compareTo(b.getWeeklyPoints());
        }
    }

    private static class sortLeaderboardFeedAllTime implements Comparator<leaderboardFeed> {
        public int compare(leaderboardFeed a, leaderboardFeed b) {
            return a.getAllTimePoints().compareTo(b.getAllTimePoints());
        }
    }
}
