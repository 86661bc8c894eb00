/*
 * Serializable entry with Id, StartTime, EndTime, Caption, ReplyRemark, an int Status and a
 * StatusMsg string. toString renders it as JSON through JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;
import java.util.Date;

public class SleaveApplyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Id;
	/**
	 * Both times use JSONHelper's yyyy-MM-dd HH:mm:ss pattern, and this class does not check that
	 * StartTime comes before EndTime.
	 */
	private Date StartTime;
	private Date EndTime;
	private String Caption;
	private String ReplyRemark;
	/**
	 * This per-entry Status is separate from BaseResult's Status on the wrapping
	 * SleaveApplyListResult. StatusMsg is kept as its own string beside it.
	 */
	private int Status;
	private String StatusMsg;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public Date getStartTime() {
		return StartTime;
	}

	public void setStartTime(Date startTime) {
		StartTime = startTime;
	}

	public Date getEndTime() {
		return EndTime;
	}

	public void setEndTime(Date endTime) {
		EndTime = endTime;
	}

	public String getCaption() {
		return Caption;
	}

	public void setCaption(String caption) {
		Caption = caption;
	}

	public String getReplyRemark() {
		return ReplyRemark;
	}

	public void setReplyRemark(String replyRemark) {
		ReplyRemark = replyRemark;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getStatusMsg() {
		return StatusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		StatusMsg = statusMsg;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
