/*
 * Bundles one timetable into a Serializable object (a title, a framework id and title, and its
 * CurriculumInfo entries), whose toString is the JSON that JSONHelper builds from it.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;

//获取课表
public class CurriculumData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The getter returns this stored list itself, so entries a caller adds or removes also change
	 * this object.
	 */
	private ArrayList<CurriculumInfo> Item;
	private String Title;
	private String FrameworkId;
	private String FrameworkTitle;

	public ArrayList<CurriculumInfo> getItem() {
		return Item;
	}

	public void setItem(ArrayList<CurriculumInfo> item) {
		Item = item;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getFrameworkId() {
		return FrameworkId;
	}

	public void setFrameworkId(String frameworkId) {
		FrameworkId = frameworkId;
	}

	public String getFrameworkTitle() {
		return FrameworkTitle;
	}

	public void setFrameworkTitle(String frameworkTitle) {
		FrameworkTitle = frameworkTitle;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {

		return JSONHelper.toJSON(this);
	}
}
