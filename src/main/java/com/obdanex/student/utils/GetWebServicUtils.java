/*
 * Starts background requests to the web service through HttpHelperUtils and stores the parsed
 * replies in the static Acount state, where other screens read them. Each start method runs a
 * fresh AsyncTask whose doInBackground posts a parameter map under a service method name and
 * returns the raw JSON, or null on error. Its onPostExecute then parses that JSON and, for the
 * device request, sends a broadcast. The classmate, album and student requests read the student id
 * from Acount.getCurrentDeviceInfo(), so a current device must be selected before they start. A
 * status of 2 counts as success in every reply except the album one, whose status is not checked.
 */
package com.obdanex.student.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.ClassmateInfo;
import com.obdanex.student.entity.DeviceDetail;
import com.obdanex.student.entity.DeviceInfoResult;
import com.obdanex.student.entity.MenuListResult;
import com.obdanex.student.entity.MyClassmateListResult;
import com.obdanex.student.entity.StudentInfoListResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class GetWebServicUtils {

	/**
	 * Set by startGetDeviceInfo and read by the task in both its background and completion phases,
	 * so they hold whatever the latest call stored.
	 */
	private String deviceId;
	private Context context;

	private static GetWebServicUtils instance = null;

	/**
	 * Lazily creates the shared instance with double-checked locking on the HttpHelperUtils class
	 * object.
	 */
	public static GetWebServicUtils GetInstance() {
		if (instance == null) {
			synchronized (HttpHelperUtils.class) {
				if (instance == null) {
					instance = new GetWebServicUtils();
				}
			}
		}
		return instance;
	}

	public void startGetDeviceInfo(String id, Context context) {
		deviceId = id;
		this.context = context;
		new GetDeviceInfo().execute();
	}

	public void startGetClassMateList() {
		new GetMyClassmateList().execute();
	}

	public void startGetClassAlbumWebUrl() {
		new GetClassAlbumWebUrl().execute();
	}

	public void startGetStudentInfoList() {
		new GetStudentInfoList().execute();
	}

	/**
	 * 获取设备信息，设备ID为空时获取账号下的设备列表
	 */
	private class GetDeviceInfo extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", deviceId);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetDeviceInfo");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				DeviceInfoResult mResult = JSONHelper.parseObject(result,
						DeviceInfoResult.class);
				// With no device id the whole device list is replaced, the first device becomes
				// current, index 0 is saved under "id" and CONNECTRONG is broadcast; an empty list
				// sends no broadcast.
				if (mResult.getStatus() == 2) {
					if (TextUtils.isEmpty(deviceId)) {
						Acount.setDeviceList(mResult.getData());
						if (mResult.getData().size() > 0) {
							Acount.setCurrentDeviceInfo(mResult.getData().get(0));
							SPUtils.put(context, "id", 0);
							context.sendBroadcast(new Intent("CONNECTRONG"));
						}
					}else{
						// With a device id, the entry at the saved index is overwritten with the
						// fresh detail, e.g. a saved id of 1 replaces position 1; UPDATEMAPDATA is
						// broadcast even when no data came back.
						if (mResult.getData() != null && mResult.getData().size()>0) {
							
							int id = (Integer) SPUtils.get(context, "id", 0);
							DeviceDetail deviceDetail = mResult.getData().get(0);
							Acount.setCurrentDeviceInfo(deviceDetail);
							Acount.getDeviceList().set(id, deviceDetail);
						}
						
						context.sendBroadcast(new Intent("UPDATEMAPDATA"));
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取我的同班同学
	 */
	private class GetMyClassmateList extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<>();
			// Asks for the first page with a page size of 200; no later page is requested here.
			map.put("PageSize", 200);
			map.put("PageIndex", 1);
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			map.put("ClassmateId", "");
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetMyClassmateList");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				MyClassmateListResult mResult = JSONHelper.parseObject(result,
						MyClassmateListResult.class);
				if (mResult.getStatus() == 2) {
					Acount.setAllClassmateInfo(mResult.getData());
					ArrayList<ClassmateInfo> mList = mResult.getData();
					if (mList.size() > 0) {
						for (ClassmateInfo mClassmateInfo : mList) {
							// Each classmate is put in the RongIM user cache under "MyDevice_"
							// plus its device id, so that id resolves to the real name and avatar.
							RongIM.getInstance().refreshUserInfoCache(
									new UserInfo("MyDevice_"
											+ mClassmateInfo.getDeviceId(),
											mClassmateInfo.getRealName(), Uri
													.parse(mClassmateInfo
															.getAvatar())));
						}
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取班级相册信息
	 */
	private class GetClassAlbumWebUrl extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<>();
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetClassAlbumWebUrl");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				MenuListResult mResult = JSONHelper.parseObject(result,
						MenuListResult.class);
				Acount.setPhoto(mResult.getData());
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取学生信息
	 */
	private class GetStudentInfoList extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<>();
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetStudentInfoList");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException | ConnectException e) {
				// 网络异常时忽略
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Every caught failure ends here, including connection errors and timeouts that are
			// dropped without a stack trace, so onPostExecute keeps the previously stored student
			// info.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				StudentInfoListResult mResult = JSONHelper.parseObject(result,
						StudentInfoListResult.class);
				// Only the first entry of a successful, non-empty reply is kept.
				if (mResult.getStatus() == 2 && mResult.getData().size() > 0) {
					Acount.setStudentInfo(mResult.getData().get(0));
				}
			}
			super.onPostExecute(result);
		}
	}
}
