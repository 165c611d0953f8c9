/*
 * Read-only holder of a user's name, numeric user id and profile image URL, with getters only.
 */
package com.velridex.bupa.core;

public class FriendRequestUser {

  private String name;
  private int userId;
  private String profileImageUrl;

  public String getProfileImageUrl() {
    return profileImageUrl;
  }

  public String getName() {
    return name;
  }

  public int getUserId() {
    return userId;
  }
}
