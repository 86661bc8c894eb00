/*
 * BaseResult subclass carrying a Data list of StudentInfo, null when the JSON omits it.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class StudentInfoListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<StudentInfo> Data;

	public ArrayList<StudentInfo> getData() {
		return Data;
	}

	public void setData(ArrayList<StudentInfo> data) {
		Data = data;
	}
}
