/*
 * Serializable entry with Id, Title, a Data string, a double Radius and an int Type. toString
 * renders it as JSON.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

public class Geofence implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Id;
	private String Title;
	/**
	 * Kept as an uninterpreted string, since this class does not parse its contents.
	 */
	private String Data;
	private double Radius;
	/**
	 * A bare int whose values are not defined in this class.
	 */
	private int Type;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

	public double getRadius() {
		return Radius;
	}

	public void setRadius(double radius) {
		Radius = radius;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
