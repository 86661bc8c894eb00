/*
 * Holds the exam results for one subject: an id, the subject's id and title, and a list of
 * StudentExamResult rows, with toString returning JSON from JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;

//成绩查询
public class ExamResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Id;
	private String SubjectTitle;
	private String SubjectId;
	/**
	 * The getter returns the stored list itself, and it is null until setData runs, so callers
	 * iterating it must handle that case.
	 */
	private ArrayList<StudentExamResult> Data;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getSubjectTitle() {
		return SubjectTitle;
	}

	public void setSubjectTitle(String subjectTitle) {
		SubjectTitle = subjectTitle;
	}

	public String getSubjectId() {
		return SubjectId;
	}

	public void setSubjectId(String subjectId) {
		SubjectId = subjectId;
	}

	public ArrayList<StudentExamResult> getData() {
		return Data;
	}

	public void setData(ArrayList<StudentExamResult> data) {
		Data = data;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {

		return JSONHelper.toJSON(this);
	}

}
