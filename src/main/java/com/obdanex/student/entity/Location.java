/*
 * Serializable location sample with LocationType, Battery, GpsTime and BLat/BLng doubles.
 * MonitorResult carries lists of these.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;
import java.util.Date;

public class Location implements Serializable {

	private static final long serialVersionUID = 1L;
	private int LocationType;
	private int Battery;
	/**
	 * Read and written in JSONHelper's yyyy-MM-dd HH:mm:ss pattern.
	 */
	private Date GpsTime;
	/**
	 * Primitive doubles stay 0 when the JSON lacks the key, so a missing coordinate cannot be told
	 * apart from 0.
	 */
	private double BLat;
	private double BLng;

	public int getLocationType() {
		return LocationType;
	}

	public void setLocationType(int locationType) {
		LocationType = locationType;
	}

	public int getBattery() {
		return Battery;
	}

	public void setBattery(int battery) {
		Battery = battery;
	}

	public Date getGpsTime() {
		return GpsTime;
	}

	public void setGpsTime(Date gpsTime) {
		GpsTime = gpsTime;
	}

	public double getBLat() {
		return BLat;
	}

	public void setBLat(double bLat) {
		BLat = bLat;
	}

	public double getBLng() {
		return BLng;
	}

	public void setBLng(double bLng) {
		BLng = bLng;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
