/*
 * The methods of the MobileService_V2 stand-in (see StubServer): each reads the in-memory state
 * from the request's parameters or changes it, and answers a *Result object (Status, Msg, and
 * Data / Total / Value). A refusal is thrown as StubServer.refuse(Msg).
 */
package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.date;
import static stubserver.StubServer.filter;
import static stubserver.StubServer.find;
import static stubserver.StubServer.now;
import static stubserver.StubServer.page;
import static stubserver.StubServer.put;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.res;
import static stubserver.StubServer.s;
import static stubserver.StubServer.value;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

final class Methods {
	private static final String OK = "设置成功";
	private static final String GOT = "获取成功";
	private static final String SENT = "指令已发送";
	private final StubServer mServer;
	private final JsonObject mState;
	private final JsonObject mParams;
	private final HttpExchange mExchange;

	private Methods(StubServer server, JsonObject params, HttpExchange ex) {
		mServer = server;
		mState = server.state();
		mParams = params;
		mExchange = ex;
	}

	static JsonObject call(StubServer server, String method, JsonObject params, HttpExchange ex) {
		return new Methods(server, params, ex).call(method);
	}

	private JsonObject call(String method) {
		JsonObject d, a, o;
		JsonArray list;
		switch (method) {
		/* ---- account ---- */
		case "Login":
			a = find(arr("Accounts"), "LoginName", p("LoginName"));
			if (a == null) {
				throw refuse(p("LoginName").isEmpty() ? "请输入账号" : "账号不存在");
			} else if (!s(a, "Password").equals(p("Password"))) {
				throw refuse("密码错误");
			}
			mServer.newSession(mExchange, p("LoginName"));
			return a.getAsJsonArray("Devices").size() == 0 ? res(99, "登录成功，请绑定设备") : res(2, "登录成功");
		case "SendRegisterSMSCode":
			mServer.newSession(mExchange, "");
			if (!p("Mobile").matches("1\\d{10}")) {
				throw refuse("手机号码格式不正确");
			} else if (find(arr("Accounts"), "LoginName", p("Mobile")) != null) {
				throw refuse("该手机号已注册");
			}
			mServer.sendCode(p("Mobile"));
			return res(2, "验证码已发送");
		case "UserRegister":
			if (find(arr("Accounts"), "LoginName", p("UserName")) != null) {
				throw refuse("该手机号已注册");
			} else if (p("Password").isEmpty()) {
				throw refuse("密码不能为空");
			}
			mServer.checkCode(p("UserName"), p("Code"));
			a = new JsonObject();
			a.addProperty("LoginName", p("UserName"));
			a.addProperty("Password", p("Password"));
			a.add("Devices", new JsonArray());
			arr("Accounts").add(a);
			mServer.bindSession(mExchange, p("UserName"));
			return res(2, "注册成功");
		case "SendUpdatePwdSMSCode":
			known(p("Mobile"));
			mServer.sendCode(p("Mobile"));
			return res(2, "验证码已发送");
		case "UpdatePassword":
			a = known(p("UserName"));
			if (p("Password").isEmpty()) {
				throw refuse("密码不能为空");
			}
			mServer.checkCode(p("UserName"), p("Code"));
			a.addProperty("Password", p("Password"));
			return res(2, "密码修改成功");
		case "AboutCompanyInfo":
			return value(GOT, mState.get("Company"));
		case "GetNewVersionInfo":
			return value(GOT, mState.get("Version"));
		case "GetSchoolsListByArea":
			return page(GOT, filter(filter(arr("Schools"), "Province", p("Province")), "City", p("City")), mParams);
		case "GetDeviceInfo":
			list = new JsonArray();
			if (p("DeviceId").isEmpty()) {
				for (JsonElement id : account().getAsJsonArray("Devices")) {
					list.add(detail(id.getAsString()));
				}
			} else {
				device();
				list.add(detail(p("DeviceId")));
			}
			return data(GOT, list);
		case "BindDevice":
			a = account();
			if (!mState.getAsJsonObject("Devices").has(p("DeviceId"))) {
				throw refuse(p("DeviceId").isEmpty() ? "请输入设备号" : "设备不存在");
			}
			for (JsonElement e : arr("Accounts")) {
				if (e.getAsJsonObject().getAsJsonArray("Devices").contains(new JsonPrimitive(p("DeviceId")))) {
					throw refuse(e == a ? "您已绑定该设备" : "该设备已被其他账号绑定");
				}
			}
			a.getAsJsonArray("Devices").add(p("DeviceId"));
			return res(2, "绑定成功");
		/* ---- the watch ---- */
		case "Monitor":
			list = device().getAsJsonArray("Locations");
			if (list.size() == 0) {
				throw refuse("暂无位置信息");
			}
			return data(GOT, one(list.get(list.size() - 1)));
		case "GetHistoryData":
			list = new JsonArray();
			for (JsonElement e : device().getAsJsonArray("Locations")) {
				String t = s(e.getAsJsonObject(), "GpsTime");
				if (t.compareTo(date(p("StartDate"))) >= 0 && t.compareTo(date(p("EndDate"))) <= 0) {
					list.add(e);
				}
			}
			return data("查询成功", list);
		case "LocationQuery":
			d = device();
			list = d.getAsJsonArray("Locations");
			o = list.size() > 0 ? list.get(list.size() - 1).getAsJsonObject().deepCopy()
					: JsonParser.parseString("{\"LocationType\":1,\"BLat\":22.543,\"BLng\":114.058}").getAsJsonObject();
			o.addProperty("BLat", mServer.jitter(o.get("BLat").getAsDouble()));
			o.addProperty("BLng", mServer.jitter(o.get("BLng").getAsDouble()));
			o.addProperty("GpsTime", now());
			o.add("Battery", d.getAsJsonObject("DeviceInfo").get("Battery"));
			list.add(o);
			return res(2, SENT);
		case "FindDevice":
			device();
			return res(2, SENT);
		case "SendVoiceCommand":
			device();
			if (p("Msg").isEmpty()) {
				throw refuse("请输入语音内容");
			}
			return res(2, SENT);
		case "GetDeviceMenuList":
			return data(GOT, device().getAsJsonArray("Menus"));
		case "SettingFirewall":
			put(phone(), "Firewall", param("Value"));
			return res(2, OK);
		case "SettingGps":
			put(config(), "GpsState", param("Value"));
			return res(2, OK);
		case "SettingBluetooth":
			put(config(), "BluetoothState", param("Value"));
			return res(2, OK);
		case "StartSchoolTime":
			put(device(), "StartSchool", param("Value"));
			return res(2, OK);
		case "GetStartSchoolTimeState":
			return value(GOT, device().get("StartSchool"));
		case "SettingPhoneNumber":
			o = phone();
			for (String k : new String[] { "SOSNumber", "ListenNumber", "PhoneNumber1", "PhoneNumber2",
					"PhoneNumber3", "PhoneNumber4" }) {
				put(o, k, new JsonPrimitive(p(k)));
			}
			return res(2, OK);
		case "SettingListen":
			o = phone();
			if (p("Value").isEmpty()) {
				throw refuse("请输入回拨号码");
			}
			put(o, "ListenNumber", param("Value"));
			return res(2, SENT);
		case "GetIntervalType":
			device();
			return data(GOT, arr("Intervals"));
		case "SettingInterval":
			o = config();
			if (find(arr("Intervals"), "Value", p("Value")) == null) {
				throw refuse("不支持的上传间隔");
			}
			put(o, "UploadInterval", param("Value"));
			return res(2, OK);
		case "GetWorkModelList":
			d = device();
			o = d.getAsJsonObject("WorkModel");
			o.addProperty("DeviceId", p("DeviceId"));
			return data(GOT, one(o));
		case "SetWorkModel":
			o = device().getAsJsonObject("WorkModel");
			a = find(o.getAsJsonArray("ListWorkModel"), "Id", p("Id"));
			if (a == null) {
				throw refuse("情景模式不存在");
			}
			put(a, "PhoneLevel", param("PhoneLevel"));
			put(a, "MsgLevel", param("MsgLevel"));
			o.add("Current", a.get("Id"));
			return res(2, OK);
		case "GetDeviceClockConfig":
			o = new JsonObject();
			o.add("ClockInfoList", device().getAsJsonArray("Clocks"));
			return data(GOT, one(o));
		case "SetDeviceClockConfig":
			o = find(device().getAsJsonArray("Clocks"), "Id", p("Id"));
			if (o == null) {
				throw refuse("闹钟不存在");
			} else if (p("Title").isEmpty()) {
				throw refuse("请输入闹钟名");
			}
			String hour = String.format("%02d", Integer.parseInt(p("Hour")));
			String minute = String.format("%02d", Integer.parseInt(p("Minute")));
			put(o, "Title", param("Title"));
			o.addProperty("Hour", hour);
			o.addProperty("Minute", minute);
			put(o, "Open", param("Open"));
			return res(2, OK);
		case "GetGeofence":
			return data(GOT, device().getAsJsonArray("Geofences"));
		case "AddGeofence":
			list = device().getAsJsonArray("Geofences");
			if (p("Title").isEmpty()) {
				throw refuse("名称不能为空");
			} else if (!p("Data").matches("-?[\\d.]+,-?[\\d.]+")) {
				throw refuse("请选择区域中心");
			}
			o = new JsonObject();
			o.addProperty("Id", mServer.newId());
			o.addProperty("Title", p("Title"));
			o.addProperty("Data", p("Data"));
			o.addProperty("Radius", Double.parseDouble(p("Radius")));
			o.addProperty("Type", Integer.parseInt(p("Type")));
			list.add(o);
			return res(2, "添加成功");
		case "DeleteGeofence":
			list = device().getAsJsonArray("Geofences");
			if (!list.remove(find(list, "Id", p("Id")))) {
				throw refuse("安全区域不存在");
			}
			return res(2, "删除成功");
		/* ---- the student ---- */
		case "BindStudent":
			d = device();
			if (!s(d, "StudentId").isEmpty()) {
				throw refuse("该设备已绑定学生");
			}
			o = null;
			for (JsonElement e : filter(arr("Students"), "XXBH", p("XXBH"))) {
				if (s(e.getAsJsonObject(), "UserNumber").equals(p("StudentNumber"))
						&& s(e.getAsJsonObject(), "RealName").equals(p("StudentName"))) {
					o = e.getAsJsonObject();
				}
			}
			if (o == null) {
				throw refuse("学生信息不匹配");
			} else if (!s(o, "DeviceId").isEmpty()) {
				throw refuse("该学生已绑定其他设备");
			}
			d.add("StudentId", o.get("Id"));
			o.addProperty("DeviceId", p("DeviceId"));
			return value("绑定成功", o.get("Id"));
		case "RemoveStudent":
			d = device();
			if (p("StudentId").isEmpty() || !p("StudentId").equals(s(d, "StudentId"))) {
				throw refuse("学生不存在");
			}
			d.addProperty("StudentId", "");
			find(arr("Students"), "Id", p("StudentId")).addProperty("DeviceId", "");
			return res(2, "解绑成功");
		case "GetStudentInfoList":
			return data(GOT, one(student()));
		case "GetMenuList":
			student();
			return data(GOT, arr("SchoolMenus"));
		case "GetClassAlbumWebUrl":
			student();
			return data(GOT, arr("ClassAlbum"));
		case "GetMyClassmateList":
			student();
			return page(GOT, byId(arr("Classmates"), p("ClassmateId")), mParams);
		case "GetMyTeacherList":
			student();
			return page(GOT, byId(arr("Teachers"), p("TeacherId")), mParams);
		case "GetCurriculumInfo":
			student();
			return data(GOT, arr("Curriculum"));
		case "GetOneWeekOrder":
			student();
			return data(GOT, arr("Orders"));
		case "GetStudentExamRecord":
			student();
			return page(GOT, arr("Exams"), mParams);
		case "GetStudentExamResultInfo":
			student();
			o = find(arr("Exams"), "Id", p("ExamId"));
			if (o == null) {
				throw refuse("考试不存在");
			} else if (!"2".equals(s(o, "State"))) {
				throw refuse(s(o, "StateMsg"));
			}
			return data(GOT, mState.getAsJsonObject("ExamResults").getAsJsonArray(p("ExamId")));
		case "GetHomeWorkListGroupBy":
			student();
			return page(GOT, arr("HomeWork"), mParams);
		case "GetAttendanceRecord":
			student();
			return page(GOT, ofStudent("Attendance"), mParams);
		case "GetSleaveApplyList":
			student();
			list = byId(ofStudent("Leaves"), p("Id"));
			if (list.size() == 0 && !p("Id").isEmpty()) {
				throw refuse("请假记录不存在");
			}
			return page(GOT, list, mParams);
		case "SleaveApply":
			student();
			if (p("StartTime").isEmpty() || p("EndTime").isEmpty()) {
				throw refuse("请选择请假时间");
			} else if (date(p("EndTime")).compareTo(date(p("StartTime"))) < 0) {
				throw refuse("结束时间不能早于开始时间");
			} else if (p("Caption").isEmpty()) {
				throw refuse("请输入请假事由");
			}
			o = new JsonObject();
			o.addProperty("Id", mServer.newId());
			o.addProperty("Caption", p("Caption"));
			o.addProperty("StartTime", date(p("StartTime")));
			o.addProperty("EndTime", date(p("EndTime")));
			o.addProperty("Status", 0);
			o.addProperty("StatusMsg", "待审核");
			o.addProperty("ReplyRemark", "");
			list = one(o);
			list.addAll(ofStudent("Leaves"));
			mState.getAsJsonObject("Leaves").add(p("StudentId"), list);
			return res(2, "提交成功");
		default:
			throw refuse("未知方法: " + method);
		}
	}

	/* ---------------- lookups ---------------- */

	private String p(String key) {
		return s(mParams, key);
	}

	private JsonElement param(String key) {
		JsonElement e = mParams.get(key);
		if (e == null || e.isJsonNull()) {
			throw refuse("缺少参数 " + key);
		}
		return e;
	}

	private JsonArray arr(String key) {
		return mState.getAsJsonArray(key);
	}

	/** The StudentId parameter's list in the state's map key (student id -> list). */
	private JsonArray ofStudent(String key) {
		JsonArray list = mState.getAsJsonObject(key).getAsJsonArray(p("StudentId"));
		return list == null ? new JsonArray() : list;
	}

	private static JsonArray one(JsonElement e) {
		JsonArray r = new JsonArray();
		r.add(e);
		return r;
	}

	/** All of list when id is empty, else the item with that Id. */
	private static JsonArray byId(JsonArray list, String id) {
		return id.isEmpty() ? list : filter(list, "Id", id);
	}

	private JsonObject known(String loginName) {
		JsonObject a = find(arr("Accounts"), "LoginName", loginName);
		if (a == null) {
			throw refuse("账号不存在");
		}
		return a;
	}

	private JsonObject account() {
		return mServer.account(mExchange);
	}

	/** The account's device named by the DeviceId parameter. */
	private JsonObject device() {
		if (!account().getAsJsonArray("Devices").contains(new JsonPrimitive(p("DeviceId")))) {
			throw refuse("设备不存在");
		}
		return mState.getAsJsonObject("Devices").getAsJsonObject(p("DeviceId"));
	}

	private JsonObject config() {
		return device().getAsJsonObject("DeviceConfig");
	}

	private JsonObject phone() {
		return config().getAsJsonObject("PhoneConfig");
	}

	/** The student named by the StudentId parameter, bound to one of the account's devices. */
	private JsonObject student() {
		for (JsonElement id : account().getAsJsonArray("Devices")) {
			JsonObject d = mState.getAsJsonObject("Devices").getAsJsonObject(id.getAsString());
			if (!p("StudentId").isEmpty() && p("StudentId").equals(s(d, "StudentId"))) {
				return find(arr("Students"), "Id", p("StudentId"));
			}
		}
		throw refuse("学生不存在");
	}

	/** The DeviceDetail of a device: StudentId, DeviceInfo, DeviceConfig, StudentInfo, RongToKen, UrlToKen. */
	private JsonObject detail(String deviceId) {
		JsonObject d = mState.getAsJsonObject("Devices").getAsJsonObject(deviceId);
		JsonObject r = new JsonObject();
		for (String k : new String[] { "StudentId", "DeviceInfo", "DeviceConfig", "RongToKen", "UrlToKen" }) {
			r.add(k, d.get(k));
		}
		r.add("StudentInfo", find(arr("Students"), "Id", s(d, "StudentId")));
		return r;
	}
}
