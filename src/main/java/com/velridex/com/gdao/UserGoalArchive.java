/*
 * Holds one archived goal as read from JSON by Gson, where SerializedName maps the short keys
 * ugid, gid, gfid and usgid onto id, goalID, goalFrequencyID and userSelectedGoalID. Start, end
 * and archive dates are kept as raw strings, with no parsing here. Team privacy is held twice, as
 * a comma-separated string and as a long array. These two fields are separate and meet only
 * through setPrivacyTeamIdsCSVfromLongArray. Nearly every field has a setter, so callers can fill
 * or adjust instances piece by piece after construction.
 */
package com.velridex.com.gdao;

import com.google.gson.annotations.SerializedName;
import com.velridex.bupa.utility.StringHelper;

public class UserGoalArchive {

	/**
	 * The JSON key ugid fills the id, which is a Long here while the other ids are Integer.
	 */
	@SerializedName("ugid")
    private Long id;
	
    @SerializedName("gid")
    private Integer goalID;
   
	private Integer eventsCompleted;
	private Integer requiredEvents;
	
    /**
     * Held as an Integer, unlike the Boolean field of the same name in UserGoal, so callers
     * compare numbers rather than test a flag.
     */
    private Integer completeToday;
	
	@SerializedName("gfid")
	private Integer goalFrequencyID;
	
	private Integer order;
    private String goalCategory;
    
    /**
     * Kept exactly as the JSON text; no date format is enforced here.
     */
    private String goalEndDate;
    private String goalStartDate;
    
    private Integer eventPoints;
    private Integer goalCompletePoints;

	@SerializedName("usgid")
	private Integer userSelectedGoalID;
	private Integer displayOrder;

	private Integer currentStreak;
	private Integer maxStreak;

	private String userKey;
	
	/**
	 * Filled by Gson from the isPrivate key; no setter exists for it.
	 */
	private Boolean isPrivate;
	
	private String description;
	
	/**
	 * The JSON key goalCategoryId, with a lower-case d, maps onto this field whose name ends in
	 * ID.
	 */
	@SerializedName("goalCategoryId")
	private Integer goalCategoryID;
	
	private Boolean popular;
	private String category;
	private Boolean isCustom;
	private String archiveDate;
	private Integer archiveStreak;

	private Integer goalTarget;
	private Boolean createdByAdmin;
	/**
	 * Comma separated list of team IDs as a String
	 */
	private String privacyTeamIdsCSV;
	/**
	 * Team IDs as an array
	 */
	private long[] privacyTeamIDs;

    public UserGoalArchive() {
    }

	/**
	 * Values are stored positionally without checks, so nulls pass straight through, and the
	 * privacy ids are taken only in their CSV form.
	 */
	public UserGoalArchive(Long id, Integer goalID, Integer eventsCompleted, Integer requiredEvents, Integer completeToday, Integer goalFrequencyID, Integer order, String goalCategory, String goalEndDate, String goalStartDate, Integer eventPoints, Integer goalCompletePoints, Integer userSelectedGoalID, Integer displayOrder, Integer currentStreak, Integer maxStreak, String userKey, String description, Integer goalCategoryID, Boolean popular, String category, Boolean isCustom, String archiveDate, Integer archiveStreak, Integer goalTarget, Boolean createdByAdmin, String privacyTeamIdsCSV) {
		this.id = id;
		this.goalID = goalID;
		this.eventsCompleted = eventsCompleted;
		this.requiredEvents = requiredEvents;
		this.completeToday = completeToday;
		this.goalFrequencyID = goalFrequencyID;
		this.order = order;
		this.goalCategory = goalCategory;
		this.goalEndDate = goalEndDate;
		this.goalStartDate = goalStartDate;
		this.eventPoints = eventPoints;
		this.goalCompletePoints = goalCompletePoints;
		this.userSelectedGoalID = userSelectedGoalID;
		this.displayOrder = displayOrder;
		this.currentStreak = currentStreak;
		this.maxStreak = maxStreak;
		this.userKey = userKey;
		this.isPrivate = isPrivate;
		this.description = description;
		this.goalCategoryID = goalCategoryID;
		this.popular = popular;
		this.category = category;
		this.isCustom = isCustom;
		this.archiveDate = archiveDate;
		this.archiveStreak = archiveStreak;
		this.goalTarget = goalTarget;
		this.createdByAdmin = createdByAdmin;
		this.privacyTeamIdsCSV = privacyTeamIdsCSV;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getGoalID() {
		return goalID;
	}

	public void setGoalID(Integer goalID) {
		this.goalID = goalID;
	}

	public Integer getEventsCompleted() {
		return eventsCompleted;
	}

	public void setEventsCompleted(Integer eventsCompleted) {
		this.eventsCompleted = eventsCompleted;
	}

	public Integer getRequiredEvents() {
		return requiredEvents;
	}

	public Integer getCompleteToday() {
		return completeToday;
	}

	public Integer getGoalFrequencyID() {
		return goalFrequencyID;
	}

	public Integer getOrder() {
		return order;
	}

	public String getGoalCategory() {
		return goalCategory;
	}

	public String getGoalEndDate() {
		return goalEndDate;
	}

	public String getGoalStartDate() {
		return goalStartDate;
	}

	public Integer getEventPoints() {
		return eventPoints;
	}

	public Integer getGoalCompletePoints() {
		return goalCompletePoints;
	}

	public Integer getUserSelectedGoalID() {
		return userSelectedGoalID;
	}

	public Integer getDisplayOrder() {
		return displayOrder;
	}

	public Integer getCurrentStreak() {
		return currentStreak;
	}

	public Integer getMaxStreak() {
		return maxStreak;
	}

	public String getUserKey() {
		return userKey;
	}

	public Boolean getIsPrivate() {
		return isPrivate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getGoalCategoryID() {
		return goalCategoryID;
	}

	public Boolean getPopular() {
		return popular;
	}

	public String getCategory() {
		return category;
	}

	public Boolean getIsCustom() {
		return isCustom;
	}

	public String getArchiveDate() {
		return archiveDate;
	}

	public Integer getArchiveStreak() {
		return archiveStreak;
	}

	public Integer getGoalTarget() {
		return goalTarget;
	}

	public void setGoalTarget(Integer goalTarget) {
		this.goalTarget = goalTarget;
	}

	public Boolean getCreatedByAdmin() {
		return createdByAdmin;
	}

	public String getPrivacyTeamIdsCSV() {
		return privacyTeamIdsCSV;
	}

	public void setPrivacyTeamIdsCSV(String privacyTeamIdsCSV) {
		this.privacyTeamIdsCSV = privacyTeamIdsCSV;
	}

	/**
	 * Overwrites the CSV string with StringHelper's rendering of the given array; the array field
	 * itself is not touched, so pass getPrivacyTeamIDs() here to derive one form from the other.
	 */
	public void setPrivacyTeamIdsCSVfromLongArray(long[] ls) {
		privacyTeamIdsCSV = StringHelper.getCSVStringfromLongArray(ls);
	}

	/**
	 * Returns the stored array itself, so changing its elements changes this object.
	 */
	public long[] getPrivacyTeamIDs() {
		return privacyTeamIDs;
	}

    public void setArchiveDate(String archiveDate) {
        this.archiveDate = archiveDate;
    }

    public void setArchiveStreak(Integer archiveStreak) {
        this.archiveStreak = archiveStreak;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Accepts any Integer, including null; no range is checked here.
     */
    public void setCompleteToday(Integer completeToday) {
        this.completeToday = completeToday;
    }

    public void setCreatedByAdmin(Boolean createdByAdmin) {
        this.createdByAdmin = createdByAdmin;
    }

    public void setCurrentStreak(Integer currentStreak) {
        this.currentStreak = currentStreak;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setEventPoints(Integer eventPoints) {
        this.eventPoints = eventPoints;
    }

    public void setGoalCategory(String goalCategory) {
        this.goalCategory = goalCategory;
    }

    public void setGoalCategoryID(Integer goalCategoryID) {
        this.goalCategoryID = goalCategoryID;
    }

    public void setGoalCompletePoints(Integer goalCompletePoints) {
        this.goalCompletePoints = goalCompletePoints;
    }

    public void setGoalEndDate(String goalEndDate) {
        this.goalEndDate = goalEndDate;
    }

    public void setGoalFrequencyID(Integer goalFrequencyID) {
        this.goalFrequencyID = goalFrequencyID;
    }

    public void setGoalStartDate(String goalStartDate) {
        this.goalStartDate = goalStartDate;
    }

    public void setIsCustom(Boolean isCustom) {
        this.isCustom = isCustom;
    }

    public void setMaxStreak(Integer maxStreak) {
        this.maxStreak = maxStreak;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setPopular(Boolean popular) {
        this.popular = popular;
    }

    public void setRequiredEvents(Integer requiredEvents) {
        this.requiredEvents = requiredEvents;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setUserSelectedGoalID(Integer userSelectedGoalID) {
        this.userSelectedGoalID = userSelectedGoalID;
    }
}
