/*
 * Shows the stored profile of the current student and lets the user unbind that student from the
 * device. onCreate binds the views and fills them once if Acount holds a student record. unBind
 * opens a confirmation dialog whose OK button starts RemoveStudent in the background and shows a
 * progress prompt. Background failures post code 0 or 1 to the handler, which shows a toast. A
 * server status of 2 clears the device's student id, removes matching chat conversations and posts
 * BACKHOME; the handler then reloads device info and closes this screen and SchoolAdminActivity.
 */
package com.obdanex.student.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.StudentInfo;
import com.obdanex.student.entity.UserResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DateUtils;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.GetImgUtils;
import com.obdanex.student.utils.GetWebServicUtils;
import com.obdanex.student.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 
 * 类描述：当前学生的资料信息     
 */
public class StudentDataActivity extends BaseUIActivity {
	/**
	 * Shows and closes the progress prompt around RemoveStudent; it is created in initViews, so it
	 * exists before unBind can start the task.
	 */
	private DialogUtils mDialogUtils;
	private TextView st_imei, st_name,tv_st_before_name, tv_st_name,tv_st_sex, tv_st_birthday, tv_st_origin,
			tv_st_xjd,tv_st_nation,tv_st_id,tv_st_zzmm,
			tv_st_school_time, tv_st_school, tv_st_class,tv_st_no;
	private ImageView img_icon,img_st_sex;

	/**
	 * Handler code for a successful unbind, kept apart from 0 (connection error) and 1 (timeout),
	 * which the background task also posts.
	 */
	private static final int BACKHOME = 3;
	/*** 设备编号 ***/
	private TextView device_imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_data);
		initViews();
		// Fields are filled only when a student record is stored; otherwise the views keep their
		// layout contents.
		if(Acount.getStudentInfo() != null)
		setContent(Acount.getStudentInfo());
	}
	
	private void initViews() {
		mDialogUtils = new DialogUtils(this);
		device_imei = (TextView) findViewById(R.id.device_imei);
		tv_st_name = (TextView) findViewById(R.id.tv_st_name);
		tv_st_before_name = (TextView) findViewById(R.id.tv_st_before_name);
		tv_st_sex = (TextView) findViewById(R.id.tv_st_sex);
		tv_st_birthday = (TextView) findViewById(R.id.tv_st_birthday);
		tv_st_origin = (TextView) findViewById(R.id.tv_st_origin);
		tv_st_xjd = (TextView) findViewById(R.id.tv_st_xjd);
		tv_st_nation = (TextView) findViewById(R.id.tv_st_nation);
		tv_st_id = (TextView) findViewById(R.id.tv_st_id);
		tv_st_zzmm = (TextView) findViewById(R.id.tv_st_zzmm);
		
		tv_st_school_time = (TextView) findViewById(R.id.tv_st_school_time);
		tv_st_school = (TextView) findViewById(R.id.tv_st_school);
		tv_st_class = (TextView) findViewById(R.id.tv_st_class);
		tv_st_no = (TextView) findViewById(R.id.tv_st_no);
		
		st_name = (TextView) findViewById(R.id.st_name);
		st_imei = (TextView) findViewById(R.id.st_imei);
		img_icon = (ImageView) findViewById(R.id.img_icon);
		img_st_sex = (ImageView) findViewById(R.id.img_st_sex);
	}
	
	/**
	 * Copies each student field into its view; the device id and the real name each appear twice,
	 * once in the header and once in the detail list.
	 */
	private void setContent(StudentInfo mStudentInfo){
		// Only the exact values 男 and 女 pick a sex icon; any other value leaves the image the
		// layout gives it.
		if(mStudentInfo.getSex().equals("男")){
			img_st_sex.setImageResource(R.drawable.icon_nan);
		}
		else if(mStudentInfo.getSex().equals("女")){
			img_st_sex.setImageResource(R.drawable.icon_nv);
		}
		device_imei.setText(mStudentInfo.getDeviceId());
		st_imei.setText(mStudentInfo.getDeviceId());
		tv_st_name.setText(mStudentInfo.getRealName());
		st_name.setText(mStudentInfo.getRealName());
		tv_st_before_name.setText(mStudentInfo.getNickName());
		tv_st_sex.setText(mStudentInfo.getSex());
		tv_st_birthday.setText(DateUtils.dateToDateString(mStudentInfo.getBirthday()));
		tv_st_origin.setText(mStudentInfo.getPlaceoforigin());
		tv_st_xjd.setText(mStudentInfo.getAddress());
		tv_st_nation.setText(mStudentInfo.getNation());
		tv_st_id.setText(mStudentInfo.getCardId());
		tv_st_zzmm.setText(mStudentInfo.getPolitical());
		tv_st_school_time.setText(mStudentInfo.getJoinTime());
		tv_st_school.setText(mStudentInfo.getXXName());
		tv_st_class.setText(mStudentInfo.getFrameworkTitle());
		tv_st_no.setText(mStudentInfo.getUserNumber());
		// The avatar is fetched asynchronously by GetImgUtils, so img_icon changes later, after
		// setContent has returned.
		new GetImgUtils(mStudentInfo.getAvatar(), img_icon, this).execute();
			 
	}
	
	/**
	 * 解绑
	 */
	public void unBind(View v){
		// With no stored student there is nothing to unbind, and RemoveStudent reads that record
		// for the school number, so the dialog is not shown.
		if (Acount.getStudentInfo() == null) {
			ToastUtils.textShortToast(this, "没有数据了");
			return;
		}
		View view = View.inflate(this, R.layout.dialog_unbind, null);
		final Button unbind_device_cancel = (Button) view.findViewById(R.id.unbind_device_cancel);
		((TextView) view.findViewById(R.id.undind_text)).setText("是否对该学生进行解绑?");
		final Button unbind_device_ok = (Button) view.findViewById(R.id.unbind_device_ok);
		
		final Dialog unbindDialog = new Dialog(this, R.style.dw_dialog);
		// Touches outside the dialog do not close it, so the user chooses with one of its two
		// buttons.
		unbindDialog.setCanceledOnTouchOutside(false);
		unbindDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		unbindDialog.show();
		unbind_device_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				unbindDialog.dismiss();

			}
		});
		
		unbind_device_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 提交数据 等待响应
				new RemoveStudent().execute();
				mDialogUtils.showPromptDialog("正在解绑");
				unbindDialog.dismiss();
			}
		});
	}

	/**
	 * Posts the school number, student id and device id to the RemoveStudent service. On any
	 * caught exception it posts an error code to handler and returns null, which onPostExecute
	 * treats as no response.
	 */
	private class RemoveStudent extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("XXBH", Acount.getStudentInfo().getXXBH());
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"RemoveStudent");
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
			if (result != null) {
				final UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
				// Status 2 means success. The BACKHOME message is queued on the main thread and
				// runs only after this method returns, so the local clean-up and the toast happen
				// before the screens close.
				if (mUserResult.getStatus() == 2) {
					handler.sendEmptyMessage(BACKHOME);
					// Clears the cached device's student id to match the server.
					Acount.getCurrentDeviceInfo().setStudentId("");
					
					List<Conversation> mlist = RongIM.getInstance().getRongIMClient().getConversationList();
					if(mlist!=null&&mlist.size()>0){
						for(Conversation mConversation : mlist){
							String targetid = mConversation.getTargetId();
							// Only the part of the target id before the first underscore is
							// compared. For example, "Framework_12" gives "Framework" and is
							// removed, while "Teacher_5" is kept. An id with no underscore yields
							// itself as name[0].
							String[] name = targetid.split("_");
							if("MyDevice".equals(name[0])||"Framework".equals(name[0])){
								RongIM.getInstance().getRongIMClient().removeConversation(mConversation.getConversationType(), targetid);
							}
						}
					}
					
				}
				// The server message is shown whether or not the unbind succeeded.
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());

			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}

	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 网络连接异常
			case 0:
				ToastUtils.netConnectionException(getApplicationContext());
				break;
			// 请求超时
			case 1:
				ToastUtils.requestTimeout(getApplicationContext());
				break;
			// 解绑成功后回到首页
			case BACKHOME:
				// Reloads device info for the same device id, then closes this screen and the
				// SchoolAdminActivity instance held in its static mActivity field.
				GetWebServicUtils.GetInstance().startGetDeviceInfo(Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceId()
						,getApplicationContext());
				finish();
				SchoolAdminActivity.mActivity.finish();
				break;
			}
		}
	};
}
