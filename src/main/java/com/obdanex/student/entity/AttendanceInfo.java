/*
 * Serializable attendance entry with a RecordTime and a StateMsg. toString renders it as JSON
 * through JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;
import java.util.Date;

public class AttendanceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * As JSON, this is read and written in JSONHelper's yyyy-MM-dd HH:mm:ss pattern.
	 */
	private Date RecordTime;
	private String StateMsg;

	public Date getRecordTime() {
		return RecordTime;
	}

	public void setRecordTime(Date recordTime) {
		RecordTime = recordTime;
	}

	public String getStateMsg() {
		return StateMsg;
	}

	public void setStateMsg(String stateMsg) {
		StateMsg = stateMsg;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
