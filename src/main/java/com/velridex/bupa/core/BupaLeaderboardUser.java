/*
 * Holds the user shown on a leaderboard entry, with an isMe flag and a poi flag. ConvertToGreenDao
 * reads the nested user of each BupaLeaderboardFeed and makes one leaderboardUser row per entry.
 * Its output therefore lines up index for index with BupaLeaderboardFeed.ConvertToGreenDao run on
 * the same array.
 */
package com.velridex.bupa.core;

import com.velridex.com.gdao.leaderboardUser;

import java.util.ArrayList;
import java.util.List;

/**
 * a {@link com.velridex.bupa.core.BupaLeaderboardUser} provides a POJO
 * for the user of a leaderboard entry.
 */
public class BupaLeaderboardUser {

    private Long userID;
    private String fbid, imageURL, name;
    private Integer level;
    private boolean isMe;
    private boolean poi;

    public BupaLeaderboardUser(Long userID, String fbid, String imageURL, Integer level, String name, boolean isMe, boolean poi) {
        this.userID = userID;
        this.fbid = fbid;
        this.imageURL = imageURL;
        this.level = level;
        this.name = name;
        this.isMe = isMe;
        this.poi = poi;
    }
    /**
     * isMe is exposed as getThisUsersEvent. Both flags are primitives, so they are never null.
     */
    public boolean getThisUsersEvent() {return this.isMe;}
    public boolean getIsPoi() {return this.poi;}
    public Long getUserID() {
        return userID;
    }

    /**
     * Private; only the converter reads fbid.
     */
    private String getFbid() {
        return fbid;
    }

    public String getImageURL() {
        return imageURL;
    }

    public Integer getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    /**
     * converter <b>LeaderboardFeeds</b> to <b>leaderboardUser</b>
     * @param feeds - input Leaderboard feed data
     * @return list of leaderboardUser from green Dao
     */
    public static List<leaderboardUser> ConvertToGreenDao(BupaLeaderboardFeed[] feeds)
    {
        List<leaderboardUser> res = new ArrayList<leaderboardUser>();

        // Each feed must have a non-null user. A user who appears in several entries yields one
        // row per entry, not a single row.
        for (BupaLeaderboardFeed feed : feeds) {
            res.add(new leaderboardUser(
                    feed.getUser().getUserID(),
                    feed.getUser().getFbid(),
                    feed.getUser().getImageURL(),
                    feed.getUser().getLevel(),
                    feed.getUser().getName(),
                    feed.getUser().getThisUsersEvent(),
                    feed.getUser().getIsPoi()
            ));
        }
        return res;
    }
}
