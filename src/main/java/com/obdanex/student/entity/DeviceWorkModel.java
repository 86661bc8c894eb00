/*
 * Describes one work mode of a device: an int id, a title and two int levels, with toString giving
 * JSON via JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

public class DeviceWorkModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The int fields start at 0, so an entry whose setters were never called reports id 0 and both
	 * levels 0.
	 */
	private int Id;
	private String Title;
	private int MsgLevel;
	private int PhoneLevel;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getMsgLevel() {
		return MsgLevel;
	}

	public void setMsgLevel(int msgLevel) {
		MsgLevel = msgLevel;
	}

	public int getPhoneLevel() {
		return PhoneLevel;
	}

	public void setPhoneLevel(int phoneLevel) {
		PhoneLevel = phoneLevel;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {

		return JSONHelper.toJSON(this);
	}

}
