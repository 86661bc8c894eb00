/*
 * Gathers the network settings and the server method names used by HttpHelperUtils. The host comes
 * from a system property, and each method-name string is appended as the last segment of the
 * request URL. The LOGIN and SENDREGISTERSMSCODE values also control when the session cookie store
 * is captured. The image constants are full addresses that do not depend on the host setting.
 */
package com.obdanex.student.httputils;

public class AppConfig {
	/* 网络超时时间配置 */
	public static final int CONNECTIONTIMEOUT = 1; // 超时时间

	/* 系统网络请求方法集 */
	public static final String URL = System.getProperty("service.url", "service.example");

	// 公共方法
	public static final String CODE = "UTF-8";
	/**
	 * Each of these strings becomes the final path segment of the POST URL built by getHttpPost,
	 * so it must match the server's method name exactly, including case.
	 */
	public static final String GETMENULIST = "GetMenuList";
	public static final String GETDEVICEMENULIST = "GetDeviceMenuList";
	public static final String GETNEWVERSIONINFO = "GetNewVersionInfo";
	public static final String UPDATEPASSWORD = "UpdatePassword";
	public static final String ABOUTCOMPANYINFO = "AboutCompanyInfo";

	// 发送注册短信验证码
	public static final String SENDREGISTERSMSCODE = "SendRegisterSMSCode";
	// 发送修改密码短信验证码
	public static final String SENDUPDATEPWDSMSCODE = "SendUpdatePwdSMSCode";
	// 注册用户
	public static final String USERREGISTER = "UserRegister";
	// 绑定孩子设备
	public static final String BINDDEVICE = "BindDevice";
	// 获取登录用户信息GetLoginUserinfo
	public static final String GETLOGINUSERINFO = "GetLoginUserinfo";
	public static final String UPDATEDLOGINUSERINFO = "UpdatedLoginUserinfo";
	// 登录
	public static final String LOGIN = "Login";
	public static final String GETSTUDENTINFOLIST = "GetStudentInfoList";
	public static final String GETSTARTSCHOOLTIMESTATE = "GetStartSchoolTimeState";
	public static final String STARTSCHOOLTIME = "StartSchoolTime";
	public static final String GETONEWEEKORDER = "GetOneWeekOrder";
	public static final String GETCLASSALBUMWEBURL = "GetClassAlbumWebUrl";

	public static final String BINDSTUDENT = "BindStudent";
	public static final String REMOVESTUDENT = "RemoveStudent";
	// 获取孩子的基本信息
	public static final String GETBABYINFO = "GetBabyInfo";
	// 修改孩子的信息
	public static final String UPDATEBABYINFO = "UpdateBabyInfo";

	// 获取我的同学
	public static final String GETMYCLASSMATELIST = "GetMyClassmateList";
	public static final String GETMYTEACHERLIST = "GetMyTeacherList";
	public static final String GETSCHOOLSLISTBYAREA = "GetSchoolsListByArea";
	public static final String GETSCHOOLSLIST = "GetSchoolsList";
	// 获取课程信息
	public static final String GETCURRICULUMINFO = "GetCurriculumInfo";
	// 获取孩子的考试记录及各科成绩
	public static final String GETSTUDENTEXAMRECORD = "GetStudentExamRecord";
	// 获取孩子考情
	public static final String GETSTUDENTEXAMRESULTINFO = "GetStudentExamResultInfo";

	public static final String GETINTERVALTYPE = "GetIntervalType";

	public static final String GETHOMEWORKLIST = "GetHomeWorkList";

	public static final String GETHISTORYDATA = "GetHistoryData";

	public static final String GETHOMEWORKLISTGROUPBY = "GetHomeWorkListGroupBy";

	public static final String ADDGEOFENCE = "AddGeofence";

	public static final String DELETEGEOFENCE = "DeleteGeofence";

	public static final String GETGEOFENCE = "GetGeofence";

	public static final String SETWORKMODEL = "SetWorkModel";

	public static final String GETATTENDANCERECORD = "GetAttendanceRecord";

	public static final String SETTINGPHONENUMBER = "SettingPhoneNumber";

	public static final String SETTINGLISTEN = "SettingListen";

	public static final String SETTINGFIREWALL = "SettingFirewall";

	public static final String SETTINGINTERVAL = "SettingInterval";

	public static final String LOCATIONQUERY = "LocationQuery";

	public static final String FINDDEVICE = "FindDevice";

	public static final String REMOVEDEVICE = "RemoveDevice";

	public static final String SETTINGBLUETOOTH = "SettingBluetooth";

	public static final String GETDEVICEINFO = "GetDeviceInfo";
	public static final String SETTINGGPS = "SettingGps";
	public static final String MONITOR = "Monitor";
	public static final String SENDVOICECOMMAND = "SendVoiceCommand";

	public static final String GETDEVICECLOCKCONFIG = "GetDeviceClockConfig";

	public static final String SETDEVICECLOCKCONFIG = "SetDeviceClockConfig";

	public static final String GETWORKMODELLIST = "GetWorkModelList";

	public static final String SENDWORKMODEL = "SendWorkModel";
	/**
	 * 返回码 错误码
	 */
	public static final int NETERROR = 0; // 网络错误

	// 系统图像
	public static final String SYSTEMIMG = "http://service.example/upload%5Cavatar/system.jpg";
	// 设备图像
	public static final String DEVICEIMG = "http://service.example/upload%5Cavatar/device.jpg";

}
