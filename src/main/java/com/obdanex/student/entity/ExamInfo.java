/*
 * Represents one scheduled exam: title, start time, address, remark, an int sort key, framework id
 * and title, a State string with its StateMsg string, and XXBH, serialized by Java and printed as
 * JSON through JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;
import java.util.Date;

//考试安排
public class ExamInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Id;
	private String Title;
	private Date StartTime;
	private String Address;
	private String Remark;
	/**
	 * Unlike the string SortId of timetable entries, this one is an int, so ordering by it is
	 * numeric: 9 comes before 10.
	 */
	private int SortId;
	private String FrameworkId;
	private String FrameworkTitle;
	/**
	 * State and StateMsg are separate strings; setting one does not update the other.
	 */
	private String State;
	private String XXBH;
	private String StateMsg;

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

	/**
	 * The stored Date is returned as is, and since Date is mutable, changing the returned object
	 * moves this exam's start time.
	 */
	public Date getStartTime() {
		return StartTime;
	}

	public void setStartTime(Date startTime) {
		StartTime = startTime;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public int getSortId() {
		return SortId;
	}

	public void setSortId(int sortId) {
		SortId = sortId;
	}

	public String getFrameworkId() {
		return FrameworkId;
	}

	public void setFrameworkId(String frameworkId) {
		FrameworkId = frameworkId;
	}

	public String getFrameworkTitle() {
		return FrameworkTitle;
	}

	public void setFrameworkTitle(String frameworkTitle) {
		FrameworkTitle = frameworkTitle;
	}

	public String getXXBH() {
		return XXBH;
	}

	public void setXXBH(String xXBH) {
		XXBH = xXBH;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getStateMsg() {
		return StateMsg;
	}

	public void setStateMsg(String stateMsg) {
		StateMsg = stateMsg;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {

		return JSONHelper.toJSON(this);
	}
}
