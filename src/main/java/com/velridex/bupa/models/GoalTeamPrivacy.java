/*
 * Row model pairing each of the user's teams with a mutable selected flag for goal privacy, plus
 * the team's initial, colour and name for display. Entries are only built through
 * createListOfGoalTeamPrivacy, since the constructor is private.
 */
package com.velridex.bupa.models;

import com.velridex.com.gdao.UserTeam;

import java.util.ArrayList;
import java.util.List;

public class GoalTeamPrivacy {

    private String initial, initialBackgroundColour, name;
    private long teamID;
    private boolean selected;

    private GoalTeamPrivacy(long teamID, String initial, String initialBackgroundColour, String name, boolean selected) {
        this.teamID = teamID;
        this.initial = initial;
        this.initialBackgroundColour = initialBackgroundColour;
        this.name = name;
        this.selected = selected;
    }

    /**
     * A team is selected unless its id is in privateTeamIds. Example: teams with ids 3 and 7 and
     * privateTeamIds [7] give 3 selected and 7 not. Null or empty userTeams gives an empty list;
     * otherwise privateTeamIds must not be null. Output order follows userTeams.
     */
    public static List<GoalTeamPrivacy> createListOfGoalTeamPrivacy(List<UserTeam> userTeams, List<Long> privateTeamIds) {
        ArrayList<GoalTeamPrivacy> listOfGoalTeams = new ArrayList<>();
        if (userTeams == null || userTeams.isEmpty()) {
            return listOfGoalTeams;
        }
        for (int i = 0; i < userTeams.size(); i++) {
            UserTeam userTeam = userTeams.get(i);
            boolean selected;
            if (privateTeamIds.contains(userTeam.getId())) {
                selected = false;
            } else {
                selected = true;
            }
            listOfGoalTeams.add(new GoalTeamPrivacy(userTeam.getId(), userTeam.getInitial(), userTeam.getInitialBackgroundColour(), userTeam.getName(), selected));
        }

        return listOfGoalTeams;
    }

    public String getInitial() {
        return initial;
    }

    public String getInitialBackgroundColour() {
        return initialBackgroundColour;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only this row object changes; nothing is written back to the team or the private-id list.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getTeamID() {
        return teamID;
    }
}
