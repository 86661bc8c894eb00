/*
 * Lazily created single instance. Once setOtherListener is called, it copies RongIM connection
 * changes into MainApplication.isConn.
 */
package com.obdanex.student.chatactivity;

import com.obdanex.student.app.MainApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 融云事件监听
 */
public class RongCloudEvent {
	private static RongCloudEvent mRongCloudInstance;

	public static RongCloudEvent getInstance() {
		if (mRongCloudInstance == null) {
			mRongCloudInstance = new RongCloudEvent();
		}
		return mRongCloudInstance;
	}

	/**
	 * 监听连接状态，更新MainApplication.isConn
	 */
	public void setOtherListener() {
		RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
			@Override
			public void onChanged(ConnectionStatus status) {
				// Every status other than CONNECTED, including in-between states, sets the flag to
				// false.
				MainApplication.isConn = status == ConnectionStatus.CONNECTED;
			}
		});
	}
}
