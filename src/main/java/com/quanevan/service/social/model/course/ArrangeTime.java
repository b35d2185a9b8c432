/*
 * Holds one class time slot: a weekday number, start and end times, a duration and an optional
 * lecture date, all text except the weekday. Two helpers test equality, one by weekday and one by
 * lecture date, each together with the times. The natural ordering sorts slots by parsing the
 * lecture date and start time into a Date.
 */
package com.quanevan.service.social.model.course;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArrangeTime implements Serializable, Comparable<ArrangeTime> {
	public int weekday;
	public String startTime;
	public String endTime;
	public String duration;
	public String lectureDate;

	public ArrangeTime(int weekday, String startTime, String endTime, String duration) {
		this.weekday = weekday;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = duration;
	}

	public ArrangeTime(int weekday, String startTime, String endTime, String duration, String lectureDate) {
		this.weekday = weekday;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = duration;
		this.lectureDate = lectureDate;
	}

	public ArrangeTime() {
	}


	/**
	 * Rewrites a weekday of 8 to -7 in place; any other value is left as it is.
	 */
	public void checkWeekDayValid() {
		if (weekday == 8) {
			weekday = -7;
		}
	}

	/**
	 * Equal when weekday, startTime and endTime give the same text. Duration and lectureDate are
	 * ignored, and two null times both format as "null", so they count as equal.
	 */
	public boolean compareTo1(ArrangeTime arrangeTime) {
		return String.format("%s %s %s", weekday, startTime, endTime).equals(String.format("%s %s %s", arrangeTime.weekday, arrangeTime.startTime, arrangeTime.endTime));
	}

	/**
	 * Same test as compareTo1, with lectureDate in place of weekday.
	 */
	public boolean compareTo2(ArrangeTime arrangeTime) {
		return String.format("%s %s %s", lectureDate, startTime, endTime).equals(String.format("%s %s %s", arrangeTime.lectureDate, arrangeTime.startTime, arrangeTime.endTime));
	}

	public String getStringDescription() {
		if (lectureDate == null) {
			return String.format("%s %s %s %s", weekday, startTime, endTime, duration);
		} else {
			return String.format("%s %s %s %s %s", weekday, startTime, endTime, duration, lectureDate);
		}
	}

	public String getStringKey() {
		return String.format("%s-%s", startTime, endTime);
	}

	/**
	 * When the text does not match yyyy-MM-dd HH:mm:ss, the stack trace is printed and the current
	 * time is returned, so the value sorts as now instead of throwing.
	 */
	public Date string2Date(String lectureDate) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			return format.parse(lectureDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	@Override
	public int compareTo(@NonNull ArrangeTime o) {

		// The date part must come from lectureDate and the clock part from startTime. A null
		// lectureDate gives text that fails to parse, so that side sorts as now.
		String time1 = String.format("%s %s", lectureDate, startTime);
		String time2 = String.format("%s %s", o.lectureDate, o.startTime);
		Date minuend = string2Date(time1);
		Date subtrahend = string2Date(time2);

		return minuend.compareTo(subtrahend);
	}

}
