/*
 * Serializable record of a day's start and end times for a user id, with a bracketed toString.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

public class SystemStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both Dates are stored as the given references, not copied.
	 */
	private Date startOfDay;
	private Date endOfDay;
	private long userId;

	public SystemStatus() {
		super();
	}

	public Date getEndOfDay() {
		return endOfDay;
	}

	public Date getStartOfDay() {
		return startOfDay;
	}

	public long getUserId() {
		return userId;
	}

	public void setEndOfDay(Date endOfDay) {
		this.endOfDay = endOfDay;
	}

	public void setStartOfDay(Date startOfDay) {
		this.startOfDay = startOfDay;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SystemStatus [startOfDay=");
		builder.append(startOfDay);
		builder.append(", endOfDay=");
		builder.append(endOfDay);
		builder.append(", userId=");
		builder.append(userId);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * No check is made that endOfDay follows startOfDay. Either Date may be null, and a null Date
	 * prints as null in toString.
	 */
	public SystemStatus(Date startOfDay, Date endOfDay, long userId) {
		super();
		this.startOfDay = startOfDay;
		this.endOfDay = endOfDay;
		this.userId = userId;
	}

}
