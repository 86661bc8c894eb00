/*
 * Holds one device's settings: an upload interval, on/off flags for several features, an RFID
 * notice text and a nested PhoneConfig, serialized by Java and printed as JSON through JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

public class DeviceConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 
	 * 上传位置信息的间隔时间
	 */
	private int UploadInterval;
	/**
	 * Each boolean flag is false on a new instance until its setter runs, so an unset flag cannot
	 * be told apart from one set to false.
	 */
	private boolean BluetoothState;
	private boolean PometerState;
	private boolean GpsState;
	private boolean RFIDState;
	private boolean FallOffStat;
	private boolean PhoneComingAutoListen;
	/**
	 * The field shares its type's name; inside this class a bare PhoneConfig in an expression
	 * means this field, not the class.
	 */
	private PhoneConfig PhoneConfig;
	private String RFIDNotify;

	public boolean getBluetoothState() {
		return BluetoothState;
	}

	public void setBluetoothState(boolean bluetoothState) {
		BluetoothState = bluetoothState;
	}

	public boolean getPometerState() {
		return PometerState;
	}

	public void setPometerState(boolean pometerState) {
		PometerState = pometerState;
	}

	public boolean getGpsState() {
		return GpsState;
	}

	public void setGpsState(boolean gpsState) {
		GpsState = gpsState;
	}

	public boolean getRFIDState() {
		return RFIDState;
	}

	public void setRFIDState(boolean rFIDState) {
		RFIDState = rFIDState;
	}

	public String getRFIDNotify() {
		return RFIDNotify;
	}

	public void setRFIDNotify(String rFIDNotify) {
		RFIDNotify = rFIDNotify;
	}

	public int getUploadInterval() {
		return UploadInterval;
	}

	/**
	 * Any int is stored as given, including zero or negative values; no range is enforced here.
	 */
	public void setUploadInterval(int uploadInterval) {
		UploadInterval = uploadInterval;
	}

	public boolean getFallOffStat() {
		return FallOffStat;
	}

	public void setFallOffStat(boolean fallOffStat) {
		FallOffStat = fallOffStat;
	}

	public boolean getPhoneComingAutoListen() {
		return PhoneComingAutoListen;
	}

	public void setPhoneComingAutoListen(boolean phoneComingAutoListen) {
		PhoneComingAutoListen = phoneComingAutoListen;
	}

	public PhoneConfig getPhoneConfig() {
		return PhoneConfig;
	}

	public void setPhoneConfig(PhoneConfig phoneConfig) {
		PhoneConfig = phoneConfig;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {

		return JSONHelper.toJSON(this);
	}

}
