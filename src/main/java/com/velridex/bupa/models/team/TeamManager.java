/*
 * Answers questions about the current team from the local database, falling back to a placeholder
 * team with ID 0 that is not an admin when none is stored.
 */
package com.velridex.bupa.models.team;

import android.content.Context;

import com.google.common.base.Optional;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.UserTeam;

import java.util.List;

public class TeamManager {

    public static boolean isTeamAdmin() {
        return T5DBHelper.getCurrentTeam().or(Optional.of(TeamManager.getDefaultTeam())).get().getIsAdmin();
    }

    public static boolean isInviteTeamGroupChallengesDisabled() {
        // The disabled flag is a nullable Boolean, so null counts as not disabled.
        return T5DBHelper.getCurrentTeam().or(Optional.of(TeamManager.getDefaultTeam())).get().getGroupChallengeInviteDisabled()
                != null && T5DBHelper.getCurrentTeam().or(Optional.of(TeamManager.getDefaultTeam())).get().getGroupChallengeInviteDisabled();
    }

    private static UserTeam getDefaultTeam() {
        UserTeam defaultTeam = new UserTeam(0L);
        defaultTeam.setIsAdmin(false);
        return defaultTeam;
    }

    public static boolean shouldShowLeaveTeam(Context context) {
        return true;
    }

    public static boolean hasTeams() {
        List<UserTeam> userTeams = T5DBHelper.getUserTeams();
        // A null list and an empty list both mean no teams.
        return userTeams != null && !userTeams.isEmpty();
    }
}
