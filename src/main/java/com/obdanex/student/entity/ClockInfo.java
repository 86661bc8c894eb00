/*
 * Serializable entry with Id, Title, Hour and Minute strings and an Open flag. toString renders it
 * as JSON.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

public class ClockInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Id;
	private String Title;
	/**
	 * Hour and Minute are plain strings, and this class neither pads them nor checks their range.
	 */
	private String Hour;
	private String Minute;
	private boolean Open;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getHour() {
		return Hour;
	}

	public void setHour(String hour) {
		Hour = hour;
	}

	public String getMinute() {
		return Minute;
	}

	public void setMinute(String minute) {
		Minute = minute;
	}

	/**
	 * Gson reads the field directly, so naming this getOpen rather than isOpen has no effect on
	 * the JSON.
	 */
	public boolean getOpen() {
		return Open;
	}

	public void setOpen(boolean open) {
		Open = open;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
