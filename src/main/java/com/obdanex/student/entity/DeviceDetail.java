/*
 * Gathers one device's DeviceInfo and DeviceConfig, the student id and StudentInfo linked to it,
 * and two token strings, as a Serializable object whose toString is JSON from JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

public class DeviceDetail implements Serializable  {
	private static final long serialVersionUID = 1L;
	/**
	 * StudentId is kept apart from StudentInfo; nothing here checks that both describe the same
	 * student.
	 */
	private String StudentId;
	/**
	 * Because these fields are named after their types, inside this class DeviceInfo, DeviceConfig
	 * or StudentInfo in an expression resolve to the field.
	 */
	private DeviceInfo DeviceInfo;
	private DeviceConfig DeviceConfig;
	private StudentInfo StudentInfo;
	private String RongToKen;
	private String UrlToKen;

	public DeviceInfo getDeviceInfo() {
		return DeviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		DeviceInfo = deviceInfo;
	}

	public DeviceConfig getDeviceConfig() {
		return DeviceConfig;
	}

	public void setDeviceConfig(DeviceConfig deviceConfig) {
		DeviceConfig = deviceConfig;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public StudentInfo getStudentInfo() {
		return StudentInfo;
	}

	public void setStudentInfo(StudentInfo studentInfo) {
		StudentInfo = studentInfo;
	}

	public String getRongToKen() {
		return RongToKen;
	}

	public void setRongToKen(String rongToKen) {
		RongToKen = rongToKen;
	}

	public String getUrlToKen() {
		return UrlToKen;
	}

	public void setUrlToKen(String urlToKen) {
		UrlToKen = urlToKen;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {

		return JSONHelper.toJSON(this);
	}
}
