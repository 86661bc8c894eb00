/*
 * BaseResult subclass whose Data list of Location samples is null when the JSON omits it.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class MonitorResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<Location> Data;

	public ArrayList<Location> getData() {
		return Data;
	}

	public void setData(ArrayList<Location> data) {
		Data = data;
	}
}
