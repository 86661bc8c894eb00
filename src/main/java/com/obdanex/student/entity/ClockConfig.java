/*
 * Wraps a list of ClockInfo entries for Java serialization and renders itself as JSON through
 * JSONHelper in toString.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class ClockConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<ClockInfo> ClockInfoList;

	public ArrayList<ClockInfo> getClockInfoList() {
		return ClockInfoList;
	}

	public void setClockInfoList(ArrayList<ClockInfo> clockInfoList) {
		ClockInfoList = clockInfoList;
	}

	/**
	 * Exposes the fixed version number; changing serialVersionUID stops copies serialized earlier
	 * from being read back.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {

		return JSONHelper.toJSON(this);
	}

}
