/*
 * BaseResult subclass whose Data list holds DeviceWorkModelInfo entries, null when the JSON omits
 * Data.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class WorkModelListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<DeviceWorkModelInfo> Data;

	public ArrayList<DeviceWorkModelInfo> getData() {
		return Data;
	}

	public void setData(ArrayList<DeviceWorkModelInfo> data) {
		Data = data;
	}
}
