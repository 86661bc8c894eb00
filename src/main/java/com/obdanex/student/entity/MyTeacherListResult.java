/*
 * BaseResult subclass holding a Data list of TeacherInfo, null when the key is missing.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class MyTeacherListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<TeacherInfo> Data;

	public ArrayList<TeacherInfo> getData() {
		return Data;
	}

	public void setData(ArrayList<TeacherInfo> data) {
		Data = data;
	}
}
