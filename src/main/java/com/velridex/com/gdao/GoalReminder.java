package com.velridex.com.gdao;

import com.velridex.bupa.core.DaysInWeek;

/**
 * A daily reminder for one goal, keyed by the goal id. The day flags say on which weekdays
 * NotificationAlarmHandler shows it; hour and minute are when the alarm repeats.
 */
public class GoalReminder {

    /**
     * id is the goal id, not an assigned row id, so each goal maps to one row.
     */
    private Long id;
    private String message;
    private Boolean monday;
    private Boolean tuesday;
    private Boolean wednesday;
    private Boolean thursday;
    private Boolean friday;
    private Boolean saturday;
    private Boolean sunday;
    /**
     * Boxed; these are null when their columns are NULL.
     */
    private Integer hour;
    private Integer minute;

    public GoalReminder() {
    }

    public GoalReminder(Long id, String message, Boolean monday, Boolean tuesday, Boolean wednesday, Boolean thursday, Boolean friday, Boolean saturday, Boolean sunday, Integer hour, Integer minute) {
        this.id = id;
        this.message = message;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
        this.hour = hour;
        this.minute = minute;
    }

    /** Builds the reminder for a goal from the days picked on the configure goal screen. */
    public GoalReminder(long goalID, String message, DaysInWeek daysInWeek, int hour, int minute) {
        this(goalID, message, daysInWeek.isMonday(), daysInWeek.isTuesday(), daysInWeek.isWednesday(),
                daysInWeek.isThursday(), daysInWeek.isFriday(), daysInWeek.isSaturday(),
                daysInWeek.isSunday(), hour, minute);
    }

    public Long getId() {
        return id;
    }

    /**
     * Called by GoalReminderDao after insert. With a given goal id, the returned row id equals it.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getMonday() {
        return monday;
    }

    public Boolean getTuesday() {
        return tuesday;
    }

    public Boolean getWednesday() {
        return wednesday;
    }

    public Boolean getThursday() {
        return thursday;
    }

    public Boolean getFriday() {
        return friday;
    }

    public Boolean getSaturday() {
        return saturday;
    }

    public Boolean getSunday() {
        return sunday;
    }

    public Integer getHour() {
        return hour;
    }

    public Integer getMinute() {
        return minute;
    }
}
