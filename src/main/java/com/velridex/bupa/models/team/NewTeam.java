package com.velridex.bupa.models.team;

/**
 * Body of api/company/CreateTeam: the creating user, the team's name and pin, and the answers to
 * the three team questions (the third can be null).
 */
public class NewTeam {

    /**
     * Most fields have only setters; they are read only when the body is serialized.
     */
    private String userKey;
    private String teamName;
    private String teamPin;
    private String firstAnswer;
    private String secondAnswer;
    private String thirdAnswer;

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamPin(String teamPin) {
        this.teamPin = teamPin;
    }

    public String getFirstAnswer() {
        return firstAnswer;
    }

    public void setFirstAnswer(String firstAnswer) {
        this.firstAnswer = firstAnswer;
    }

    public void setSecondAnswer(String secondAnswer) {
        this.secondAnswer = secondAnswer;
    }

    /**
     * Null when the third question was not answered, so callers must check before using it.
     */
    public String getThirdAnswer() {
        return thirdAnswer;
    }

    public void setThirdAnswer(String thirdAnswer) {
        this.thirdAnswer = thirdAnswer;
    }
}
