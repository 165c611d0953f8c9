/*
 * Defines the four social-connect tabs, each with a numeric position ID and a display title.
 */
package com.velridex.bupa.constants;

public enum SocialConnectTabs {
  SEARCH(0, "Search"),
  CONTACTS(1, "Contacts"),
  SOCIAL_CONNECT(2, ""),
  INVITE(3, "Invite");

  private final int tabID;
  private final String title;

  SocialConnectTabs(int tabID, String title) {
    this.tabID = tabID;
    this.title = title;
  }

  public int getTabID() {
    return tabID;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Maps an ID back to its tab; any ID outside 0 to 3, such as -1 or 7, falls back to SEARCH
   * instead of failing.
   */
  public static SocialConnectTabs tabIDToSocialConnectTab(int value) {
    switch (value) {
      case 0: return SEARCH;
      case 1: return CONTACTS;
      case 2: return SOCIAL_CONNECT;
      case 3: return INVITE;
      default: return SEARCH;
    }
  }
}
