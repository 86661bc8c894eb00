/*
 * Groups homework items under one date and a week label, all set independently, and prints the
 * whole as JSON through JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class HomeWorkInfoGroupBy implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The field is named Date like its type, so in expressions inside this class Date means the
	 * field, and java.util.Date members need the full name.
	 */
	private Date Date;
	private String Week;
	private ArrayList<HomeWorkInfo> Items;

	public String getWeek() {
		return Week;
	}

	public void setWeek(String week) {
		Week = week;
	}

	public Date getDate() {
		return Date;
	}

	public void setDate(Date date) {
		Date = date;
	}

	public ArrayList<HomeWorkInfo> getItems() {
		return Items;
	}

	public void setItems(ArrayList<HomeWorkInfo> items) {
		Items = items;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {

		return JSONHelper.toJSON(this);
	}
}
