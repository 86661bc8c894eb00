/*
 * BaseResult subclass carrying a Data list of SleaveApplyInfo, null when the key is missing.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class SleaveApplyListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<SleaveApplyInfo> Data;

	public ArrayList<SleaveApplyInfo> getData() {
		return Data;
	}

	public void setData(ArrayList<SleaveApplyInfo> data) {
		Data = data;
	}
}
