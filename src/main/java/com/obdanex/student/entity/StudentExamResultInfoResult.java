/*
 * BaseResult subclass whose Data list holds ExamResultInfo entries, null when the key is missing.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class StudentExamResultInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<ExamResultInfo> Data;

	public ArrayList<ExamResultInfo> getData() {
		return Data;
	}

	public void setData(ArrayList<ExamResultInfo> data) {
		Data = data;
	}
}
