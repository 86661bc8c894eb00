/*
 * Serializable Title and Content pair that OneWeekOrderResult carries in lists. toString renders
 * it as JSON through JSONHelper.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

public class OneWeekOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Title;
	private String Content;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
