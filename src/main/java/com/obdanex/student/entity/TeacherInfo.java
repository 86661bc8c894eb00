/*
 * Serializable RealName and TelePhone pair that MyTeacherListResult lists. The phone is an
 * unchecked string, and toString renders the pair as JSON.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

public class TeacherInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String RealName;
	private String TelePhone;

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getTelePhone() {
		return TelePhone;
	}

	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
