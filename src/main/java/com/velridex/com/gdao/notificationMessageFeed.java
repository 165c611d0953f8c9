/*
 * Holds one row of NOTIFICATION_MESSAGE_FEED as 21 nullable fields. notificationMessageFeedDao
 * fills it through the full constructor in readEntity and reads it back through the getters in
 * bindValues. Apart from setId, which the DAO uses to store the row id after an insert, there are
 * no setters, so no other field of a loaded object can change in place.
 */
package com.velridex.com.gdao;

/**
 * A stored notification message. id is the numeric key made from the message id NMID ("M" and
 * "G" prefixes turned into digits); NMID keeps the id as the backend sent it.
 */
public class notificationMessageFeed {

    /**
     * A null id at insert leaves _id NULL, so SQLite picks the key and setId stores it here.
     */
    private Long id;
    private String NMID;
    private String message;
    /**
     * Persisted as TS.getTime() in milliseconds: a Date at 0 ms is stored as 0, while a null TS is
     * stored as NULL.
     */
    private java.util.Date TS;
    private String img;
    private Integer type;
    /**
     * newMessage is an Integer, not a Boolean; the DAO stores and reads back whatever number it
     * holds.
     */
    private Integer newMessage;
    private Integer fuid;
    private String fufbid;
    private String fuimg;
    private Integer cid;
    private Integer red;
    private Integer green;
    private Integer blue;
    private Integer alpha;
    private Integer inputid;
    private Integer originid;
    private Integer requestMessageType;
    private Integer requestUserId;
    private String requestName;
    private String requestProfileImageUrl;

    public notificationMessageFeed() {
    }

    /**
     * Argument order matches columns 0 to 20; cid through requestUserId are nine adjacent Integer
     * parameters, so two swapped arguments still compile and go to the wrong columns.
     */
    public notificationMessageFeed(Long id, String NMID, String message, java.util.Date TS, String img, Integer type, Integer newMessage, Integer fuid, String fufbid, String fuimg, Integer cid, Integer red, Integer green, Integer blue, Integer alpha, Integer inputid, Integer originid, Integer requestMessageType, Integer requestUserId, String requestName, String requestProfileImageUrl) {
        this.id = id;
        this.NMID = NMID;
        this.message = message;
        this.TS = TS;
        this.img = img;
        this.type = type;
        this.newMessage = newMessage;
        this.fuid = fuid;
        this.fufbid = fufbid;
        this.fuimg = fuimg;
        this.cid = cid;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.inputid = inputid;
        this.originid = originid;
        this.requestMessageType = requestMessageType;
        this.requestUserId = requestUserId;
        this.requestName = requestName;
        this.requestProfileImageUrl = requestProfileImageUrl;
    }

    public Long getId() {
        return id;
    }

    /**
     * Called by the DAO after an insert to store the row id SQLite returned.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getNMID() {
        return NMID;
    }

    public String getMessage() {
        return message;
    }

    public java.util.Date getTS() {
        return TS;
    }

    public String getImg() {
        return img;
    }

    public Integer getType() {
        return type;
    }

    public Integer getNewMessage() {
        return newMessage;
    }

    public Integer getFuid() {
        return fuid;
    }

    public String getFufbid() {
        return fufbid;
    }

    public String getFuimg() {
        return fuimg;
    }

    public Integer getCid() {
        return cid;
    }

    public Integer getRed() {
        return red;
    }

    public Integer getGreen() {
        return green;
    }

    public Integer getBlue() {
        return blue;
    }

    public Integer getAlpha() {
        return alpha;
    }

    public Integer getInputid() {
        return inputid;
    }

    public Integer getOriginid() {
        return originid;
    }

    public Integer getRequestMessageType() {
        return requestMessageType;
    }

    public Integer getRequestUserId() {
        return requestUserId;
    }

    public String getRequestName() {
        return requestName;
    }

    public String getRequestProfileImageUrl() {
        return requestProfileImageUrl;
    }

}
