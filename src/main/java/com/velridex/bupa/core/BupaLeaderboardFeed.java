/*
 * Holds one leaderboard entry: points and rankings for the all-time, weekly and monthly periods, a
 * timestamp and the entry's user. ConvertToGreenDao flattens an array of entries into
 * leaderboardFeed rows and keeps only the user's id from the nested user object.
 */
package com.velridex.bupa.core;

import com.velridex.com.gdao.leaderboardFeed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * a {@link com.velridex.bupa.core.BupaLeaderboardFeed} provides a POJO
 * for a leaderboard entry.
 */
public class BupaLeaderboardFeed {

    /**
     * The constructor never assigns id, so entries built through it carry a null id into
     * leaderboardFeed.
     */
    private Long id;
    private Integer allTimePoints;
    private Integer weeklyPoints;
    private Integer monthlyPoints;
    private Integer allTimeRanking;
    private Integer weeklyRanking;
    private Integer monthlyRanking;
    private Date tsFriends;

    private BupaLeaderboardUser user;

    /**
     * Assigns every argument as passed. The order is all-time, weekly, monthly for points, then
     * the same three for rankings, so swapping two Integer arguments compiles without error.
     */
    public BupaLeaderboardFeed(Integer allTimePoints, Integer weeklyPoints, Integer monthlyPoints, Integer allTimeRanking, Integer weeklyRanking, Integer monthlyRanking, Date tsFriends, BupaLeaderboardUser user) {
        this.allTimePoints = allTimePoints;
        this.weeklyPoints = weeklyPoints;
        this.monthlyPoints = monthlyPoints;
        this.allTimeRanking = allTimeRanking;
        this.weeklyRanking = weeklyRanking;
        this.monthlyRanking = monthlyRanking;
        this.tsFriends = tsFriends;
        this.user = user;
    }


    /**
     * Private; only the converter reads the id.
     */
    private Long getId() {
        return id;
    }

    public Integer getAllTimePoints() {
        return allTimePoints;
    }

    public Integer getWeeklyPoints() {
        return weeklyPoints;
    }

    public Integer getMonthlyPoints() {
        return monthlyPoints;
    }

    public Integer getAllTimeRanking() {
        return allTimeRanking;
    }

    public Integer getWeeklyRanking() {
        return weeklyRanking;
    }

    public Integer getMonthlyRanking() {
        return monthlyRanking;
    }

    public Date getTsFriends() {
        return tsFriends;
    }

    public BupaLeaderboardUser getUser() {
        return user;
    }

    /**
     * converter <b>BupaLeaderboardFeed</b> to <b>leaderboardFeed</b>
     * @param feeds - input Array of Leaderboard Feeds
     * @return array (list) of leaderboardFeeds
     */
    public static List<leaderboardFeed> ConvertToGreenDao(BupaLeaderboardFeed[] feeds)
    {
        // One leaderboardFeed per entry, in array order. An empty array gives an empty list.
        List<leaderboardFeed> res = new ArrayList<leaderboardFeed>();

        for (BupaLeaderboardFeed feed : feeds) {
            // The arguments are positional and must match the leaderboardFeed constructor. Each
            // entry needs a non-null user, since the user's id is read here.
            res.add(new leaderboardFeed(
                    feed.getId(),
                    feed.getAllTimePoints(),
                    feed.getWeeklyPoints(),
                    feed.getMonthlyPoints(),
                    feed.getAllTimeRanking(),
                    feed.getWeeklyRanking(),
                    feed.getMonthlyRanking(),
                    feed.getTsFriends(),
                    feed.getUser().getUserID()
            ));
        }
        return res;
    }
}
