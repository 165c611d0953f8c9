/*
 * Converts dates and millisecond timestamps into relative-time labels, countdown texts, Calendar
 * objects and "yyyy-MM-dd" strings, using both java.util Calendar and Joda-Time. Text comes from
 * string and plural resources looked up through the given Context. The week helpers all set Monday
 * as the first day of the week, move DAY_OF_WEEK, optionally step back seven days, and format
 * through a fresh SimpleDateFormat. Nothing is shared between calls; each method reads the current
 * clock itself.
 */
package com.velridex.bupa.utility;

import android.content.Context;

import com.bupa.boost.R;
import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Period;
import org.joda.time.Years;

public class TimeHelper {

	/**
	 * Method to generate period from date
	 * 
	 * @param dateIn
	 * @return relative period from now
	 */
	private static Period getPeriodFromDate(Date dateIn) {

		// The period runs from dateIn to now. A future dateIn gives non-positive fields, so every
		// check in getTimeLabel falls through to the "now" label.
		DateTime startTime = new DateTime(dateIn);
		DateTime endTime = new DateTime(DateTimeZone.UTC);
		Period period = new Period(startTime, endTime);
		return period;
	}

	/**
	 * Method to calculate the difference in time between the date and timenow
	 * 
	 * @param dateInMillis
	 * @param timeInMillis
	 */
	public static boolean isDateMoreThanTimePassed(long dateInMillis, long timeInMillis) {

		// Example: dateInMillis one hour ago and timeInMillis thirty minutes gives a difference of
		// 3600000 ms, which is at least 1800000, so the result is true; a future date gives a
		// negative difference.
		long now = new Date().getTime();
		long difference = now - dateInMillis;
		if (difference >= timeInMillis) {
			return true;
		}
		return false;
	}

	/**
	 * Generate label like 1 hour ago, 2 hours ago, 3 days ago
	 * 
	 * @param context
	 * @param begin
	 * @param thirdPartyName
	 */
	public static String getTimeLabel(Context context, Date begin, String thirdPartyName) {
		String description = null;
		try {
			// If the exception is thrown here or in a lookup, the result is null. If only the
			// wrapping lookup fails, the bare period text is returned.
			Period period = getPeriodFromDate(begin);

			// Only the largest non-zero unit is shown, so 1 year 2 months reads as years. Joda's
			// standard period splits days into weeks, so 10 days gives 1 week (days 3) and the
			// weeks label.
			if (period.getYears() > 0) {
				description = context.getResources().getString(R.string.feed_time_label_year_ago,period.getYears());
			} else if (period.getMonths() > 0) {
				description = context.getResources().getString(R.string.feed_time_label_month_ago,period.getMonths());
			} else if (period.getWeeks() > 0) {
				description = context.getResources().getString(R.string.feed_time_label_week_ago,period.getWeeks());
			} else if (period.getDays() > 0) {
				description = context.getResources().getString(R.string.feed_time_label_day_ago,period.getDays());
			} else if (period.getHours() > 0) {
				description = context.getResources().getString(R.string.feed_time_label_hour_ago,period.getHours());
			} else if (period.getMinutes() > 0) {
				description = context.getResources().getString(R.string.feed_time_label_minutes_ago,period.getMinutes());
			} else {
				description = context.getResources().getString(R.string.feed_time_label_now);
			}

			// A non-empty third-party name is inserted with the period text into one template;
			// null or "" uses the template without it.
			if (!Strings.isNullOrEmpty(thirdPartyName)) {
				description = context.getResources().getString(R.string.feed_time_label_with_third_party, description,thirdPartyName);
			} else {
				description = context.getResources().getString(R.string.feed_time_label_with_no_third_party, description);
			}
		} catch (Exception e) {
		}
		return description;
	}

	/**
	 * Create a {@link Calendar} instance corresponding to the hour and minute
	 * given.
	 * 
	 * @param hour
	 * @param minute
	 */
	public static Calendar getCalendarOfTime(int hour, int minute) {

		// Gives the next time hour:minute occurs. At 14:30, asking for 14:30 rolls to tomorrow,
		// and asking for 15:00 stays today; milliseconds keep the current clock's value.
		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);
		if (currentHour > hour || (currentHour == hour && currentMinute >= minute)) {
			calendar.add(Calendar.DATE, 1);
		}
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);

		return calendar;
	}
	
	/**
	 * Fetch text about challenge time left
	 */
	public static String getChallengeTimeLeftText(Context context, long dateLong, long timeLong){

		// Get elapsed days, hours, minutes & seconds
		Period period = new Period(timeLong, dateLong);
		
		// Whole days from timeLong to dateLong decide the branch. The period supplies the leftover
		// fields: 1 day 5 hours left picks the plural by hours (5) and passes days 1 and hours 5.
		// Under a day, whole hours are shown, else minutes, which may be 0 or negative once
		// dateLong has passed.
		int diffInDays = Days.daysBetween(new DateTime(timeLong),
				new DateTime(dateLong)).getDays();

		if (diffInDays > 1) {
			return context.getString(R.string.challenge_more_than_one_day_left, diffInDays);
		} else if (diffInDays == 1) {
			return context.getResources().getQuantityString(R.plurals.challenge_only_one_day_left, period.getHours(),
					period.getDays(), period.getHours());
		} else {
			if (period.getHours() >= 1) {
				return context.getResources().getQuantityString(R.plurals.challenge_hours_left, period.getHours(),
						period.getHours());
			} else {
				return context.getResources().getQuantityString(R.plurals.challenge_minutes_left, period.getMinutes(),
						period.getMinutes());
			}
		}
	}

	/**
	 * This method is a utility method to convert a date to a calendar.
	 * 
	 * @param date
	 * @return Calendar
	 */
	public static Calendar getCalendarFromDate(Date date) {
		// Uses the device's default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		return calendar;
	}

	/**
	 * Counts whole years from date to now; 30 years 11 months gives 30, and null gives 0.
	 */
	public static int getNumberOfYearsToDate(Date date) {
		int years = 0;
		if (date != null) {
			DateTime startTime = new DateTime(date);
			DateTime endTime = new DateTime();

			Years year = Years.yearsBetween(startTime, endTime);
			years = year.getYears();
		}

		return years;
	}

	/**
	 * Today minus dayOffset days, time of day ignored by the format; 0 gives today and a negative
	 * offset moves forward.
	 */
	public static String getDateMinusDay(int dayOffset) {
		Date today = new Date();

		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		cal.add(Calendar.DAY_OF_MONTH, -dayOffset);
		return convertDateToFormattedString(cal.getTime());
	}
	
	private static String convertDateToFormattedString(Date date) {

		return getSimpleDateFormat().format(date);
	}

	/**
	 * A new instance per call avoids sharing SimpleDateFormat, which is not thread-safe;
	 * Locale.ENGLISH keeps the output in ASCII digits whatever the device locale.
	 */
	private static SimpleDateFormat getSimpleDateFormat() {

		return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	}

	/**
	 * Monday as first day keeps the week independent of the device locale, so the Monday found
	 * is the start of the current week.
	 */
	public static String getMondayOfThisWeek()			{ Calendar cal = Calendar.getInstance();	cal.setFirstDayOfWeek(Calendar.MONDAY);	cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);	return convertDateToFormattedString(cal.getTime());	}
	/**
	 * With Monday first, Sunday is the last day, so this is the Sunday that closes the current
	 * week.
	 */
	public static String getSundayOfThisWeek()			{ Calendar cal = Calendar.getInstance();	cal.setFirstDayOfWeek(Calendar.MONDAY);	cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);	return convertDateToFormattedString(cal.getTime());	}	
	/**
	 * Monday of this week moved back seven days.
	 */
	public static String getMondayOfPreviousWeek()		{ Calendar cal = Calendar.getInstance();	cal.setFirstDayOfWeek(Calendar.MONDAY);	cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);	cal.add(Calendar.DAY_OF_MONTH, -7);	return convertDateToFormattedString(cal.getTime()); }		
	public static String getSundayOfPreviousWeek()		{ return convertDateToFormattedString(getDateOfPreviousSunday());	}	
	
	/**
	 * The Sunday closing last week, i.e. the day before this week's Monday, keeping the current
	 * time of day.
	 */
	private static Date getDateOfPreviousSunday() 		{ Calendar cal = Calendar.getInstance();	cal.setFirstDayOfWeek(Calendar.MONDAY);	cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);	cal.add(Calendar.DAY_OF_MONTH, -7);	return cal.getTime(); }			
	
	
	/**
	 * Both instants share the time of day, so on Wednesday this gives 3 and on Monday 1; the
	 * conversion truncates.
	 */
	public static int getNumberOfDaysTillLastSunday()	{ return (int) TimeUnit.DAYS.convert(new Date().getTime() - getDateOfPreviousSunday().getTime(), TimeUnit.MILLISECONDS); }
	public static int getNumberOfDaysBetweenTwoDates(Date start, Date end) {
		int days = 0;
		if (start != null && end != null) {
			// Start minus end, so the result is positive only when start is later; 3.5 days
			// truncates to 3, and a null argument gives 0.
			long difference = start.getTime() - end.getTime();
			days = (int) TimeUnit.DAYS.convert(difference,TimeUnit.MILLISECONDS);
		}
		
		return days;
	}
}
