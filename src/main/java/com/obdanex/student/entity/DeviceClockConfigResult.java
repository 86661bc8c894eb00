/*
 * BaseResult subclass carrying a Data list of ClockConfig entries, left null if the key is absent.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class DeviceClockConfigResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<ClockConfig> Data;

	public ArrayList<ClockConfig> getData() {
		return Data;
	}

	public void setData(ArrayList<ClockConfig> data) {
		Data = data;
	}
}
