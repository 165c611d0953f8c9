/*
 * Holds the detailed view of one challenge: counts, score, display unit, three chart series kept
 * as raw text, and timestamps. All fields are boxed, so absent values are null. It is built either
 * through the full constructor or by Gson, whose @SerializedName mappings move the chart and
 * "users" JSON keys onto these fields. After a DaoSession is attached, getChallengeDetailsUserList
 * loads the related users by this entity's id on first access, unless Gson already supplied them.
 */
package com.velridex.com.gdao;

import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "CHALLENGE_DETAILS".
 */
public class ChallengeDetails {

    private Long id;
    private String name;
    private java.util.Date tsEnded;
    private Integer type;
    private Integer syncTime;
    private Integer finished;
    private Integer numUsers;
    private Integer timeLeft;
    private Integer target;
    private Float usersScore;
    private String displayUnit;
    /**
     * Gson maps the JSON key "userChartPoints" here. The value is kept as one unsplit string and
     * is stored in a single TEXT column by the DAO.
     */
    @SerializedName("userChartPoints")
    private String userChartPointsCSV;
    /**
     * Same handling for "avgChartPoints": the value is stored and returned as one unparsed string.
     */
    @SerializedName("avgChartPoints")
    private String avgChartPointsCSV;
    /**
     * Mapped from the JSON key "xAxis". The getter is getXAxisCSV, which is what the DAO's
     * bindValues calls.
     */
    @SerializedName("xAxis")
    private String xAxisCSV;
    private String createdByText;
    private java.util.Date tsSyncDate;
    private java.util.Date tsCreated;
    private Boolean isInfinite;

    /**
     * Filled by Gson from the "users" key. Once it is non-null, the lazy getter returns it without
     * querying the database.
     */
    @SerializedName("users")
    private List<ChallengeDetailsUser> challengeDetailsUserList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Transient so Gson ignores it. It is assigned only in __setDaoSession, together with
     * daoSession.
     */
    private transient ChallengeDetailsDao myDao;

    public ChallengeDetails() {
    }

    /**
     * The argument order matches the column order of ChallengeDetailsDao.Properties. readEntity
     * depends on this because it passes cursor values to this constructor by position.
     */
    public ChallengeDetails(Long id, String name, java.util.Date tsEnded, Integer type, Integer syncTime, Integer finished, Integer numUsers, Integer timeLeft, Integer target, Float usersScore, String displayUnit, String userChartPointsCSV, String avgChartPointsCSV, String xAxisCSV, String createdByText, java.util.Date tsSyncDate, java.util.Date tsCreated, Boolean isInfinite) {
        this.id = id;
        this.name = name;
        this.tsEnded = tsEnded;
        this.type = type;
        this.syncTime = syncTime;
        this.finished = finished;
        this.numUsers = numUsers;
        this.timeLeft = timeLeft;
        this.target = target;
        this.usersScore = usersScore;
        this.displayUnit = displayUnit;
        this.userChartPointsCSV = userChartPointsCSV;
        this.avgChartPointsCSV = avgChartPointsCSV;
        this.xAxisCSV = xAxisCSV;
        this.createdByText = createdByText;
        this.tsSyncDate = tsSyncDate;
        this.tsCreated = tsCreated;
        this.isInfinite = isInfinite;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the pair is always reset together.
        myDao = daoSession != null ? daoSession.getChallengeDetailsDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public java.util.Date getTsEnded() {
        return tsEnded;
    }

    public Integer getType() {
        return type;
    }

    public Integer getSyncTime() {
        return syncTime;
    }

    public Integer getFinished() {
        return finished;
    }

    public Integer getNumUsers() {
        return numUsers;
    }

    public void setNumUsers(Integer numUsers) {
        this.numUsers = numUsers;
    }

    public Integer getTimeLeft() {
        return timeLeft;
    }

    public Integer getTarget() {
        return target;
    }

    public Float getUsersScore() {
        return usersScore;
    }

    public String getDisplayUnit() {
        return displayUnit;
    }

    public String getUserChartPointsCSV() {
        return userChartPointsCSV;
    }

    public String getAvgChartPointsCSV() {
        return avgChartPointsCSV;
    }

    public String getXAxisCSV() {
        return xAxisCSV;
    }

    public String getCreatedByText() {
        return createdByText;
    }

    public java.util.Date getTsSyncDate() {
        return tsSyncDate;
    }

    public java.util.Date getTsCreated() {
        return tsCreated;
    }

    public Boolean getIsInfinite() {
        return isInfinite;
    }

    /** To-many relationship, resolved on first access. */
    public List<ChallengeDetailsUser> getChallengeDetailsUserList() {
        if (challengeDetailsUserList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Uses the same lazy pattern as the challenge users list. A detached entity without a
            // preloaded list throws DaoException, and concurrent first calls may each run the
            // query, but only the first stored result is kept.
            List<ChallengeDetailsUser> challengeDetailsUserListNew = daoSession.getChallengeDetailsUserDao()._queryChallengeDetails_ChallengeDetailsUserList(id);
            synchronized (this) {
                if(challengeDetailsUserList == null) {
                    challengeDetailsUserList = challengeDetailsUserListNew;
                }
            }
        }
        // Repeated calls return the cached list, so rows added later are not reflected.
        return challengeDetailsUserList;
    }

}
