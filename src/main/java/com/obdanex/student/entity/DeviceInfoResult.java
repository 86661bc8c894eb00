/*
 * BaseResult subclass whose Data list of DeviceDetail is the list type that PopupWindowUtils takes
 * for its device dropdown.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class DeviceInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<DeviceDetail> Data;

	public ArrayList<DeviceDetail> getData() {
		return Data;
	}

	public void setData(ArrayList<DeviceDetail> data) {
		Data = data;
	}
}
