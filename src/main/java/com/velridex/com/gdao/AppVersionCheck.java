/*
 * Holds one version check answer as an entity. AppVersionCheckDao builds it through the full
 * constructor when reading a row and reads it through the getters when writing; setId is its only
 * setter.
 */
package com.velridex.com.gdao;

import java.util.Date;

/**
 * The last app version check answer, stored with the date it was received so MainActivity can ask
 * again once expiryInSeconds have passed. doUpgrade 1 means an upgrade must be shown.
 */
public class AppVersionCheck {

    /**
     * Null until the row is inserted; the DAO then stores the new rowid here.
     */
    private Long id;
    private Integer doUpgrade;
    private String title;
    private String message;
    private String buttonText;
    private String downloadLink;
    private Integer expiryInSeconds;
    private String upgradeID;
    /**
     * Kept in the DATE column as milliseconds since the epoch.
     */
    private Date date;

    public AppVersionCheck() {
    }

    /**
     * Argument order matches the column order the DAO reads.
     */
    public AppVersionCheck(Long id, Integer doUpgrade, String title, String message, String buttonText, String downloadLink, Integer expiryInSeconds, String upgradeID, Date date) {
        this.id = id;
        this.doUpgrade = doUpgrade;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.downloadLink = downloadLink;
        this.expiryInSeconds = expiryInSeconds;
        this.upgradeID = upgradeID;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDoUpgrade() {
        return doUpgrade;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public Integer getExpiryInSeconds() {
        return expiryInSeconds;
    }

    public String getUpgradeID() {
        return upgradeID;
    }

    public Date getDate() {
        return date;
    }
}
