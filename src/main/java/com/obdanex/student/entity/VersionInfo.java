/*
 * Version record used both for the installed build, filled from PackageInfo in MainApplication,
 * and for the newer build parsed from a VersionInfoResult.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * MainApplication compares this as an integer, and only a code strictly larger than the
	 * installed one is kept as newer.
	 */
	private int VersionCode;
	private String VersionName;
	private String Remark;
	private String Url;

	public int getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(int versionCode) {
		VersionCode = versionCode;
	}

	public String getVersionName() {
		return VersionName;
	}

	public void setVersionName(String versionName) {
		VersionName = versionName;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
