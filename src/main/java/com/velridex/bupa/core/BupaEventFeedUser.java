package com.velridex.bupa.core;

import com.velridex.com.gdao.eventUser;

import java.util.ArrayList;
import java.util.List;

/**
 * a {@link com.velridex.bupa.core.BupaEventFeedUser} provides a POJO
 * for the user of an event feed.
 */
public class BupaEventFeedUser {

    private Long userID;
    private String fbid, imageURL, name;
    private Integer level;
    private Boolean poi;

    /**
     * Constructor
     * @param userID - user ID
     * @param fbid - facebook ID
     * @param imageURL  - URL for the associated image
     * @param level - level of the user
     * @param name - their name
     */
    public BupaEventFeedUser(Long userID, String fbid,
                             String imageURL, Integer level,
                             String name, Boolean poi){
        // The ID goes through the private setter, while the other fields are assigned directly.
        this.setUserID(userID);
        this.fbid = fbid;
        this.imageURL = imageURL;
        this.level = level;
        this.name = name;
        this.poi=poi;
    }

    public Long getUserID() {
        return userID;
    }

    private void setUserID(Long userID) {
        this.userID = userID;
    }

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
     * converter <b>BupaEventFeed</b> to <b>eventUser</b>
     * @param feeds - input feeds
     * @return list of User feeds
     */
    public static List<eventUser> ConvertToGreenDao(BupaEventFeed[] feeds)
    {
        // Builds one eventUser per feed, in input order. Duplicate users across feeds produce
        // duplicate entries.
        List<eventUser> res = new ArrayList<>();

        for (int i = 0; i < feeds.length;i++)
        {
            // Every feed must carry a non-null user, or this throws a NullPointerException.
            res.add(new eventUser(
                    feeds[i].getFeedUser().getUserID(),
                    feeds[i].getFeedUser().getFbid(),
                    feeds[i].getFeedUser().getImageURL(),
                    feeds[i].getFeedUser().getLevel(),
                    feeds[i].getFeedUser().getName(),
                    feeds[i].getFeedUser().getPoi()
            ));
        }
        return res;
    }

    public Boolean getPoi() {
        return poi;
    }
}
