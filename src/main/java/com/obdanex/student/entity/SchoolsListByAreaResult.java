/*
 * BaseResult subclass whose Data list holds SchoolsInfo entries, null when the JSON omits Data.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class SchoolsListByAreaResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<SchoolsInfo> Data;

	public ArrayList<SchoolsInfo> getData() {
		return Data;
	}

	public void setData(ArrayList<SchoolsInfo> data) {
		Data = data;
	}
}
