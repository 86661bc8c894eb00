/*
 * Serializable device record: id, name, type id, position type name, current address, int Battery,
 * string Signal and an ExpiresDate. toString renders it through JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;
import java.util.Date;

public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String DeviceId;
	private String DeviceName;
	private String TypeId;
	private String PositionTypeName;
	private String CurrentAddress;
	/**
	 * A plain int that this class does not bound. Its range is whatever the JSON supplies, and it
	 * is 0 when the key is missing.
	 */
	private int Battery;
	private String Signal;
	/**
	 * Parsed and printed in JSONHelper's yyyy-MM-dd HH:mm:ss pattern. Text in any other format
	 * makes Gson's parsing throw.
	 */
	private Date ExpiresDate;

	public String getDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}

	public String getTypeId() {
		return TypeId;
	}

	public void setTypeId(String typeId) {
		TypeId = typeId;
	}

	public String getPositionTypeName() {
		return PositionTypeName;
	}

	public void setPositionTypeName(String positionTypeName) {
		PositionTypeName = positionTypeName;
	}

	public String getCurrentAddress() {
		return CurrentAddress;
	}

	public void setCurrentAddress(String currentAddress) {
		CurrentAddress = currentAddress;
	}

	public int getBattery() {
		return Battery;
	}

	public void setBattery(int battery) {
		Battery = battery;
	}

	public String getSignal() {
		return Signal;
	}

	public void setSignal(String signal) {
		Signal = signal;
	}

	public Date getExpiresDate() {
		return ExpiresDate;
	}

	public void setExpiresDate(Date expiresDate) {
		ExpiresDate = expiresDate;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
