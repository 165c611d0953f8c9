/*
 * Holds one third-party app record that arrives from JSON through Gson, is stored by
 * ThirdPartyAppDao, and can be passed between Android components as a Parcelable. Gson fills
 * fields by their SerializedName keys, and the DAO rebuilds instances through the full
 * constructor. On the Parcel path, writeToParcel writes the fields and the private Parcel
 * constructor reads them back in the same order. Only id, connected and sleepPrivacy have setters,
 * so the other values are fixed once an instance is built.
 */
package com.velridex.com.gdao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ThirdPartyApp implements Parcelable{

	/**
	 * Built by appending this class's fully qualified name to a fixed prefix, so the value changes
	 * if the class is renamed or moved to another package.
	 */
	public static final String PARCELABLE_ID = "com.bupa.boost.parcel" + ThirdPartyApp.class.getName();

	/**
	 * Gson fills id from the JSON key appID; fields without SerializedName, such as positionID,
	 * use their own field name as the key.
	 */
	@SerializedName("appID")
    private Long id;
    private Integer positionID;
    private String deviceAlertText;
    private String downloadLink;
    @SerializedName("imgname")
    private String imgName;
    @SerializedName("imgURL")
    private String imgURLString;
    @SerializedName("longdesc")
    private String longDesc;
    private String name;
    @SerializedName("shortdesc")
    private String shortDesc;
    private String url;
    private Integer connected;
    private Boolean isSleepProvider;
    private Boolean sleepPrivacy;
    private Boolean isStepsProvider;
    private Boolean isSelectedStepsProvider;

    public ThirdPartyApp() {
    }

    /**
     * Parameter order differs from field order, with connected third, and matches the column order
     * that ThirdPartyAppDao.readEntity passes, so the two must change together.
     */
    public ThirdPartyApp(Long id, Integer positionID, Integer connected, String deviceAlertText, String downloadLink, String imgName, String imgURLString, String longDesc, String name, String shortDesc, String url, Boolean isSleepProvider, Boolean sleepPrivacy, Boolean isStepsProvider, Boolean isSelectedStepsProvider) {
        this.id = id;
        this.positionID = positionID;
        this.connected = connected;
        this.deviceAlertText = deviceAlertText;
        this.downloadLink = downloadLink;
        this.imgName = imgName;
        this.imgURLString = imgURLString;
        this.longDesc = longDesc;
        this.name = name;
        this.shortDesc = shortDesc;
        this.url = url;
        this.isSleepProvider = isSleepProvider;
        this.sleepPrivacy = sleepPrivacy;
        this.isStepsProvider = isStepsProvider;
        this.isSelectedStepsProvider = isSelectedStepsProvider;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPositionID() {
        return positionID;
    }

    public Integer getConnected() {
        return connected;
    }

    public void setConnected(Integer connected) {
        this.connected = connected;
    }

    public String getDeviceAlertText() {
        return deviceAlertText;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getImgName() {
        return imgName;
    }

    public String getImgURLString() {
        return imgURLString;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public String getName() {
        return name;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getUrl() {
        return url;
    }

    public Boolean getIsSleepProvider() {
        return isSleepProvider;
    }

    public Boolean getSleepPrivacy() {
        return sleepPrivacy;
    }

    public void setSleepPrivacy(Boolean sleepPrivacy) {
        this.sleepPrivacy = sleepPrivacy;
    }

    public Boolean getIsStepsProvider() {
        return isStepsProvider;
    }

    public Boolean getIsSelectedStepsProvider() {
        return isSelectedStepsProvider;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is a contract with the Parcel constructor below: each value
        // must be read back with the matching type at the same position, or every later field
        // shifts.
        dest.writeLong( id );
        dest.writeInt(positionID);
        dest.writeString(deviceAlertText);
        dest.writeString(downloadLink);
        dest.writeString(imgName);
        dest.writeString(imgURLString);
        dest.writeString(longDesc);
        dest.writeString(name);
        dest.writeString(shortDesc);
        dest.writeString(url);
        dest.writeInt( connected );
        // Each Boolean flag travels as one byte; null and false both go out as 0, so a null flag
        // comes back as false.
        dest.writeByte((byte) (isSleepProvider != null && isSleepProvider ? 1 : 0));
        dest.writeByte((byte) (sleepPrivacy != null && sleepPrivacy ? 1 : 0));
        dest.writeByte((byte) (isStepsProvider != null && isStepsProvider ? 1 : 0));
    }

    /**
     * Android looks up this field by name to rebuild instances; createFromParcel hands the parcel
     * to the private constructor, and newArray returns a null-filled array of the requested size.
     */
    public static final Creator<ThirdPartyApp> CREATOR = new Creator<ThirdPartyApp>() {
        @Override
        public ThirdPartyApp createFromParcel(Parcel in) {
            return new ThirdPartyApp(in);
        }

        @Override
        public ThirdPartyApp[] newArray(int size) {
            return new ThirdPartyApp[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote; any byte other than 0 becomes true.
     */
    private ThirdPartyApp(Parcel in) {
        id = in.readLong();
        positionID = in.readInt();
        deviceAlertText = in.readString();
        downloadLink = in.readString();
        imgName = in.readString();
        imgURLString = in.readString();
        longDesc = in.readString();
        name = in.readString();
        shortDesc = in.readString();
        url = in.readString();
        connected = in.readInt();
        isSleepProvider = in.readByte() != 0;
        sleepPrivacy = in.readByte() != 0;
        isStepsProvider = in.readByte() != 0;
    }
}
