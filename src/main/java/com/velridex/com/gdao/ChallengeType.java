package com.velridex.com.gdao;

import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * A kind of friend challenge: its name picks the radio button image, leftTrigger and rightTrigger
 * are the trigger values sent with a new challenge, and unitDescription labels the right-hand
 * trigger, whose values are the units. Gson fills the units from "units"; a row read from the
 * database loads them on first access through the attached session.
 */
public class ChallengeType {

    private Long id;
    private String name;
    private Integer leftTrigger;
    private Integer rightTrigger;
    private String unitDescription;
    private Integer displayOrder;

    /**
     * Gson fills this from the JSON key "units". It is not a table column, so neither the
     * constructor nor the DAO writes it; units are stored as their own rows.
     */
    @SerializedName("units")
    private List<ChallengeUnit> challengeUnitList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private transient ChallengeTypeDao myDao;

    public ChallengeType() {
    }

    public ChallengeType(Long id, String name, Integer leftTrigger, Integer rightTrigger, String unitDescription, Integer displayOrder) {
        this.id = id;
        this.name = name;
        this.leftTrigger = leftTrigger;
        this.rightTrigger = rightTrigger;
        this.unitDescription = unitDescription;
        this.displayOrder = displayOrder;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao as well, so both fields stay consistent.
        myDao = daoSession != null ? daoSession.getChallengeTypeDao() : null;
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

    public Integer getLeftTrigger() {
        return leftTrigger;
    }

    public Integer getRightTrigger() {
        return rightTrigger;
    }

    public String getUnitDescription() {
        return unitDescription;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    /** To-many relationship, resolved on first access. */
    public List<ChallengeUnit> getChallengeUnitList() {
        // A list Gson filled is returned as it is, so a parsed object never touches the database.
        if (challengeUnitList == null) {
            if (daoSession == null) {
                // Only entities loaded through the DAO get a session in attachEntity. An object
                // built with new and never loaded has no way to query its units.
                throw new DaoException("Entity is detached from DAO context");
            }
            // A null id, from a type never stored, gives an empty list.
            List<ChallengeUnit> challengeUnitListNew = daoSession.getChallengeUnitDao()._queryChallengeType_ChallengeUnitList(id);
            // Only the first list assigned is kept, so every caller sees the same instance.
            synchronized (this) {
                if (challengeUnitList == null) {
                    challengeUnitList = challengeUnitListNew;
                }
            }
        }
        return challengeUnitList;
    }

}
