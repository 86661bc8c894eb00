/*
 * Orders classmates by the pinyin form of their real names: each name goes through
 * PingYinUtil.getPingYin and the two results are compared with String.compareTo.
 */
package com.obdanex.student.addressview;

import com.obdanex.student.entity.ClassmateInfo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ClassmateInfo> {

	public int compare(ClassmateInfo lhs, ClassmateInfo rhs) {
		String str1 = PingYinUtil.getPingYin(lhs.getRealName());
		String str2 = PingYinUtil.getPingYin(rhs.getRealName());
		return str1.compareTo(str2);
	}

}
