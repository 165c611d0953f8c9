package com.velridex.com.gdao;

/**
 * One unit offered for a challenge type's right-hand trigger: the text shown on its button and
 * the unit value sent with a new challenge. challengeTypeID links it to its ChallengeType.
 */
public class ChallengeUnit {

    private Long id;
    private String displayUnit;
    private Integer actualUnit;
    /**
     * A primitive with no null state: a unit whose type was never set keeps 0 and is found only by
     * a query for type id 0.
     */
    private long challengeTypeID;

    public ChallengeUnit() {
    }

    public ChallengeUnit(Long id, String displayUnit, Integer actualUnit, long challengeTypeID) {
        this.id = id;
        this.displayUnit = displayUnit;
        this.actualUnit = actualUnit;
        this.challengeTypeID = challengeTypeID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDisplayUnit() {
        return displayUnit;
    }

    public Integer getActualUnit() {
        return actualUnit;
    }

    public long getChallengeTypeID() {
        return challengeTypeID;
    }

    /**
     * Must be set to the owning ChallengeType's id before insert, or the unit is missing from that
     * type's list.
     */
    public void setChallengeTypeID(long challengeTypeID) {
        this.challengeTypeID = challengeTypeID;
    }

}
