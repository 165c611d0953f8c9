/*
 * Holder for a list of challenge detail users plus a user count. This class only reads the two
 * fields and never assigns them.
 */
package com.velridex.bupa.core.challenge;

import com.velridex.com.gdao.ChallengeDetailsUser;

import java.util.List;

public class ChallengeMembersLeaderboard {
    private List<ChallengeDetailsUser> leaderboard;
    private int numUsers;

    public List<ChallengeDetailsUser> getLeaderboard() {
        return leaderboard;
    }

    public int getNumUsers() {
        return numUsers;
    }
}
