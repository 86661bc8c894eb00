/*
 * BaseResult subclass whose Value is a single string rather than a list.
 */
package com.obdanex.student.entity;

public class UserResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private String Value;

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}
}
