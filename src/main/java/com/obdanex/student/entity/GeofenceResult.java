/*
 * BaseResult subclass with a Data list of Geofence entries, null when absent from the JSON.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class GeofenceResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<Geofence> Data;

	public ArrayList<Geofence> getData() {
		return Data;
	}

	public void setData(ArrayList<Geofence> data) {
		Data = data;
	}
}
