/*
 * Holds a device's phone settings: a firewall flag, SOS and listen numbers, four numbered phone
 * slots and the device's own number, serialized by Java and printed as JSON through JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

public class PhoneConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Firewall is false on a new instance.
	 */
	private boolean Firewall;
	/**
	 * Numbers are strings, so leading zeros and a plus sign survive exactly as given; no format
	 * check is made.
	 */
	private String SOSNumber;
	private String ListenNumber;
	/**
	 * The four slots are separate fields rather than a list, so a fifth would need a new field
	 * with its own getter and setter.
	 */
	private String PhoneNumber1;
	private String PhoneNumber2;
	private String PhoneNumber3;
	private String PhoneNumber4;
	private String DevicePhoneNumber;

	public boolean getFirewall() {
		return Firewall;
	}

	public void setFirewall(boolean firewall) {
		Firewall = firewall;
	}

	public String getSOSNumber() {
		return SOSNumber;
	}

	public void setSOSNumber(String sOSNumber) {
		SOSNumber = sOSNumber;
	}

	public String getListenNumber() {
		return ListenNumber;
	}

	public void setListenNumber(String listenNumber) {
		ListenNumber = listenNumber;
	}

	public String getPhoneNumber1() {
		return PhoneNumber1;
	}

	public void setPhoneNumber1(String phoneNumber1) {
		PhoneNumber1 = phoneNumber1;
	}

	public String getPhoneNumber2() {
		return PhoneNumber2;
	}

	public void setPhoneNumber2(String phoneNumber2) {
		PhoneNumber2 = phoneNumber2;
	}

	public String getPhoneNumber3() {
		return PhoneNumber3;
	}

	public void setPhoneNumber3(String phoneNumber3) {
		PhoneNumber3 = phoneNumber3;
	}

	public String getPhoneNumber4() {
		return PhoneNumber4;
	}

	public void setPhoneNumber4(String phoneNumber4) {
		PhoneNumber4 = phoneNumber4;
	}

	public String getDevicePhoneNumber() {
		return DevicePhoneNumber;
	}

	public void setDevicePhoneNumber(String devicePhoneNumber) {
		DevicePhoneNumber = devicePhoneNumber;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {

		return JSONHelper.toJSON(this);
	}

}
