/*
 * Holds one EVENT_USER row: a key, five nullable profile values and, once attached, a link to the
 * DAO session. Only the key can be changed after construction; eventUserDao calls setUserID after
 * an insert and __setDaoSession when it attaches the entity.
 */
package com.velridex.com.gdao;

public class eventUser {

    private Long userID;
    private String fbid;
    private String imageURL;
    private Integer level;
    private String name;
    private Boolean poi;

    /**
     * Transient, so Java serialization skips the session and DAO link; a deserialized copy has
     * both null until it is attached again.
     */
    private transient DaoSession daoSession;
    private transient eventUserDao myDao;

    public eventUser() {
    }

    public eventUser(Long userID, String fbid, String imageURL, Integer level, String name, Boolean poi) {
        this.userID = userID;
        this.fbid = fbid;
        this.imageURL = imageURL;
        this.level = level;
        this.name = name;
        this.poi = poi;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both fields, so myDao is never left pointing at a session that has
        // been detached.
        myDao = daoSession != null ? daoSession.getEventUserDao() : null;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getFbid() {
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

    public Boolean getPoi() {
        return poi;
    }

}
