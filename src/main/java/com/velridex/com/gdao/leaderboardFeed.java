/*
 * Holds one leaderboard row: points and rankings for three periods, a timestamp and a user id. The
 * key and the three rankings have setters; points, tsFriends and userID are fixed once the object
 * is constructed.
 */
package com.velridex.com.gdao;

public class leaderboardFeed {

    /**
     * userID is declared first among the fields but is the last constructor parameter; any caller
     * that passes arguments by position must use the constructor's order.
     */
    private Long userID;
    private Long id;
    private Integer allTimePoints;
    private Integer weeklyPoints;
    private Integer monthlyPoints;
    private Integer allTimeRanking;
    private Integer weeklyRanking;
    private Integer monthlyRanking;
    private java.util.Date tsFriends;

    public leaderboardFeed() {
    }

    /**
     * Arguments run id, then all-time, weekly and monthly points, then the same three rankings,
     * then tsFriends and userID. For example, new leaderboardFeed(1L, 900, 40, 120, 3, 7, 5, null,
     * 42L) gives weeklyRanking 7 and userID 42.
     */
    public leaderboardFeed(Long id, Integer allTimePoints, Integer weeklyPoints, Integer monthlyPoints, Integer allTimeRanking, Integer weeklyRanking, Integer monthlyRanking, java.util.Date tsFriends, Long userID) {
        this.id = id;
        this.allTimePoints = allTimePoints;
        this.weeklyPoints = weeklyPoints;
        this.monthlyPoints = monthlyPoints;
        this.allTimeRanking = allTimeRanking;
        this.weeklyRanking = weeklyRanking;
        this.monthlyRanking = monthlyRanking;
        this.tsFriends = tsFriends;
        this.userID = userID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public void setAllTimeRanking(Integer allTimeRanking) {
        this.allTimeRanking = allTimeRanking;
    }

    public Integer getWeeklyRanking() {
        return weeklyRanking;
    }

    public void setWeeklyRanking(Integer weeklyRanking) {
        this.weeklyRanking = weeklyRanking;
    }

    public Integer getMonthlyRanking() {
        return monthlyRanking;
    }

    public void setMonthlyRanking(Integer monthlyRanking) {
        this.monthlyRanking = monthlyRanking;
    }

    public java.util.Date getTsFriends() {
        return tsFriends;
    }

    public Long getUserID() {
        return userID;
    }

}
