/*
 * BaseResult subclass whose Data list holds HomeWorkInfoGroupBy items, null if the JSON omits
 * Data.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class HomeWorkListGroupByResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<HomeWorkInfoGroupBy> Data;

	public ArrayList<HomeWorkInfoGroupBy> getData() {
		return Data;
	}

	public void setData(ArrayList<HomeWorkInfoGroupBy> data) {
		Data = data;
	}
}
