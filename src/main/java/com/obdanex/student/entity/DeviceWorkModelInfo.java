/*
 * Lists the DeviceWorkModel entries for one device id together with an int Current value, and
 * prints itself as JSON through JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceWorkModelInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String DeviceId;
	/**
	 * Current starts at 0 and is stored separately from ListWorkModel; nothing here checks that it
	 * matches any entry's id.
	 */
	private int Current;
	private ArrayList<DeviceWorkModel> ListWorkModel;

	public String getDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	public int getCurrent() {
		return Current;
	}

	public void setCurrent(int current) {
		Current = current;
	}

	public ArrayList<DeviceWorkModel> getListWorkModel() {
		return ListWorkModel;
	}

	public void setListWorkModel(ArrayList<DeviceWorkModel> listWorkModel) {
		ListWorkModel = listWorkModel;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {

		return JSONHelper.toJSON(this);
	}
}
