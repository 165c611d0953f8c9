/*
 * Holds an app-upgrade prompt and converts it into an AppVersionCheck entity stamped with a date
 * the caller supplies.
 */
package com.velridex.bupa.core;

import com.velridex.com.gdao.AppVersionCheck;

import java.util.Date;

public class AppVersionCheckUpgradeResponse {
  /**
   * Primitive, so it reads 0 when never set, while the boxed fields stay null.
   */
  private long id;
  private Integer doUpgrade;
  private String title;
  private String message;
  private String buttonText;
  private String downloadLink;
  private Integer expiryInSeconds;
  private String upgradeID; // allows to find out when we already done that upgrade
  private Date date;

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

  public String getUpgradeID() {
    return upgradeID;
  }

  /**
   * Stores the given date on this object as a side effect, then passes all nine values
   * positionally, so their order must match the AppVersionCheck constructor.
   */
  public AppVersionCheck createAppVersionCheckGreenDAO(Date date) {
    this.date = date;
    AppVersionCheck nameUserBadge = new AppVersionCheck();
    nameUserBadge = new AppVersionCheck(this.id, this.doUpgrade, this.title, this.message,
        this.buttonText, this.downloadLink, this.expiryInSeconds, this.upgradeID, this.date);
    return nameUserBadge;
  }
}
