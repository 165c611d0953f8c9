/*
 * Mutable request object for creating a challenge. It holds the user key, name, trigger, type,
 * target, the opponent user IDs and two select-all flags. Callers fill it through the setters and
 * addChallengeTrigger/addChallengeType, add or remove opponents, then ask isEverythingInitialised
 * before using it. The opponent list is created lazily on the first valid add, or replaced by
 * clearProposedOponents.
 */
package com.velridex.bupa.core.challenge;

import com.velridex.bupa.utility.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class ChallengeToCreateJSON {
    /* [userKey] contains the userkey
     * [name] contains the challenge name.
     * [trigger] contains the selected event.
     * [type] contains the selected time frame.
     * [targetUnit] contains the selected target value.
     * [users] contains the selected users. */

    private String userKey;
    private int id;
    private String name;
    private ChallengeTriggerJSON trigger;
    private ChallengeTypeJSON type;
    private int targetUnit;
    private List<Long> users;
    private boolean IsSelectAllFriends;
    private boolean IsSelectAllTeam;

    public void addRemoveFriend(Long userId, boolean add)
    {
        if (add)
            addFriend(userId);
        else
            removeFriend(userId);
    }

    /**
     * This leaves an empty, non-null list. Readiness then needs either later adds or a select-all
     * flag.
     */
    public void clearProposedOponents() {
        users = new ArrayList<>();
    }

    /**
     * Null and non-positive IDs are silently ignored. Duplicates are kept, so adding 5 twice
     * stores two entries.
     */
    private void addFriend(Long userId) {
        if (userId != null && userId > 0) {

            // Add list of users if empty
            if (users == null) {
                users = new ArrayList<>();
            }

            users.add(userId);
        }
    }
    /**
     * userId is a Long, so remove(Object) is chosen rather than remove(int index). Only the first
     * equal entry is removed, leaving any duplicate behind.
     */
    private void removeFriend(Long userId) {
        if (userId != null) {
            // If list is not null or empty, try and remove friend if found
            if ((users != null) && (users.size() > 0)) {
                users.remove(userId);
            }
        }
    }

    public void addChallengeTrigger(int trigger) {
        this.trigger = new ChallengeTriggerJSON(trigger);
    }

    public void addChallengeType(int type) {
        this.type = new ChallengeTypeJSON(type);
    }

    /**
     * Returns true when all of these hold: the user key is non-empty, trigger and type exist with
     * positive IDs, and users is non-null and either non-empty or backed by a select-all flag.
     * Example: select-all-friends is set and users is an empty list, so the result is true; with
     * users null it is false. Name and targetUnit are not checked. Any exception yields false.
     */
    public boolean isEverythingInitialised() {
        boolean result = false;
        try {
            result = StringHelper.isNotNullOrEmpty(userKey) && (trigger != null) && (trigger.getId() > 0) &&
                     (type != null) && (type.getID() > 0) && (users != null) && ((users.size() > 0)||(isSelectAllFriends()||isSelectAllTeam()));
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    //region Getters and Setters
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
    //endregion

    public ChallengeTypeJSON getType() {
        return type;
    }

    public int getTargetUnit() {
        return targetUnit;
    }

    public void setTargetUnit(int targetUnit) {
        this.targetUnit = targetUnit;
    }

    public List<Long> getUsers() {
        return users;
    }

    public void setUsers(List<Long> users) {
        this.users = users;
    }

    public boolean isSelectAllFriends() {
        return IsSelectAllFriends;
    }

    public void setSelectAllFriends(boolean selectAllFriends) {
        IsSelectAllFriends = selectAllFriends;
    }

    public boolean isSelectAllTeam() {
        return IsSelectAllTeam;
    }

    public void setSelectAllTeam(boolean selectAllTeam) {
        IsSelectAllTeam = selectAllTeam;
    }

    public int getId() {
        return id;
    }

}
