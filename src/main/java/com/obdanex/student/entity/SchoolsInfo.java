/*
 * Serializable Id and Title pair carried in lists by SchoolsListByAreaResult. toString gives its
 * JSON form.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

public class SchoolsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Id;
	private String Title;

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

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
