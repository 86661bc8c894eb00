/*
 * Orders teachers the same way as the classmate comparator, converting each real name with
 * PingYinUtil.getPingYin and comparing the two strings lexicographically.
 */
package com.obdanex.student.addressview;

import com.obdanex.student.entity.TeacherInfo;

import java.util.Comparator;

public class PinyinComparatorTeacher implements
		Comparator<TeacherInfo> {

	@Override
	public int compare(TeacherInfo lhs, TeacherInfo rhs) {
		String str1 = PingYinUtil.getPingYin(lhs.getRealName());
		String str2 = PingYinUtil.getPingYin(rhs.getRealName());
		return str1.compareTo(str2);
	}

}
