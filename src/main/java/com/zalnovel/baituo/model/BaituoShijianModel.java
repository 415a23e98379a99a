/*
 * Plain holder for one day's usage row. Year, month and day can only be set here, while minutes
 * and count can also be read.
 */
package com.zalnovel.baituo.model;

/**
 * One row of the shijian table: a day's minutes of use and screen-on count.
 */
public class BaituoShijianModel {
	/**
	 * Every field starts at 0, so an unset minute total or count reads as zero.
	 */
	private int year, month, day, timeMinute, count;

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getTimeMinute() {
		return timeMinute;
	}

	public void setTimeMinute(int timeMinute) {
		this.timeMinute = timeMinute;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
