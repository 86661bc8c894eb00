/*
 * Downloads an image in the background with an HTTP GET and, back on the UI thread, sets it as the
 * ImageView's background, falling back to a bundled icon drawable when no bitmap was obtained.
 */
package com.obdanex.student.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obdanex.student.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从服务器获取头像框的背景
 */

public class GetImgUtils extends AsyncTask<Void, Void, Bitmap> {

	private String url;
	private ImageView img;
	private Context context;

	public GetImgUtils(String url, ImageView img, Context context) {
		this.url = url;
		this.img = img;
		this.context = context;
	}

	@SuppressLint("NewApi")
	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = null;
		try {
			URL ul = new URL(url); // 把字符串转换为URL请求地址
			HttpURLConnection conn = (HttpURLConnection) ul.openConnection();// 打开连接
			conn.setRequestMethod("GET");// 连接服务器的方式

			// 设置连接超时的时间，若超出则抛出异常
			conn.setConnectTimeout(5 * 1000);

			// Only a 200 response is decoded; any other code or any exception leaves the result
			// null, and the stack trace is printed only for a non-empty URL.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {

				// 获得输入流
				InputStream input = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(input);

			}
		} catch (Exception e) {
			if (!TextUtils.isEmpty(url)) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPostExecute(Bitmap result) {
		// A null result, from a failed request or an undecodable stream, takes the else branch.
		if(img!=null && result != null){
			img.setBackground(new BitmapDrawable(result));
		}else{
			img.setBackground(context.getResources().getDrawable(R.drawable.icon_st_zil));
		}
		
		super.onPostExecute(result);
	}

}
