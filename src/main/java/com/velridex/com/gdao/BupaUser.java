package com.velridex.com.gdao;

import android.content.Context;

import com.velridex.bupa.dbaccess.BupaUserDB;

/**
 * The signed-in user, as the backend sends it (sign-in, account creation, profile) and as
 * BupaUserDao stores it. One instance is cached for the app; T5DBHelper.insertOrReplaceBupaUser
 * resets that cache before each write so the next getInstance reads the stored row again. After a
 * sign-out deleted the row, screens still open keep the last user (the signed-in check,
 * T5DBHelper.getBupaUserIfLoggedIn, reads the stored row).
 */
public class BupaUser {

    /** Cached signed-in user. Static, so Gson neither writes nor reads it. */
    private static BupaUser sInstance;
    /** Set until a stored user is read, and again by resetInstance. */
    private static boolean sReload = true;

    /**
     * Set by the DAO; getInstance loads the stored user with the highest id.
     */
    private Long id;
    private String userKey;
    private String firstName;
    private String lastName;
    private String name;
    private String imgURL;
    private Integer providerID;
    private Integer level;
    private Integer xpPoints;
    /** Fraction of the way from the current level to the next, 0 to 1. */
    private Float levelProgress;
    private Integer highestBCID;
    private Boolean contactConsent;
    private Boolean isPoi;
    /** Sent with the user on sign-in; kept in the secure preferences, not in this table. */
    private String jwtToken;

    public BupaUser() {
    }

    /** Argument order matches the column order that BupaUserDao.readEntity passes in. */
    public BupaUser(Long id, String userKey, String firstName, String lastName, String name, String imgURL, Integer providerID, Integer level, Integer xpPoints, Float levelProgress, Integer highestBCID, Boolean contactConsent, Boolean isPoi) {
        this.id = id;
        this.userKey = userKey;
        this.firstName = firstName;
        this.lastName = lastName;
        this.name = name;
        this.imgURL = imgURL;
        this.providerID = providerID;
        this.level = level;
        this.xpPoints = xpPoints;
        this.levelProgress = levelProgress;
        this.highestBCID = highestBCID;
        this.contactConsent = contactConsent;
        this.isPoi = isPoi;
    }

    /**
     * Returns the cached user, loading the stored user with the highest id on first use. Null when
     * nobody has signed in yet; the next call then looks in the database again. A reload that finds
     * no stored user keeps the last one.
     */
    public static synchronized BupaUser getInstance(Context context) {
        // sReload stays set while nothing is stored, so every call queries the database until a
        // user exists.
        if (sReload) {
            BupaUser stored = BupaUserDB.getBupaUser();
            if (stored != null) {
                sInstance = stored;
                // From here calls return the cache without reading the database, until
                // resetInstance.
                sReload = false;
            }
        }
        // Null when nobody has been stored yet and no user was loaded before.
        return sInstance;
    }

    /** Has the next getInstance read the database again. */
    public static synchronized void resetInstance() {
        // sInstance is kept, so a reload that finds no stored user still returns the old one. Both
        // methods hold the class lock, so a reset cannot land in the middle of a load.
        sReload = true;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public String getImgURL() {
        return imgURL;
    }

    public Integer getProviderID() {
        return providerID;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * Changes only this object; the stored row keeps its old value until the user is written
     * again.
     */
    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getXpPoints() {
        return xpPoints;
    }

    public void setXpPoints(Integer xpPoints) {
        this.xpPoints = xpPoints;
    }

    public Float getLevelProgress() {
        return levelProgress;
    }

    public void setLevelProgress(Float levelProgress) {
        this.levelProgress = levelProgress;
    }

    public Integer getHighestBCID() {
        return highestBCID;
    }

    public Boolean getContactConsent() {
        return contactConsent;
    }

    public void setContactConsent(Boolean contactConsent) {
        this.contactConsent = contactConsent;
    }

    public Boolean getIsPoi() {
        return isPoi;
    }

    public String getJwtToken() {
        return jwtToken;
    }
}
