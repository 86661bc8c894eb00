/*
 * BaseResult subclass whose Value is a single boolean, which is false when the JSON omits it.
 */
package com.obdanex.student.entity;

public class StartSchoolTimeStateResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private boolean Value;

	public boolean getValue() {
		return Value;
	}

	public void setValue(boolean value) {
		Value = value;
	}
}
