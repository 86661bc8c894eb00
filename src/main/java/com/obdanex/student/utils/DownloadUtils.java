/*
 * Offers an app update described by MainApplication.versionInfo. showUpdateDialog asks the user;
 * confirming opens a progress dialog and starts a thread that streams the file at the version's
 * URL to local storage. mHandler carries the outcome back to the thread that built this object:
 * code 1 starts the package installer and code 2 shows a network toast. The canceled, progress and
 * lastRate fields are shared between the dialog callbacks and the download thread, and the finally
 * block resets the progress fields so a later run starts from zero.
 */
package com.obdanex.student.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obdanex.student.app.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadUtils {

	/**
	 * Set by the cancel button and by the download thread on completion; the read loop checks it
	 * only after each written chunk.
	 */
	private boolean canceled;
	private int progress;
	private ProgressDialog mpDialog;
	/**
	 * Last percentage pushed to the dialog, so the dialog is updated at most once per whole
	 * percent.
	 */
	private int lastRate = 0;
	private Context context;

	public DownloadUtils(Context context) {
		this.context = context;
	}

	public void showUpdateDialog() {

		// The remark holds escapes as literal text; the two characters backslash and n, for
		// instance, become a real newline in the dialog.
		String msg = MainApplication.versionInfo.getRemark()
				.replace("\\n", "\n").replace("\\t", "\t")
				.replace("\\r", "\r");
		Log.i("DownloadUtils", msg);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("版本更新");
		builder.setMessage(msg);
		// 当点确定按钮时从服务器上下载 新的apk 然后安装
		builder.setPositiveButton("立即更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 显示下载对话框
						showDownloadDialog();
					}
				});
		// Declining only closes the dialog; nothing is downloaded.
		builder.setNegativeButton("下次再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.create().show();
	}

	/**
	 * 显示下载进度对话框
	 */
	private void showDownloadDialog() {

		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mpDialog.setTitle("版本更新");
		mpDialog.setMessage("正在下载");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(false);

		mpDialog.setButton("取消下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				canceled = true;
			}
		});
		mpDialog.show();
		// Cleared before the thread starts so an earlier cancel or finished run does not stop the
		// new download at once.
		canceled = false;
		downloadApk();
	}

	private void downloadApk() {

		// 启动新线程下载软件
		Thread downLoadThread = new Thread(downLoadApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 下载apk
	 */
	private Runnable downLoadApkRunnable = new Runnable() {

		private InputStream is;
		private FileOutputStream fos;
		private File apkFile;

		@Override
		public void run() {
			try {
				String url = MainApplication.versionInfo.getUrl();
				URL apkUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) apkUrl
						.openConnection();
				conn.setConnectTimeout(40000);
				conn.setReadTimeout(40000);
				conn.connect();

				// 获取到文件的大小
				int length = conn.getContentLength();

				is = conn.getInputStream();

				File file = new File("/sdcard"+"/thbd");
				if (!file.exists()) {
					file.mkdirs();
				}
			    String spath = "/sdcard"+"/thbd";
				String apkName = MainApplication.downSaveFileName;

				// The directory string is joined directly to downSaveFileName with no separator
				// added; installApk builds the identical string, so both must change together.
				apkFile = new File(spath + apkName);
				/**
				 * 创建输出到文件的输出流
				 */
				fos = new FileOutputStream(apkFile);

				// 记录下载量
				int count = 0;

				// 一次拿1024bt
				byte[] buf = new byte[1024];

				do {
					int numread = is.read(buf);
					// Percent of the reported content length, e.g. 5120 of 10240 bytes gives 50;
					// the dialog is touched only when this exceeds lastRate by at least one.
					count += numread;
					// 计算进度条的当前位置
					progress = (int) (((float) count / length) * 100);
					// 更新进度条
					if (progress >= lastRate + 1) {
						lastRate = progress;
						if (mpDialog != null)
							mpDialog.setProgress(progress);
					}
					// A non-positive read marks end of stream: code 1 asks for installation, and
					// the short sleep runs before the finally block dismisses the dialog.
					if (numread <= 0) {
						// 下载完成，通知安装
						mHandler.sendEmptyMessage(1);
						canceled = true;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return;
					}

					// 写入文件
					fos.write(buf, 0, numread);
				} while (!canceled);
			} catch (ConnectException e) {
				mHandler.sendEmptyMessage(2);
				return;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				mHandler.sendEmptyMessage(2);
				e.printStackTrace();
				return;
			} finally {
				progress = 0;
				lastRate = 0;
				try {
					if (fos != null)
						fos.close();
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached on every exit path, including cancel and errors, after the streams are
				// closed.
				mpDialog.dismiss();
			}
		}
	};

	/**
	 * 使用Handler刷新界面
	 */

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the creating thread; 1 means the file is complete, 2 a
			// connection or I/O failure.
			switch (msg.what) {
			// 下载完成
			case 1:
				installApk();
				break;
			case 2:
				ToastUtils.textShortNetToast(context);
				break;
			default:
				break;
			}
		}
	};

	private void installApk() {
		File apkfile = new File("/sdcard"+"/thbd"+ MainApplication.downSaveFileName);
		
		// Returns silently when no file was written.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Needed to start an activity from a context that may not be an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}
}
