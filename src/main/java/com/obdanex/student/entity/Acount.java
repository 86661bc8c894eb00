/*
 * Keeps shared app data in static fields that any code in the process can reach: the student's
 * info, photo entries, the device list and a separately held current device, all classmates,
 * device and school menus, and company info. Each value is null until its setter runs. The setters
 * store the given reference without copying, so a list changed after it is set also changes what
 * the getters return.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class Acount {

	private static StudentInfo studentInfo;
	private static ArrayList<Dictionary> photo;

	/**
	 * Held apart from deviceList: setting one leaves the other untouched, so the device stored
	 * here need not be one of the list's entries.
	 */
	private static DeviceDetail currentDeviceInfo;

	private static ArrayList<DeviceDetail> deviceList;
	private static ArrayList<ClassmateInfo> allClassmateInfo;

	private static ArrayList<Dictionary> deviceMenuList;
	private static ArrayList<Dictionary> schoolMenuList;

	private static CompanyInfo aboutCompanyInfo;

	public static ArrayList<DeviceDetail> getDeviceList() {
		return deviceList;
	}

	public static void setDeviceList(ArrayList<DeviceDetail> deviceList) {
		Acount.deviceList = deviceList;
	}

	public static DeviceDetail getCurrentDeviceInfo() {
		return currentDeviceInfo;
	}

	public static void setCurrentDeviceInfo(DeviceDetail currentDeviceInfo) {
		Acount.currentDeviceInfo = currentDeviceInfo;
	}

	public static CompanyInfo getAboutCompanyInfo() {
		return aboutCompanyInfo;
	}

	public static void setAboutCompanyInfo(CompanyInfo aboutCompanyInfo) {
		Acount.aboutCompanyInfo = aboutCompanyInfo;
	}

	public static ArrayList<Dictionary> getDeviceMenuList() {
		return deviceMenuList;
	}

	public static void setDeviceMenuList(ArrayList<Dictionary> deviceMenuList) {
		Acount.deviceMenuList = deviceMenuList;
	}

	public static ArrayList<Dictionary> getSchoolMenuList() {
		return schoolMenuList;
	}

	public static void setSchoolMenuList(ArrayList<Dictionary> schoolMenuList) {
		Acount.schoolMenuList = schoolMenuList;
	}

	public static StudentInfo getStudentInfo() {
		return studentInfo;
	}

	public static void setStudentInfo(StudentInfo studentInfo) {
		Acount.studentInfo = studentInfo;
	}

	public static ArrayList<ClassmateInfo> getAllClassmateInfo() {
		return allClassmateInfo;
	}

	public static void setAllClassmateInfo(
			ArrayList<ClassmateInfo> allClassmateInfo) {
		Acount.allClassmateInfo = allClassmateInfo;
	}

	public static ArrayList<Dictionary> getPhoto() {
		return photo;
	}

	public static void setPhoto(ArrayList<Dictionary> photo) {
		Acount.photo = photo;
	}

}
