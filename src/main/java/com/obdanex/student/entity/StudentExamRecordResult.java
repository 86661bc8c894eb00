/*
 * BaseResult subclass holding a Data list of ExamInfo, null when absent.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class StudentExamRecordResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<ExamInfo> Data;

	public ArrayList<ExamInfo> getData() {
		return Data;
	}

	public void setData(ArrayList<ExamInfo> data) {
		Data = data;
	}
}
