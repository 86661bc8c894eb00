/*
 * Sends JSON POST requests to the service's web methods and returns the "d" string from the JSON
 * response. getHttpPost builds the URL and headers from AppConfig, MainApplication and Acount
 * state. HttpClientPost turns a parameter map into the JSON body, sends it on a fresh client and
 * unwraps the response. A single shared instance keeps the cookie store between calls, so LOGIN or
 * SENDREGISTERSMSCODE must run before other calls that need the session.
 */
package com.obdanex.student.httputils;

import com.obdanex.student.app.MainApplication;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.DeviceDetail;
import com.obdanex.student.entity.DeviceInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelperUtils {

	private static HttpHelperUtils instance = null;

	/**
	 * Lazily creates the shared instance; the second null check inside the lock stops two threads
	 * that both saw null from each creating one.
	 */
	public static HttpHelperUtils GetInstance() {
		if (instance == null) {
			synchronized (HttpHelperUtils.class) {
				if (instance == null) {
					instance = new HttpHelperUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * Session cookies shared across calls. The field stays null until a LOGIN or
	 * SENDREGISTERSMSCODE call captures the store of the client that sent it, and every later call
	 * installs that same store on its own client.
	 */
	private CookieStore cookie;

	/**
	 * The product_type_id header is added only when Acount's device list is non-null; an empty
	 * list sends an empty value, and a non-empty list sends getType, which may itself be null.
	 */
	public HttpPost getHttpPost(String methodName) {
		HttpPost httpPost = new HttpPost("https://" + AppConfig.URL
				+ "/tools/MobileService_V2.asmx/" + methodName);
		httpPost.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpPost
				.addHeader("language", MainApplication.getInstance()
						.getLanguage());
		httpPost.addHeader("appkey", "YOUR_APP_KEY");
		httpPost.addHeader("device_type", "android");
		httpPost.addHeader("device_no", "android");
		httpPost.addHeader("system_no", "android");
		httpPost.addHeader("version",
				MainApplication.currentApkVersionInfo.getVersionName());
		if (Acount.getDeviceList() != null) {
			if (Acount.getDeviceList().size() > 0) {
				httpPost.addHeader("product_type_id", getType());
			} else {
				httpPost.addHeader("product_type_id", "");
			}

		}
		return httpPost;
	}

	/**
	 * Walks from the current device to its DeviceInfo and returns its type id, or null when either
	 * step is missing.
	 */
	private String getType() {
		DeviceDetail deviceDetail = Acount.getCurrentDeviceInfo();
		String typeId = null;
		if (deviceDetail != null) {
			DeviceInfo mDeviceInfo = deviceDetail.getDeviceInfo();
			if (mDeviceInfo != null) {
				typeId = mDeviceInfo.getTypeId();
			}
		}
		return typeId;
	}

	/**
	 * Each map key is cast to String, so a non-String key throws ClassCastException before
	 * anything is sent. Returns null on any non-200 status, and exceptions from JSON, protocol or
	 * I/O failures propagate to the caller.
	 */
	public String HttpClientPost(Map<Object, Object> map, String methodName)
			throws JSONException, ClientProtocolException, IOException {
		/* 建立HTTPPost对象 */
		HttpPost request = getHttpPost(methodName);

		JSONObject obj = new JSONObject();
		Iterator<Entry<Object, Object>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Object, Object> entry = it.next();
			obj.put((String) entry.getKey(), entry.getValue());
		}
		/* 添加请求参数到请求对象 */
		HttpEntity entity = new StringEntity(obj.toString(), AppConfig.CODE);
		request.setEntity(entity);
		// A new client is created per call, so the cookie field is the only connection state
		// carried from one call to the next.
		DefaultHttpClient client = new DefaultHttpClient(); // 网络连接超时time
		// Both the connect timeout and the socket read timeout are set to 60000 ms.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
		if (methodName.equals(AppConfig.LOGIN)
				|| methodName.equals(AppConfig.SENDREGISTERSMSCODE)) {
			// The store is taken before execute; cookies the response sets are added to this same
			// object, so the saved reference sees them.
			cookie = client.getCookieStore();
		} else {
			client.setCookieStore(cookie);
		}

		/* 发送请求并等待响应 */
		HttpResponse response = client.execute(request);
		/* 判断请求状态 */
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			String result = EntityUtils.toString(response.getEntity());
			JSONObject jobj = new JSONObject(result);
			// Throws JSONException if the body is not a JSON object with a "d" key; only that
			// value is returned, and any other keys are dropped.
			return jobj.getString("d");
		}
		return null;
	}
}
