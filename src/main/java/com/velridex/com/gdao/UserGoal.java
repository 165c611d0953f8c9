/*
 * Holds one user goal's progress, streak, category and privacy values, built through the all-field
 * constructor, with setters only for id, eventsCompleted and completeToday. Its one piece of
 * logic, getIsPrivate, compares the comma-separated privacyTeamIDs string against the id of the
 * current team, which it looks up through T5DBHelper.
 */
package com.velridex.com.gdao;

import com.google.common.base.Strings;
import com.velridex.bupa.utility.T5DBHelper;

import java.util.Arrays;
import java.util.Date;

public class UserGoal {
	
    private Long id;

    private Integer ugid;
    
    private Integer gid;
    
    private Integer eventsCompleted;
    
    private Integer requiredEvents;
    
    private Boolean completeToday;
    
    private Integer gfid;
    private Integer order;

    private String goalCategory;

    private Integer usgid;
    
    private Integer displayOrder;

    private Integer currentStreak;
    private Integer maxStreak;
    
    private Integer goalId;
    
    private String description;
    
    private Integer goalCategoryId;
    
    private String category;
    private Date date;
    
    /**
     * Comma-separated team ids kept as one string and parsed only when getIsPrivate is called.
     */
    private String privacyTeamIDs;
    
    private Integer goalTarget;

    private Boolean createdByAdmin;

    public UserGoal() {
    }

    public UserGoal(Long id, Integer ugid, Integer gid, Integer eventsCompleted, Integer requiredEvents, Boolean completeToday, Integer gfid, Integer order, String goalCategory, Integer usgid, Integer displayOrder, Integer currentStreak, Integer maxStreak, Integer goalId, String description, Integer goalCategoryId, String category, Date date, String privacyTeamIDs, Integer goalTarget, Boolean createdByAdmin) {
		this.id = id;
		this.ugid = ugid;
		this.gid = gid;
		this.eventsCompleted = eventsCompleted;
		this.requiredEvents = requiredEvents;
		this.completeToday = completeToday;
		this.gfid = gfid;
		this.order = order;
		this.goalCategory = goalCategory;
		this.usgid = usgid;
		this.displayOrder = displayOrder;
		this.currentStreak = currentStreak;
		this.maxStreak = maxStreak;
		this.goalId = goalId;
		this.description = description;
		this.goalCategoryId = goalCategoryId;
		this.category = category;
		this.date = date;
		this.privacyTeamIDs = privacyTeamIDs;
		this.goalTarget = goalTarget;
		this.createdByAdmin = createdByAdmin;
	}

	public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUgid() {
        return ugid;
    }


    public Integer getGid() {
        return gid;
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

    public Boolean getCompleteToday() {
        return completeToday;
    }

    public void setCompleteToday(Boolean completeToday) {
        this.completeToday = completeToday;
    }

    public Integer getGfid() {
        return gfid;
    }

    public Integer getOrder() {
        return order;
    }

    public String getGoalCategory() {
        return goalCategory;
    }

    public Integer getUsgid() {
        return usgid;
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

    public Integer getGoalId() {
		return goalId;
	}

	public String getDescription() {
		return description;
	}

	public Integer getGoalCategoryId() {
		return goalCategoryId;
	}

	public String getCategory() {
		return category;
	}

	public Date getDate() {
		return date;
	}

	public String getPrivacyTeamIDs() {
		return privacyTeamIDs;
	}

	public Integer getGoalTarget() {
		return goalTarget;
	}

	public Boolean getCreatedByAdmin() {
		return createdByAdmin;
	}



	/**
	 * Indicates whether this goal is private to the current team.
	 */
	public boolean getIsPrivate() {
		// A null or empty list of privacy ids means the goal is not private, so the current team
		// is never looked up.
		if(Strings.isNullOrEmpty(getPrivacyTeamIDs()))
			return false;
		// When there is no current team, the goal counts as not private.
		if(T5DBHelper.getCurrentTeam().isPresent()) {
			// split keeps the text between commas exactly as it is, so the ids must have no
			// spaces: "3, 7" gives " 7", which would not equal "7".
			String[] ids = privacyTeamIDs.split(",");
			// The current team is fetched again and cast to UserTeam, and its id is turned into
			// text so it can be compared with the split strings.
			String teamId = String.valueOf(((UserTeam) T5DBHelper.getCurrentTeam().get()).getId());
			// This is an exact string match: with "3,7,12" and current team id 7 the result is
			// true, while team 1 gives false even though "12" contains a 1.
			return Arrays.asList(ids).contains(teamId);
		} else {
			return false;
		}
	}
}
