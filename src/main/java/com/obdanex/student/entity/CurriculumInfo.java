/*
 * Describes one timetable entry: the subject and teacher, a sort key, add and update times, and
 * the title, sort key and start and end times of its period, with toString producing JSON through
 * JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;
import java.util.Date;

//获取课表项
public class CurriculumInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Id;
	private String WorkandrestId;
	private String SubjectId;
	/**
	 * SortId is text, so ordering by it compares characters: "10" sorts before "9" because '1' is
	 * less than '9'.
	 */
	private String SortId;
	private String Remark;
	/**
	 * The Date getters hand out the stored object, and java.util.Date is mutable, so calling
	 * setTime on a returned value changes this entry.
	 */
	private Date AddTime;
	private Date UpdateTime;
	/**
	 * XXBH is stored exactly as given, with no checks, so empty or null values pass through
	 * unchanged.
	 */
	private String XXBH;
	/**
	 * These period fields sit beside WorkandrestId, yet nothing in this class keeps the title,
	 * times or sort key in step with that id.
	 */
	private String WorkandrestTitle;
	private Date WorkandrestStartTime;
	private Date WorkandrestEndTime;
	private String WorkandrestSortId;
	private String SubjectTitle;
	private String TeacherName;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getWorkandrestId() {
		return WorkandrestId;
	}

	public void setWorkandrestId(String workandrestId) {
		WorkandrestId = workandrestId;
	}

	public String getSubjectId() {
		return SubjectId;
	}

	public void setSubjectId(String subjectId) {
		SubjectId = subjectId;
	}

	public String getSortId() {
		return SortId;
	}

	public void setSortId(String sortId) {
		SortId = sortId;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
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

	public String getXXBH() {
		return XXBH;
	}

	public void setXXBH(String xXBH) {
		XXBH = xXBH;
	}

	public String getWorkandrestTitle() {
		return WorkandrestTitle;
	}

	public void setWorkandrestTitle(String workandrestTitle) {
		WorkandrestTitle = workandrestTitle;
	}

	public Date getWorkandrestStartTime() {
		return WorkandrestStartTime;
	}

	public void setWorkandrestStartTime(Date workandrestStartTime) {
		WorkandrestStartTime = workandrestStartTime;
	}

	public Date getWorkandrestEndTime() {
		return WorkandrestEndTime;
	}

	public void setWorkandrestEndTime(Date workandrestEndTime) {
		WorkandrestEndTime = workandrestEndTime;
	}

	public String getWorkandrestSortId() {
		return WorkandrestSortId;
	}

	public void setWorkandrestSortId(String workandrestSortId) {
		WorkandrestSortId = workandrestSortId;
	}

	public String getSubjectTitle() {
		return SubjectTitle;
	}

	public void setSubjectTitle(String subjectTitle) {
		SubjectTitle = subjectTitle;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {

		return JSONHelper.toJSON(this);
	}

}
