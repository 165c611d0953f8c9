/*
 * Converts people from leaderboard users or team members into selectable ChallengeFriend entries
 * that carry a name, user ID, image URL and a mutable selection flag. The two static factories
 * walk the source list in order and build one entry per element. They pre-select the entry whose
 * ID matches the current user; the team factory can also pre-select every member.
 */
package com.velridex.bupa.core.challenge;

import com.velridex.bupa.core.TeamMember;
import com.velridex.com.gdao.leaderboardUser;

import java.util.ArrayList;
import java.util.List;

public class ChallengeFriend {

    /**
     * Starts false. The factories set it to true for matching entries, and toggleIsSelected flips
     * it afterwards.
     */
    private boolean isUserSelected = false;

    private String name;
    private long userId;
    private String imageURL;

    public ChallengeFriend(String name, long userId, String imgURL) {
        this.name = name;
        this.userId = userId;
        this.imageURL = imgURL;
    }

    public void toggleIsSelected() {
        // Toggles the current value of itself
        isUserSelected = !isUserSelected;
    }

    public boolean getIsUserSelected() {
        return isUserSelected;
    }

    public void setUserSelected(boolean userSelected) {
        isUserSelected = userSelected;
    }

    public String getName() { return name; }

    public long getUserId() { return userId; }

    public String getImageURL() { return imageURL; }

    /**
     * The output keeps the source order. Because i always equals the current list size, add(i, cf)
     * just appends. An empty source gives an empty list. Example: with myUserID 7 and source IDs
     * [3, 7], the flags come out [false, true].
     */
    public static ArrayList<ChallengeFriend> getChallengeFriends(List<leaderboardUser> source, long myUserID) {
        int sz = source.size();
        ArrayList<ChallengeFriend> cfs = new ArrayList<>(sz);
        for (int i = 0; i < sz; ++i) {
            leaderboardUser u = source.get(i);
            ChallengeFriend cf = new ChallengeFriend(u.getName(), u.getUserID(), u.getImageURL());

            // Test to see if current user is found in friend list
            if (cf.getUserId() == myUserID) {
                cf.setUserSelected(true);
            }
            cfs.add(i, cf);
        }

        return cfs;
    }

    /**
     * With isChecked true, every member is marked selected. With false, only an entry whose ID
     * equals myUserID is marked.
     */
    public static ArrayList<ChallengeFriend> getChallengeTeam(List<TeamMember> source, long myUserID, boolean isChecked) {
        int sz = source.size();
        ArrayList<ChallengeFriend> cfs = new ArrayList<>(sz);
        for (int i = 0; i < sz; ++i) {
            TeamMember t = source.get(i);
            ChallengeFriend cf = new ChallengeFriend(t.getName(), t.getUserId(), t.getImageURL());

            // Test to see if current user is found in friend list
            if ((cf.getUserId() == myUserID) | isChecked) {
                cf.setUserSelected(true);
            }
            cfs.add(i, cf);
        }

        return cfs;
    }
}
