/*
 * Signs a user in and prepares the main screen. Login() starts LoginTask, which posts the
 * credentials; on success they are saved with the auto-login flag and hand starts GetDeviceInfo.
 * That task loads the account's devices, selects the first, starts the classmate, album and
 * student fetches when that device has a student id, and opens MapMainActivity. Status 99 opens
 * AddDeviceActivity instead, and other statuses show the server message. Background failures post
 * NETERROR or CONNECTIONTIMEOUT to hand; from the welcome screen, these and login rejections move
 * on to LoginActivity and finish the caller.
 */
package com.obdanex.student.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdanex.student.activity.AddDeviceActivity;
import com.obdanex.student.activity.LoginActivity;
import com.obdanex.student.activity.MapMainActivity;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.DeviceDetail;
import com.obdanex.student.entity.DeviceInfoResult;
import com.obdanex.student.entity.UserResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 登录工具类
 */

public class LoginUtils {
	private String loginName, passWord;
	private Dialog dialog;
	private Activity mActivity;
	/**
	 * Captured once in the constructor and compared by full class name string.
	 */
	private String activityName;
	/**
	 * Message codes handled by hand.
	 */
	private static final int NETERROR = 0;
	private static final int CONNECTIONTIMEOUT = 1;
	private static final int GETDEVICELIST = 2;
	private static final String WELCOME_ACTIVITY = "com.obdanex.student.activity.WelcomeActivity";

	public LoginUtils(String loginName, String passWord, Dialog dialog,
			Activity mActivity) {
		this.loginName = loginName;
		this.passWord = passWord;
		this.dialog = dialog;
		this.mActivity = mActivity;
		activityName = mActivity.getClass().getName();
	}

	public void Login() {
		new LoginTask().execute();
	}

	/**
	 * 登录类
	 */
	private class LoginTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<>();
			map.put("LoginName", loginName);
			map.put("Password", passWord);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"Login");
			} catch (ConnectTimeoutException e) {
				hand.sendEmptyMessage(CONNECTIONTIMEOUT);
			} catch (ConnectException e) {
				hand.sendEmptyMessage(NETERROR);
			} catch (ClientProtocolException e) {
				hand.sendEmptyMessage(NETERROR);
				e.printStackTrace();
			} catch (IOException e) {
				hand.sendEmptyMessage(NETERROR);
				e.printStackTrace();
			} catch (JSONException e) {
				hand.sendEmptyMessage(NETERROR);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
				int status = mUserResult.getStatus();
				// On success the dialog stays open; GetDeviceInfo dismisses it once the device
				// list has arrived.
				if (status == 2) {
					SPUtils.put(mActivity, "LoginName", loginName);
					SPUtils.put(mActivity, "Password", passWord);
					SPUtils.put(mActivity, "auto", true);
					hand.sendEmptyMessage(GETDEVICELIST);
				} else if (status == 99) {
					// Status 99 still counts as a login: the credentials are saved for auto-login
					// before the add-device screen replaces the caller.
					if (dialog != null) {
						dialog.dismiss();
					}
					SPUtils.put(mActivity, "auto", true);
					SPUtils.put(mActivity, "One", true);
					SPUtils.put(mActivity, "LoginName", loginName);
					SPUtils.put(mActivity, "Password", passWord);
					Intent mIntent = new Intent(mActivity,
							AddDeviceActivity.class);
					mIntent.putExtra("back", true);
					mActivity.startActivity(mIntent);
					mActivity.finish();
				} else {
					if (activityName.equals(WELCOME_ACTIVITY)) {
						ToastUtils
								.dialogToast(mActivity, mUserResult.getMsg());
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();
					} else {
						ToastUtils
								.dialogToast(mActivity, mUserResult.getMsg());
						// Off the welcome screen the dialog is dismissed without a null check, so
						// callers there must pass a dialog.
						dialog.dismiss();
					}

				}
			} else {
				// A null result means doInBackground already posted an error code to hand, so only
				// the dialog is closed here.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	}

	/**
	 * 获取设备列表类
	 */
	private class GetDeviceInfo extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			Map<Object, Object> map = new HashMap<>();
			// An empty device id asks for every device on the account.
			map.put("DeviceId", "");
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetDeviceInfo");
			} catch (ClientProtocolException e) {
				hand.sendEmptyMessage(NETERROR);
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				hand.sendEmptyMessage(CONNECTIONTIMEOUT);
			} catch (ConnectException e) {
				hand.sendEmptyMessage(NETERROR);
			} catch (IOException e) {
				hand.sendEmptyMessage(NETERROR);
				e.printStackTrace();
			} catch (JSONException e) {
				hand.sendEmptyMessage(NETERROR);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				DeviceInfoResult mResult = JSONHelper.parseObject(result,
						DeviceInfoResult.class);
				// Stored before the status check, so a non-2 reply still replaces Acount's device
				// list.
				Acount.setDeviceList(mResult.getData());
				if (mResult.getStatus() == 2) {
					ArrayList<DeviceDetail> mList = Acount.getDeviceList();
					if (mList.size() > 0) {
						Acount.setCurrentDeviceInfo(mList.get(0));
						SPUtils.put(mActivity, "id", 0);
						String StudentId = Acount.getCurrentDeviceInfo()
								.getStudentId();
						if (!TextUtils.isEmpty(StudentId)) {
							// Fresh GetWebServicUtils objects are used rather than GetInstance();
							// these three tasks do not read its deviceId or context fields.
							new GetWebServicUtils().startGetClassMateList();
							new GetWebServicUtils().startGetClassAlbumWebUrl();
							new GetWebServicUtils().startGetStudentInfoList();
						}
					}
				} else {
					ToastUtils.textShortToast(mActivity, mResult.getMsg());
				}
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			// Any response, whatever its status, opens the map screen and finishes the caller;
			// only a failed request keeps the user here.
			if (result != null) {
				Intent intent = new Intent(mActivity, MapMainActivity.class);
				mActivity.startActivity(intent);
				mActivity.finish();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Created with no looper argument, so it handles messages on the thread that built this
	 * LoginUtils, letting doInBackground pass errors to that thread from the worker.
	 */
	private Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETERROR:
				if (activityName.equals(WELCOME_ACTIVITY)) {
					ToastUtils.netConnectionException(mActivity);
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
					mActivity.finish();
				} else {
					ToastUtils.netConnectionException(mActivity);
				}
				break;
			case CONNECTIONTIMEOUT:
				if (activityName.equals(WELCOME_ACTIVITY)) {
					ToastUtils.requestTimeout(mActivity);
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
					mActivity.finish();
				} else {
					ToastUtils.requestTimeout(mActivity);
				}
				break;
			// Starts the device fetch from the handler's thread, after LoginTask has saved the
			// credentials.
			case GETDEVICELIST:
				new GetDeviceInfo().execute();
				break;
			default:
				break;
			}
		}
	};
}
