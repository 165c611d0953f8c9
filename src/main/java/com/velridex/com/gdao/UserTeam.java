/*
 * Holds one team's settings and counts as a plain object of 20 boxed fields, each with a getter
 * and a setter. Null in any field means the value is unset. An object is built empty, with only
 * its id, or with all 20 values by position. The setters then change values one at a time, without
 * checks or side effects.
 */
package com.velridex.com.gdao;

public class UserTeam {

    /**
     * The only field that has a constructor to itself, so an object can be made with a key alone
     * and filled in later through setters.
     */
    private Long id;
    private String name;
    private String companyKey;
    private Integer memberCount;
    private Integer newMessageCount;
    /**
     * Boxed, so null is a third state apart from false. Unboxing it, as in if
     * (team.getIsCurrent()), throws a NullPointerException.
     */
    private Boolean isCurrent;
    private Boolean isAdmin;
    private String initial;
    private String initialBackgroundColour;
    private Boolean trainerEnabled;
    private Boolean callNurseEnabled;
    private Boolean eapEnabled;
    private Integer socialProviderID;
    /**
     * Held and returned exactly as given; nothing here parses or checks it.
     */
    private String evdeDexJWTtoken;
    private String teamType;
    /**
     * Stored as text, so any leading zeros are kept as given.
     */
    private String pin;
    private Boolean groupChallengeInviteDisabled;
    private String eapPhoneNumber;
    private String eapURL;
    private Boolean healthToolsEnabled;

    /**
     * Leaves every field null.
     */
    public UserTeam() {
    }

    /**
     * Sets only id; the other 19 fields stay null.
     */
    public UserTeam(Long id) {
        this.id = id;
    }

    /**
     * Arguments are matched by position only, and several neighbours share a type, for example the
     * Boolean flags and the String fields. Swapping two of them still compiles but stores each
     * value in the wrong field.
     */
    public UserTeam(Long id, String name, String companyKey, Integer memberCount, Integer newMessageCount, Boolean isCurrent, Boolean isAdmin, String initial, String initialBackgroundColour, Boolean trainerEnabled, Boolean callNurseEnabled, Boolean eapEnabled, Integer socialProviderID, String evdeDexJWTtoken, String teamType, String pin, Boolean groupChallengeInviteDisabled, String eapPhoneNumber, String eapURL, Boolean healthToolsEnabled) {
        this.id = id;
        this.name = name;
        this.companyKey = companyKey;
        this.memberCount = memberCount;
        this.newMessageCount = newMessageCount;
        this.isCurrent = isCurrent;
        this.isAdmin = isAdmin;
        this.initial = initial;
        this.initialBackgroundColour = initialBackgroundColour;
        this.trainerEnabled = trainerEnabled;
        this.callNurseEnabled = callNurseEnabled;
        this.eapEnabled = eapEnabled;
        this.socialProviderID = socialProviderID;
        this.evdeDexJWTtoken = evdeDexJWTtoken;
        this.teamType = teamType;
        this.pin = pin;
        this.groupChallengeInviteDisabled = groupChallengeInviteDisabled;
        this.eapPhoneNumber = eapPhoneNumber;
        this.eapURL = eapURL;
        this.healthToolsEnabled = healthToolsEnabled;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getCompanyKey() {
        return companyKey;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public Integer getNewMessageCount() {
        return newMessageCount;
    }

    /**
     * May return null, so callers that need a plain boolean must handle null first.
     */
    public Boolean getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(Boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    /**
     * Like every Boolean getter here, this can return null, which is not the same as false.
     */
    public Boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getInitial() {
        return initial;
    }

    public String getInitialBackgroundColour() {
        return initialBackgroundColour;
    }

    public Boolean getTrainerEnabled() {
        return trainerEnabled;
    }

    public Boolean getCallNurseEnabled() {
        return callNurseEnabled;
    }

    public Boolean getEapEnabled() {
        return eapEnabled;
    }

    public Integer getSocialProviderID() {
        return socialProviderID;
    }

    public String getEvdeDexJWTtoken() {
        return evdeDexJWTtoken;
    }

    public String getTeamType() {
        return teamType;
    }

    public String getPin() {
        return pin;
    }

    public Boolean getGroupChallengeInviteDisabled() {
        return groupChallengeInviteDisabled;
    }

    public String getEapPhoneNumber() {
        return eapPhoneNumber;
    }

    public String getEapURL() {
        return eapURL;
    }

    public Boolean getHealthToolsEnabled() {
        return healthToolsEnabled;
    }

    /**
     * These setters follow a different order from the fields. Each one replaces its field
     * directly, and a null argument clears the value.
     */
    public void setCallNurseEnabled(Boolean callNurseEnabled) {
        this.callNurseEnabled = callNurseEnabled;
    }

    public void setCompanyKey(String companyKey) {
        this.companyKey = companyKey;
    }

    public void setEapEnabled(Boolean eapEnabled) {
        this.eapEnabled = eapEnabled;
    }

    public void setEapPhoneNumber(String eapPhoneNumber) {
        this.eapPhoneNumber = eapPhoneNumber;
    }

    public void setEapURL(String eapURL) {
        this.eapURL = eapURL;
    }

    /**
     * Replaces the stored string with no check of its content.
     */
    public void setEvdeDexJWTtoken(String evdeDexJWTtoken) {
        this.evdeDexJWTtoken = evdeDexJWTtoken;
    }

    public void setGroupChallengeInviteDisabled(Boolean groupChallengeInviteDisabled) {
        this.groupChallengeInviteDisabled = groupChallengeInviteDisabled;
    }

    public void setHealthToolsEnabled(Boolean healthToolsEnabled) {
        this.healthToolsEnabled = healthToolsEnabled;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setInitialBackgroundColour(String initialBackgroundColour) {
        this.initialBackgroundColour = initialBackgroundColour;
    }

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewMessageCount(Integer newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setSocialProviderID(Integer socialProviderID) {
        this.socialProviderID = socialProviderID;
    }

    public void setTeamType(String teamType) {
        this.teamType = teamType;
    }

    public void setTrainerEnabled(Boolean trainerEnabled) {
        this.trainerEnabled = trainerEnabled;
    }
}
