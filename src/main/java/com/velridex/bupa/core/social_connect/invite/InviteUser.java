package com.velridex.bupa.core.social_connect.invite;

/**
 * A user who can be invited to the current team, from InviteSearch or GetFriendsForInvite.
 * status 1 means already a team member and 2 already invited. selected is local state only.
 * Placeholder rows of the invite list carry a non-positive userId: -1 for "no search result"
 * (with the search text as name) and -2 for "no friends".
 */
public class InviteUser {

    private int userId;
    private String name;
    private String profileImageUrl;
    private int mutualTeams;
    private int status;
    /**
     * Marked transient so Java serialization and Gson's default settings leave it out; it is never
     * read from or sent to the server.
     */
    private transient boolean selected;

    public InviteUser() {
    }

    /**
     * Only the id and name are set; the other fields stay 0 or null, so status reads 0, neither a
     * member nor invited.
     */
    public InviteUser(int userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public int getMutualTeams() {
        return mutualTeams;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
