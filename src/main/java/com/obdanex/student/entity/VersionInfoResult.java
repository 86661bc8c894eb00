/*
 * BaseResult subclass with one VersionInfo Value, which MainApplication's version check reads.
 */
package com.obdanex.student.entity;

public class VersionInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private VersionInfo Value;

	public VersionInfo getValue() {
		return Value;
	}

	public void setValue(VersionInfo value) {
		Value = value;
	}
}
