/*
 * Plain value holder for one feed row: the long constructor stores all 34 fields in declaration
 * order, the getters hand them back unchanged, and setId is the only way to change a field
 * afterwards. Two extra getters derive size-specific image names from badgeImageName without
 * storing them.
 */
package com.velridex.com.gdao;

/**
 * A stored feed event. userID and appID point at its eventUser and eventApps rows; the
 * validOn... flags say which screens (home, friends, profile) have loaded it.
 */
public class eventFeed {

    /**
     * Only field with a setter, so the key can be filled in after the object is built; every other
     * field is fixed by the constructor.
     */
    private Long id;
    private Integer likes;
    private String IOSImgName;
    private Integer xppoints;
    /**
     * Held as a mutable java.util.Date; getTS returns this same instance, so changing the returned
     * Date changes the entity too.
     */
    private java.util.Date TS;
    private Integer liked;
    private Integer red;
    private Integer green;
    private Integer blue;
    private Float alpha;
    private String desc;
    private String badgeImageName;
    private String badgeLabelText;
    private String badgeOverlayImage;
    private Integer overlay;
    private Integer bcid;
    private String goalCategory;
    private Integer campaignId;
    /**
     * Boolean wrappers here and below may be null, which is distinct from false; unboxing a null
     * one in a condition throws NullPointerException.
     */
    private Boolean isMe;
    private Boolean isPrivate;
    private Integer totalGroupEvent;
    private String groupCategoryList;
    private Integer groupPoints;
    /**
     * Each flag is independent, so a row may be marked for several screens at once or for none.
     */
    private Boolean validOnHomeFragment;
    private Boolean validOnFriendsFragment;
    private Boolean validOnProfileFragment;
    /**
     * Only the ids are held; no related user or app object is kept on this entity.
     */
    private Long userID;
    private Long appID;
    private String likedUserImages;
    private Integer gid;
    private String tc_title;
    private String tc_description;
    private String tc_link;
    private String tc_imageurl;

    /**
     * Leaves every field null, including id.
     */
    public eventFeed() {
    }

    /**
     * Arguments are stored as given, with no validation or copying, in the same order as the
     * fields, so callers passing values positionally must keep that order; for example the 27th
     * and 28th arguments are userID and appID.
     */
    public eventFeed(Long id, Integer likes, String IOSImgName, Integer xppoints, java.util.Date TS, Integer liked, Integer red, Integer green, Integer blue, Float alpha, String desc, String badgeImageName, String badgeLabelText, String badgeOverlayImage, Integer overlay, Integer bcid, String goalCategory, Integer campaignId, Boolean isMe, Boolean isPrivate, Integer totalGroupEvent, String groupCategoryList, Integer groupPoints, Boolean validOnHomeFragment, Boolean validOnFriendsFragment, Boolean validOnProfileFragment, Long userID, Long appID, String likedUserImages, Integer gid, String tc_title, String tc_description, String tc_link, String tc_imageurl) {
        this.id = id;
        this.likes = likes;
        this.IOSImgName = IOSImgName;
        this.xppoints = xppoints;
        this.TS = TS;
        this.liked = liked;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.desc = desc;
        this.badgeImageName = badgeImageName;
        this.badgeLabelText = badgeLabelText;
        this.badgeOverlayImage = badgeOverlayImage;
        this.overlay = overlay;
        this.bcid = bcid;
        this.goalCategory = goalCategory;
        this.campaignId = campaignId;
        this.isMe = isMe;
        this.isPrivate = isPrivate;
        this.totalGroupEvent = totalGroupEvent;
        this.groupCategoryList = groupCategoryList;
        this.groupPoints = groupPoints;
        this.validOnHomeFragment = validOnHomeFragment;
        this.validOnFriendsFragment = validOnFriendsFragment;
        this.validOnProfileFragment = validOnProfileFragment;
        this.userID = userID;
        this.appID = appID;
        this.likedUserImages = likedUserImages;
        this.gid = gid;
        this.tc_title = tc_title;
        this.tc_description = tc_description;
        this.tc_link = tc_link;
        this.tc_imageurl = tc_imageurl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLikes() {
        return likes;
    }

    public String getIOSImgName() {
        return IOSImgName;
    }

    public Integer getXppoints() {
        return xppoints;
    }

    public java.util.Date getTS() {
        return TS;
    }

    public Integer getLiked() {
        return liked;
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

    public Float getAlpha() {
        return alpha;
    }

    public String getDesc() {
        return desc;
    }

    public String getBadgeImageName() {
        return badgeImageName;
    }

    public String getBadgeLabelText() {
        return badgeLabelText;
    }

    public String getBadgeOverlayImage() {
        return badgeOverlayImage;
    }

    public Integer getOverlay() {
        return overlay;
    }

    public Integer getBcid() {
        return bcid;
    }

    public String getGoalCategory() {
        return goalCategory;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    /**
     * Returns the wrapper as stored, so null means the value was never set.
     */
    public Boolean getIsMe() {
        return isMe;
    }

    public Boolean getIsPrivate() {
        return isPrivate;
    }

    public Integer getTotalGroupEvent() {
        return totalGroupEvent;
    }

    public String getGroupCategoryList() {
        return groupCategoryList;
    }

    public Integer getGroupPoints() {
        return groupPoints;
    }

    /**
     * Returns null, not false, when the flag was never set.
     */
    public Boolean getValidOnHomeFragment() {
        return validOnHomeFragment;
    }

    public Boolean getValidOnFriendsFragment() {
        return validOnFriendsFragment;
    }

    public Boolean getValidOnProfileFragment() {
        return validOnProfileFragment;
    }

    /**
     * Returns the stored id only; resolving it to a user row is left to the caller.
     */
    public Long getUserID() {
        return userID;
    }

    public Long getAppID() {
        return appID;
    }

    public String getLikedUserImages() {
        return likedUserImages;
    }

    public Integer getGid() {
        return gid;
    }

    public String getTc_title() {
        return tc_title;
    }

    public String getTc_description() {
        return tc_description;
    }

    public String getTc_link() {
        return tc_link;
    }

    public String getTc_imageurl() {
        return tc_imageurl;
    }

    /**
     * Not stored: badge images come in "_small" and "_large" variants of the badge image name.
     */
    public String getBadgeImageNameSmall() {
        // Appends the suffix only when a name exists: "gold" becomes "gold_small", while null
        // stays null instead of becoming "null_small" as plain concatenation would give.
        return badgeImageName == null ? null : badgeImageName + "_small";
    }

    /**
     * Same rule with the "_large" suffix: "gold" becomes "gold_large", and null stays null.
     */
    public String getBadgeImageNameLarge() {
        return badgeImageName == null ? null : badgeImageName + "_large";
    }

}
