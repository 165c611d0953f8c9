/*
 * Holds one event-feed entry that Gson fills from JSON (some keys are short, via @SerializedName),
 * that Android components can pass to each other as a Parcelable, and that ConvertToGreenDao
 * flattens into eventFeed rows. writeToParcel and the private Parcel constructor must write and
 * read the same fields in the same order. Only part of the state travels through a Parcel; the
 * rest comes back as fixed defaults. ConvertToGreenDao reads through private getters and keeps
 * only the ids of the nested user and app. Before copying, it puts placeholder tailored content on
 * any input object that has none.
 */
package com.velridex.bupa.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;
import com.velridex.com.gdao.eventFeed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * a {@link BupaEventFeed} provides a POJO
 * for the view layer to wire up to a graphical representation.
 */
public class BupaEventFeed implements Parcelable {

    /**
     * Key string built by appending this class's fully qualified name to a fixed prefix, so each
     * class that uses the pattern gets a different value.
     */
    public static final String PARCELABLE_ID = "com.bupa.boost.parcel" + BupaEventFeed.class.getName();

    private Long id;
    private Integer likes;
    private String iosImgName, desc;
    private Integer xppoints;
    private Integer liked, red, green, blue, bcid, campaignId;
    /**
     * alpha is not written to the Parcel and reads back as 0.0f after a round trip.
     */
    private Float alpha;
    private Date ts;
    private BupaEventFeedUser user;
    private TPApp tpApp;
    private Integer totalGroupEvents;
    private String groupCategoryList;
    private Integer groupPoints;
    /**
     * Three per-screen flags. Each is parcelled as a single byte and passed to eventFeed; they
     * have private getters and public setters.
     */
    private boolean validOnHomeFragment, validOnFriendsFragment, validOnProfileFragment;

    /**
     * isMe is set only by the public constructor and is not parcelled, so a feed restored from a
     * Parcel always reports false.
     */
    private boolean isMe;
    public boolean getIsMe() {return this.isMe;}

    private String badgeImageNameSmall, badgeImageNameLarge, goalCategory;
    //"bin" : Badge Image Name, call getBadgeImageName
    @SerializedName("bin")
    private String badgeImageName;
    //"blt" : Badge Label Text, call getBadgeLabelText
    @SerializedName("blt")
    private String badgeLabelText;
    //"boi" : Badge Overlay Image, call getBadgeOverlayImage
    @SerializedName("boi")
    private String badgeOverlayImage;
    //"o" : Overlay, call getOverlay
    @SerializedName("o")
    private Integer overlay;

    /**
     * isPrivate is a Boolean, but writeToParcel unboxes it, so it must be non-null before
     * parcelling.
     */
    private Boolean isPrivate;
    /**
     * May be null after deserialization; ConvertToGreenDao replaces a null with placeholder
     * content on the same object.
     */
    private EventTailoredContent tailoredContent;
    private String likedUserImages;
    private Integer gid;

    public String getGoalCategory() { return this.goalCategory; }

    public static final Creator<BupaEventFeed> CREATOR = new Creator<BupaEventFeed>() {

        @Override
        public BupaEventFeed createFromParcel(final Parcel source) {
            return new BupaEventFeed(source);
        }

        @Override
        public BupaEventFeed[] newArray(final int size) {
            return new BupaEventFeed[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // id, xppoints and liked are unboxed with no null fallback, so each must be set before
        // parcelling. The order of the writes below is the layout the Parcel constructor reads
        // back.
        dest.writeLong(id);
        dest.writeString(iosImgName);
        dest.writeInt(xppoints);

        dest.writeInt(liked);
        // Nullable Integers go through Guava Optional so that null is written as 0; for example
        // red = null is written as 0 and reads back as 0, not null.
        dest.writeInt(Optional.fromNullable(red).or(0));
        dest.writeInt(Optional.fromNullable(green).or(0));
        dest.writeInt(Optional.fromNullable(blue).or(0));
        dest.writeString(desc);

        dest.writeString(badgeImageName);
        dest.writeString(badgeLabelText);
        dest.writeString(badgeOverlayImage);
        dest.writeInt(Optional.fromNullable(overlay).or(0));
        dest.writeInt(Optional.fromNullable(bcid).or(0));
        dest.writeInt(Optional.fromNullable(campaignId).or(0));

        dest.writeString(badgeImageNameSmall);
        dest.writeString(badgeImageNameLarge);

        dest.writeString(goalCategory);

        // Booleans take one byte each, 1 for true and 0 for false, matching the non-zero test used
        // when reading.
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeByte((byte) (validOnHomeFragment ? 1 : 0));
        dest.writeByte((byte) (validOnFriendsFragment ? 1 : 0));
        dest.writeByte((byte) (validOnProfileFragment ? 1 : 0));
    }

    /**
     * Rebuilds a feed by reading fields in exactly the order writeToParcel wrote them. Changing
     * the order on one side only shifts every later field and can misread strings as ints.
     */
    private BupaEventFeed(Parcel source) {

        this.id = source.readLong();
        this.iosImgName = source.readString();
        this.xppoints = source.readInt();

        this.liked = source.readInt();
        this.red = source. readInt();
        this.green = source. readInt();
        this.blue = source. readInt();
        this.desc = source.readString();

        this.badgeImageName = source.readString();
        this.badgeLabelText = source.readString();
        this.badgeOverlayImage = source.readString();
        this.overlay = source. readInt();

        this.bcid = source. readInt();
        this.campaignId = source.readInt();

        this.badgeImageNameSmall = source.readString();
        this.badgeImageNameLarge = source.readString();

        this.goalCategory = source.readString();

        // Each flag byte decodes to true for any non-zero value.
        byte privateByte = source.readByte();
        this.isPrivate = privateByte != 0;
        byte validHomeByte = source.readByte();
        this.validOnHomeFragment = validHomeByte != 0;
        byte validFriendsByte = source.readByte();
        this.validOnFriendsFragment = validFriendsByte != 0;
        byte validProfileByte = source.readByte();
        this.validOnProfileFragment = validProfileByte != 0;

        this.user = null; // We dont need/pass any user detail by parcelable.
        // Unparcelled fields get fixed defaults: zero counts, an empty category list, zero alpha,
        // and a null timestamp, app and tailored content. likedUserImages and gid stay null, and
        // isMe stays false.
        this.totalGroupEvents = 0;
        this.groupCategoryList = "";
        this.groupPoints = 0;
        this.alpha = 0.0f;
        this.tpApp = null;
        this.ts = null;
        this.likes = 0;
        this.tailoredContent = null;
    }

    public Long getId() {
        return id;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(final Integer likes) {
        this.likes = likes;
    }

    public String getIOSImgName() {
        return iosImgName;
    }

    public Integer getXppoints() {
        return xppoints;
    }

    public Date getTS() {
        return ts;
    }

    public Integer getLiked() {
        return liked;
    }

    public void setLiked(final Integer liked) {
        this.liked = liked;
    }

    /**
     * The colour, alpha and badge getters are private; within this file only ConvertToGreenDao
     * reads them.
     */
    private Integer getRed() {
        return red;
    }

    private Integer getGreen() {
        return green;
    }

    private Integer getBlue() {
        return blue;
    }

    private Float getAlpha() {
        return alpha;
    }

    public BupaEventFeedUser getFeedUser() {
        return user;
    }

    public TPApp getFeedApp() {
        return tpApp;
    }

    public String getDesc() {
        return desc;
    }

    private String getBadgeImageName() {
        return badgeImageName;
    }

    private String getBadgeLabelText() {
        return badgeLabelText;
    }

    private String getBadgeOverlayImage() {
        return badgeOverlayImage;
    }

    private Integer getOverlay() {
        return overlay;
    }

    public Integer getBcid() {
        return bcid;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public Boolean getIsPrivate() {
        return isPrivate;
    }

    /**
     * converter <b>BupaEventFeed</b> to <b>eventFeed</b>
     * @param feeds - input array of feeds
     * @return list of eventFeeds
     */
    public static List<eventFeed> ConvertToGreenDao(BupaEventFeed[] feeds)
    {
        // Builds one eventFeed per input in array order. An empty array gives an empty list, and a
        // null array throws NullPointerException.
        List<eventFeed> res = new ArrayList<>();

        for (int i = 0; i < feeds.length;i++)
        {
            // This changes the caller's object: a null tailoredContent becomes an
            // EventTailoredContent with all four values "-1", and that placeholder stays on the
            // input after the call.
            if(feeds[i].getTailoredContent() == null) //Placeholder content when none was received
                feeds[i].setTailoredContent(new EventTailoredContent("-1", "-1", "-1", "-1"));


            // The arguments are positional and must follow the eventFeed constructor's parameter
            // order. The user and the app are reduced to their ids, so every feed needs a non-null
            // user and app here. Feeds rebuilt from a Parcel have both set to null, so they throw
            // NullPointerException at this point.
            res.add(new eventFeed(
                    feeds[i].getId(),
                    feeds[i].getLikes(),
                    feeds[i].getIOSImgName(),
                    feeds[i].getXppoints(),
                    feeds[i].getTS(),
                    feeds[i].getLiked(),
                    feeds[i].getRed(),
                    feeds[i].getGreen(),
                    feeds[i].getBlue(),
                    feeds[i].getAlpha(),
                    feeds[i].getDesc(),
                    feeds[i].getBadgeImageName(),
                    feeds[i].getBadgeLabelText(),
                    feeds[i].getBadgeOverlayImage(),
                    feeds[i].getOverlay(),
                    feeds[i].getBcid(),
                    feeds[i].getGoalCategory(),
                    feeds[i].getCampaignId(),
                    feeds[i].getIsMe(),
                    feeds[i].getIsPrivate(),
                    feeds[i].getTotalGroupEvents(),
                    feeds[i].getGroupCategoryList(),
                    feeds[i].getGroupPoints(),
                    feeds[i].isValidOnHomeFragment(),
                    feeds[i].isValidOnFriendsFragment(),
                    feeds[i].isValidOnProfileFragment(),
                    feeds[i].getFeedUser().getUserID(),
                    feeds[i].getFeedApp().getID(),
                    feeds[i].getLikedUserImages(),
                    feeds[i].getGid(),
                    feeds[i].getTailoredContent().getTitle(),
                    feeds[i].getTailoredContent().getDescription(),
                    feeds[i].getTailoredContent().getLink(),
                    feeds[i].getTailoredContent().getImageurl()
            ));
        }
        return res;
    }


    /**
     * Constructor
     * @param id - id (Long)
     * @param likes - number of likes (Integer)
     * @param iosImgName  - iOS image file name (string)
     * @param xppoints - XP points
     * @param ts - time stamp
     * @param liked - integer indicator
     * @param red - colour red (Integer)
     * @param green - colour green (Integer)
     * @param blue - colour blue (Integer)
     * @param alpha - colour alpha (Float)
     * @param user - user
     * @param desc - description (String)
     */
    public BupaEventFeed(  Long id, Integer likes, String iosImgName,
                           Integer xppoints, Date ts, TPApp tpApp, Integer liked,
                           Integer red, Integer green, Integer blue, Float alpha,
                           BupaEventFeedUser user, String desc,
                           String badgeImageName, String badgeLabelText,
                           String badgeOverlayImage, Integer overlay,
                           Integer bcid, Integer campaignId,
                           String badgeImageNameSmall, String badgeImageNameLarge,
                           String goalCategory, boolean isMe, Boolean isPrivate,
                           Integer totalGroupEvents, String groupsIcoListS, Integer groupPoints,
                           boolean validOnHomeFragment, boolean validOnFriendsFragment, boolean validOnProfileFragment,
                           String likedUserImages, Integer gid,
                           EventTailoredContent tailoredContent) {
        // Stores every argument as passed, with no null checks or defaults. tpApp is the sixth
        // parameter, between ts and liked, unlike the field order, and groupsIcoListS is stored in
        // groupCategoryList.
        this.id = id;
        this.likes = likes;
        this.iosImgName = iosImgName;
        this.xppoints = xppoints;
        this.ts = ts;
        this.tpApp = tpApp;
        this.liked = liked;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.user = user;
        this.desc = desc;
        this.badgeImageName = badgeImageName;
        this.badgeLabelText = badgeLabelText;
        this.badgeOverlayImage = badgeOverlayImage;
        this.overlay = overlay;
        this.bcid = bcid;
        this.campaignId = campaignId;
        this.badgeImageNameSmall = badgeImageNameSmall;
        this.badgeImageNameLarge = badgeImageNameLarge;
        this.goalCategory = goalCategory;
        this.isPrivate = isPrivate;
        this.isMe = isMe;
        this.totalGroupEvents = totalGroupEvents;
        this.groupCategoryList = groupsIcoListS;
        this.groupPoints = groupPoints;
        this.validOnHomeFragment = validOnHomeFragment;
        this.validOnFriendsFragment = validOnFriendsFragment;
        this.validOnProfileFragment = validOnProfileFragment;
        this.likedUserImages = likedUserImages;
        this.gid = gid;
        this.tailoredContent = tailoredContent;
    }

    public Integer getTotalGroupEvents(){
        return this.totalGroupEvents;
    }
    public String getGroupCategoryList(){
        return this.groupCategoryList;
    }
    public Integer getGroupPoints(){
        return this.groupPoints;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    private boolean isValidOnHomeFragment() { return validOnHomeFragment; }
    /**
     * The screen flags have public setters but private getters; their values reach other code only
     * through the Parcel and ConvertToGreenDao.
     */
    public void setValidOnHomeFragment(boolean validOnHomeFragment) { this.validOnHomeFragment = validOnHomeFragment; }
    private boolean isValidOnFriendsFragment() { return validOnFriendsFragment; }
    public void setValidOnFriendsFragment(boolean validOnFriendsFragment) { this.validOnFriendsFragment = validOnFriendsFragment; }
    private boolean isValidOnProfileFragment() { return validOnProfileFragment; }
    public void setValidOnProfileFragment(boolean validOnProfileFragment) { this.validOnProfileFragment = validOnProfileFragment; }

    public Integer getGid() {
        return gid;
    }
    public String getLikedUserImages() {
        return likedUserImages;
    }

    public EventTailoredContent getTailoredContent() {
        return tailoredContent;
    }
    /**
     * Private because only ConvertToGreenDao assigns content here, and only the placeholder.
     */
    private void setTailoredContent(final EventTailoredContent tailoredContent) {
        this.tailoredContent = tailoredContent;
    }

}
