/*
 * BaseResult subclass with a Data list of OneWeekOrder entries, null if absent.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class OneWeekOrderResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<OneWeekOrder> Data;

	public ArrayList<OneWeekOrder> getData() {
		return Data;
	}

	public void setData(ArrayList<OneWeekOrder> data) {
		Data = data;
	}
}
