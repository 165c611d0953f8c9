/*
 * Holds one challenge record whose fields are boxed, so any value can be null when absent. It is
 * filled either through the full constructor or by Gson from JSON. Once __setDaoSession gives it a
 * session, the users list can be loaded lazily from the database by the challenge's id. If Gson
 * already filled that list from the "users" key, no query is made.
 */
package com.velridex.com.gdao;

import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class Challenge {

    private Long id;
    private String name;
    private Boolean viewed;
    private Integer numUsers;
    private Integer timeLeft;
    private Integer target;
    private String displayUnit;
    private java.util.Date tsEnded;
    private Integer type;
    private Integer syncTime;
    private Integer finished;
    private String createdByText;
    private java.util.Date tsCreated;
    private java.util.Date tsSyncDate;
    private Boolean isInfinite;
    private Integer displayOrder;

    /**
     * Gson reads this list from the JSON key "users". Once it is set this way it is non-null, so
     * getMyChallengesUsersList returns it without touching the database.
     */
    @SerializedName("users")
    private List<MyChallengesUsers> myChallengesUsersList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Transient, like daoSession, so Gson skips it. It is assigned only in __setDaoSession,
     * together with daoSession.
     */
    private transient MyChallengesDao myDao;

    public Challenge() {
    }

    /**
     * Takes every column value except the users list, which stays null here and is loaded later on
     * demand.
     */
    public Challenge(Long id, String name, Boolean viewed, Integer numUsers, Integer timeLeft, Integer target, String displayUnit, java.util.Date tsEnded, Integer type, Integer syncTime, Integer finished, String createdByText, java.util.Date tsCreated, java.util.Date tsSyncDate, Boolean isInfinite, Integer displayOrder) {
        this.id = id;
        this.name = name;
        this.viewed = viewed;
        this.numUsers = numUsers;
        this.timeLeft = timeLeft;
        this.target = target;
        this.displayUnit = displayUnit;
        this.tsEnded = tsEnded;
        this.type = type;
        this.syncTime = syncTime;
        this.finished = finished;
        this.createdByText = createdByText;
        this.tsCreated = tsCreated;
        this.tsSyncDate = tsSyncDate;
        this.isInfinite = isInfinite;
        this.displayOrder = displayOrder;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao as well, so the two fields are always set as a pair.
        myDao = daoSession != null ? daoSession.getMyChallengesDao() : null;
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

    public Boolean getViewed() {
        return viewed;
    }

    public void setViewed(Boolean viewed) {
        this.viewed = viewed;
    }

    public Integer getNumUsers() {
        return numUsers;
    }

    public Integer getTimeLeft() {
        return timeLeft;
    }

    public Integer getTarget() {
        return target;
    }

    public String getDisplayUnit() {
        return displayUnit;
    }

    public java.util.Date getTsEnded() {
        return tsEnded;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSyncTime() {
        return syncTime;
    }

    public Integer getFinished() {
        return finished;
    }

    public String getCreatedByText() {
        return createdByText;
    }

    public java.util.Date getTsCreated() {
        return tsCreated;
    }

    public java.util.Date getTsSyncDate() {
        return tsSyncDate;
    }

    public Boolean getIsInfinite() {
        return isInfinite;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    /** To-many relationship, resolved on first access. */
    public List<MyChallengesUsers> getMyChallengesUsersList() {
        // Checking for null outside the lock keeps the already-loaded case free of
        // synchronization.
        if (myChallengesUsersList == null) {
            // An entity that was neither attached by its DAO nor given a list by Gson cannot
            // resolve the relation. It throws here instead of returning an empty list.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads calling at the same time may both
            // run it. The re-check below keeps whichever result is stored first and drops the
            // other.
            List<MyChallengesUsers> myChallengesUsersListNew = daoSession.getMyChallengesUsersDao()._queryMyChallenges_MyChallengesUsersList(id);
            synchronized (this) {
                if(myChallengesUsersList == null) {
                    myChallengesUsersList = myChallengesUsersListNew;
                }
            }
        }
        // Later calls return the same list instance, which is not refreshed if the underlying rows
        // change.
        return myChallengesUsersList;
    }

}
