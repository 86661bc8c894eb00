/*
 * BaseResult subclass holding a Data list of AttendanceInfo, which is null when the JSON has no
 * Data key.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class AttendanceRecordResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<AttendanceInfo> Data;

	public ArrayList<AttendanceInfo> getData() {
		return Data;
	}

	public void setData(ArrayList<AttendanceInfo> data) {
		Data = data;
	}
}
