/*
 * Describes one homework item: subject, title, content and remark, its framework, start, add and
 * update times, a real name, and int Status and Percent values, serialized by Java and printed as
 * JSON through JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;
import java.util.Date;

public class HomeWorkInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Id;
	private String FrameworkId;
	private String FrameworkTitle;
	/**
	 * All three Date getters return the stored object, so mutating a returned date changes this
	 * item.
	 */
	private Date StartTime;
	private Date AddTime;
	private Date UpdateTime;
	private String XXBH;
	private String SubjectId;
	/**
	 * Title, Remark and Content are independent strings; none is derived from another.
	 */
	private String Title;
	private String Remark;
	private String Content;
	private String SubjectTitle;
	/**
	 * RealName is held as given, with no link to SubjectId or any other id in this class.
	 */
	private String RealName;
	/**
	 * Status defaults to 0 when never set, so an unset item cannot be told apart from one given
	 * status 0.
	 */
	private int Status;
	/**
	 * Percent is stored without bounds checks: a setter call with 150 or -5 keeps that value.
	 */
	private int Percent;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getXXBH() {
		return XXBH;
	}

	public void setXXBH(String xXBH) {
		XXBH = xXBH;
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

	public Date getStartTime() {
		return StartTime;
	}

	public void setStartTime(Date startTime) {
		StartTime = startTime;
	}

	public Date getAddTime() {
		return AddTime;
	}

	public void setAddTime(Date addTime) {
		AddTime = addTime;
	}

	public Date getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(Date updateTime) {
		UpdateTime = updateTime;
	}

	public String getSubjectId() {
		return SubjectId;
	}

	public void setSubjectId(String subjectId) {
		SubjectId = subjectId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getSubjectTitle() {
		return SubjectTitle;
	}

	public void setSubjectTitle(String subjectTitle) {
		SubjectTitle = subjectTitle;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getPercent() {
		return Percent;
	}

	public void setPercent(int percent) {
		Percent = percent;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {

		return JSONHelper.toJSON(this);
	}

}
