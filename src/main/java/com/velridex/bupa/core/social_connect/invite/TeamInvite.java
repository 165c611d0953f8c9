/*
 * Getter-only record of a team invite's id, name, profile image URL, team name and team PIN; it
 * declares no constructor or setters.
 */
package com.velridex.bupa.core.social_connect.invite;

public class TeamInvite {

    private int inviteId;
    private String name;
    private String profileImageUrl;
    private String teamName;
    private String teamPin;

    public int getInviteId() {
        return inviteId;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamPin() {
        return teamPin;
    }

}
