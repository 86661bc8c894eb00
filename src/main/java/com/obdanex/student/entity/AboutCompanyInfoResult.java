/*
 * BaseResult subclass whose single Value is a CompanyInfo object.
 */
package com.obdanex.student.entity;

public class AboutCompanyInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private CompanyInfo Value;

	public CompanyInfo getValue() {
		return Value;
	}

	public void setValue(CompanyInfo value) {
		Value = value;
	}
}
