package com.obdanex.student.entity;

public class AboutCompanyInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private value Value;

	public value getValue() {
		return Value;
	}

	public void setValue(value value) {
		Value = value;
	}
}
