/*
 * Holds one notification message with sender details, colour values, request fields and an
 * optional team invite. ConvertToGreenDao turns an array of these into notificationMessageFeed
 * rows. It derives a numeric key from the string id and reads the other fields directly. The team
 * invite is not copied; it stays on this object and is read through getTeamInvite.
 */
package com.velridex.bupa.core;

import com.velridex.bupa.core.social_connect.invite.TeamInvite;
import com.velridex.com.gdao.notificationMessageFeed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * a {@link com.velridex.bupa.core.BupaNotificationMessageFeed} provides a POJO
 * for a notification message.
 */
public class BupaNotificationMessageFeed {


    /**
     * String id; the converter parses it into a number, so apart from "M" and "G" characters it
     * must contain only digits.
     */
    private String id;
    private String message;
    private Date ts;
    private Integer newMessage;
    private Integer fuid;
    private String fuimg;
    private Integer cid;

    /**
     * Starts at 0, but the constructor always overwrites it with its argument, which may be null.
     */
    private Integer requestMessageType = 0;
    private Integer requestUserId;
    private String  requestName;
    private String  requestProfileImageUrl;

    private String img, fufbid;
    /**
     * Several of these fields, such as img, fufbid, type and the colours, have no getters; only
     * ConvertToGreenDao reads them, by direct field access.
     */
    private Integer type, red, green, blue, alpha, inputid, originid;

    /*
    The team invite
     */
    private TeamInvite mTeamInvite;

    public Integer getInputid() {
        return inputid;
    }

    public Integer getOriginid() {
        return originid;
    }

    /**
     * Assigns every argument as passed, with no checks.
     */
    public BupaNotificationMessageFeed(String id, String message, Date ts, String img, Integer type, Integer newMessage, Integer fuid, String fufbid, String fuimg, Integer cid, Integer red, Integer green, Integer blue, Integer alpha, Integer inputid, Integer originid, Integer requestMessageType, Integer requestUserId, String requestName, String requestProfileImageUrl, TeamInvite teamInvite) {
        this.id = id;
        this.message = message;
        this.ts = ts;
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
        this.mTeamInvite = teamInvite;
    }

    public String getMessage() {
        return message;
    }

    public Date getTS() {
        return ts;
    }

    public Integer getNewMessage() {
        return newMessage;
    }

    public Integer getFuid() {
        return fuid;
    }

    public String getFuimg() {
        return fuimg;
    }

    public Integer getCid() {
        return cid;
    }

    public Integer getRequestMessageType() {
        return requestMessageType;
    }
    /**
     * The only setter; every other field is fixed after construction.
     */
    public void setRequestMessageType(Integer requestMessageType) {
        this.requestMessageType = requestMessageType;
    }

    public Integer getRequestUserId() {
        return requestUserId;
    }

    public String getRequestName() {
        return requestName;
    }

    public String getrequestProfileImageUrl() {
        return requestProfileImageUrl;
    }

    public static List<notificationMessageFeed> ConvertToGreenDao(BupaNotificationMessageFeed[] feeds)
    {
        // Rows come out in array order, one per message.
        List<notificationMessageFeed> res = new ArrayList<notificationMessageFeed>();

        // For example, id "M42" becomes "1000000042" and parses to 1000000042, while "G42" gives
        // 2000000042. Every M or G in the id is replaced, not just a leading one. Any other
        // non-digit, a null id, or a result above Long.MAX_VALUE makes the key computation throw,
        // which aborts the whole conversion.
        for (BupaNotificationMessageFeed feed : feeds) {
            // numeric key derived from the id by replacing its "M"/"G" prefixes with digits
            notificationMessageFeed notificationFeed = new notificationMessageFeed(
                    Long.parseLong(feed.id.replace("M","10000000").replace("G","20000000")),
                    feed.id,
                    feed.message,
                    feed.ts,
                    feed.img,
                    feed.type,
                    feed.newMessage,
                    feed.fuid,
                    feed.fufbid,
                    feed.fuimg,
                    feed.cid,
                    feed.red,
                    feed.green,
                    feed.blue,
                    feed.alpha,
                    feed.inputid,
                    feed.originid,
                        feed.requestMessageType,
                        feed.requestUserId,
                        feed.requestName,
                        feed.requestProfileImageUrl);
            res.add(notificationFeed);
        }
        return res;
    }

    /**
     * Returns the invite given to the constructor, possibly null; ConvertToGreenDao does not pass
     * it on.
     */
    public TeamInvite getTeamInvite(){
        return this.mTeamInvite;
    }
}
