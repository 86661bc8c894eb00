/*
 * BaseResult subclass holding a Data list of ClassmateInfo, null when the key is missing.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class MyClassmateListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<ClassmateInfo> Data;

	public ArrayList<ClassmateInfo> getData() {
		return Data;
	}

	public void setData(ArrayList<ClassmateInfo> data) {
		Data = data;
	}
}
