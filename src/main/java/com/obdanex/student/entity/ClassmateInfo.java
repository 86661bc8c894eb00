/*
 * Serializable classmate entry with RealName, DeviceId, Avatar and Msg strings.
 * MyClassmateListResult carries lists of these.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

public class ClassmateInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * JSONHelper's Gson uses field names as JSON keys, so renaming a field changes which key it
	 * reads and writes.
	 */
	private String RealName;
	private String DeviceId;
	private String Avatar;
	private String Msg;

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
