/*
 * Sends typed text as a voice broadcast command to the current device. sendVoice trims the text,
 * rejects empty input or a missing network, then starts SendVoiceCommand and shows a progress
 * dialog. The task posts the current device id with the text. On success the server's message
 * appears as a toast; failures reach the handler as message 0 or 1. The dialog is dismissed in
 * both cases.
 */
package com.obdanex.student.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.UserResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.NetUtils;
import com.obdanex.student.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 云播文字发送界面
 */
public class VoiceActivity extends BaseUIActivity {
	private DialogUtils mDialogUtils;
	/**
	 * content is set on the main thread before the task starts and is read in doInBackground.
	 */
	private String content;
	private EditText voice_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice);
		voice_content = (EditText) findViewById(R.id.voice_content);
		mDialogUtils = new DialogUtils(this);
	}

	/**
	 * 发送文字内容
	 */
	public void sendVoice(View v) {
		content = voice_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.textShortToast(this, "内容不能为空");
		} else if (!NetUtils.isConnected(this)) {
			ToastUtils.textShortNetToast(this);
		} else {
			new SendVoiceCommand().execute();
			mDialogUtils.showPromptDialog("正在发送");
		}

	}

	/**
	 * 发送云播文字
	 */
	private class SendVoiceCommand extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<>();
			// The device id is read when the task runs, not when the button is pressed.
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceId());
			map.put("Msg", content);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map, "SendVoiceCommand");
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				handler.sendEmptyMessage(1);
			} catch (ConnectException e) {
				handler.sendEmptyMessage(0);
			} catch (IOException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (JSONException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means the request failed and the handler has already shown the error
			// toast.
			if (result != null) {
				UserResult mUserResult = JSONHelper.parseObject(result, UserResult.class);
				ToastUtils.textShortToast(getApplicationContext(), mUserResult.getMsg());
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}

	}

	/**
	 * This handler is created on the main thread, so its toasts are safe to show from background
	 * failures. Message 0 means a connection error and 1 means a timeout.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.netConnectionException(getApplicationContext());
				break;
			case 1:
				ToastUtils.requestTimeout(getApplicationContext());
				break;
			default:
				break;
			}

		}

	};

}
