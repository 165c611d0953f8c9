/*
 * Pairs a date with its display text and a currentWeek flag. All three are set once in the
 * constructor and only read afterwards, since there are no setters.
 */
package com.velridex.bupa.core;

import java.util.Date;

public class DateSeletorObject {

	private Date date;
	private String displayDate;
	private Boolean currentWeek;

	public DateSeletorObject(Date date, String displayDate, Boolean currentWeek){
		this.date = date;
		this.displayDate = displayDate;
		this.currentWeek = currentWeek;
	}
	
	public Date getDate(){
		return this.date;
	}

	public String getDisplayDate() {
		return this.displayDate;
	}
	
	public Boolean getCurrentWeek(){
		return this.currentWeek;
	}
	
}
