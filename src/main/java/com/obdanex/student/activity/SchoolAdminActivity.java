/*
 * Shows the school management grid and starts the loads that later screens read from shared Acount
 * state. initView builds 14 cells from the parallel icon and label arrays, then fires two
 * AsyncTasks (menu list and student info) and two GetWebServicUtils loads. Tapping a cell opens
 * the matching screen; cells 6–9 open SchoolActivity with a menu id, which only works once both
 * tasks have stored their results. Task failures happen off the main thread, so they are posted to
 * the handler as what 0 (network error) or 1 (timeout), and it shows the toast.
 */
package com.obdanex.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.MenuListResult;
import com.obdanex.student.entity.StudentInfoListResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.GetWebServicUtils;
import com.obdanex.student.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 校园管理
 * 
 */
public class SchoolAdminActivity extends BaseUIActivity implements
		AdapterView.OnItemClickListener {

	private GridView gridview;
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static Activity mActivity;
	private ArrayList<HashMap<String, Object>> menuList;
	/**
	 * Parallel to names: index i gives the icon and label of grid position i, and the switch in
	 * onItemClick assumes the same order, so all three must change together; a name without an
	 * icon makes initView throw on ids[i].
	 */
	private int[] ids = new int[] { R.drawable.icon_personal_data,
			R.drawable.icon_wyqj, R.drawable.icon_wdtx, R.drawable.icon_edls,
			R.drawable.icon_wdkc, R.drawable.icon_kscj, R.drawable.icon_xxjs,
			R.drawable.icon_xyxw, R.drawable.icon_zxgg, R.drawable.icon_jchd,
			R.drawable.icon_kqjl, R.drawable.icon_can, R.drawable.icon_zytz,
			R.drawable.icon_bjxc, };
	private String[] names = new String[] { "学生资料", "我要请假", "我的同学", "我的老师",
			"我的课程", "考试成绩", "学校介绍", "校园新闻", "最新公告", "今日故事", "考勤记录", "每周点餐",
			"作业通知", "班级相册" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_school_admin);
		initView();
	}

	/**
	 * 初始化组件
	 */

	private void initView() {
		gridview = (GridView) findViewById(R.id.gridview);
		menuList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", ids[i]); // 添加图像资源的id
			map.put("ItemText", names[i]);
			menuList.add(map);
		}
		// Keys and view ids pair by position: "ItemImage" fills icon_gridview and "ItemText" fills
		// text_gridview in item_gridview.
		SimpleAdapter adapter = new SimpleAdapter(this, menuList,
				R.layout.item_gridview, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.icon_gridview, R.id.text_gridview });
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);

		// All four loads start together each time the screen is created; a cell tapped before
		// GetMenuList and GetStudentInfoList finish sends SchoolActivity to its "no data" toast.
		new GetMenuList().execute();
		new GetStudentInfoList().execute();
		GetWebServicUtils.GetInstance().startGetClassMateList();
		GetWebServicUtils.GetInstance().startGetClassAlbumWebUrl();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent userIntent;
		Intent wyqjIntent;
		Intent wdtxIntent;
		Intent edlsIntent;
		Intent wdkcIntent;
		Intent kscjIntent;
		Intent xxjsIntent;
		Intent xyxwIntent;
		Intent zxggIntent;
		Intent jchdIntent;
		Intent kqjlIntent;
		Intent qjmsIntent;
		Intent zytzkqjlIntent;
		Intent bjxcIntent;
		// position is the zero-based cell index; e.g. the eighth cell (position 7, "校园新闻") opens
		// SchoolActivity with name "School_News".
		switch (position) {
		case 0: // 学生资料
			userIntent = new Intent(SchoolAdminActivity.this,
					StudentDataActivity.class);
			startActivity(userIntent);
			break;
		case 1:
			wyqjIntent = new Intent(SchoolAdminActivity.this,
					LeaveActivity.class);
			startActivity(wyqjIntent);
			break;
		case 2:
			wdtxIntent = new Intent(SchoolAdminActivity.this,
					ClassmateActivity.class);
			startActivity(wdtxIntent);
			break;
		case 3:
			edlsIntent = new Intent(SchoolAdminActivity.this,
					TeacherActivity.class);
			startActivity(edlsIntent);
			break;
		case 4:
			wdkcIntent = new Intent(SchoolAdminActivity.this,
					CourseListActivity.class);
			startActivity(wdkcIntent);
			break;
		case 5:
			kscjIntent = new Intent(SchoolAdminActivity.this,
					ExaminationResultsActivity.class);
			startActivity(kscjIntent);
			break;
		// Cases 6–9 reuse SchoolActivity and differ only in this extra, which must equal a
		// Dictionary id in the cached menu list.
		case 6: // 学校介绍
			xxjsIntent = new Intent(SchoolAdminActivity.this,
					SchoolActivity.class);
			xxjsIntent.putExtra("name", "School_Info");
			startActivity(xxjsIntent);
			break;
		case 7:
			xyxwIntent = new Intent(SchoolAdminActivity.this,
					SchoolActivity.class);
			xyxwIntent.putExtra("name", "School_News");
			startActivity(xyxwIntent);
			break;
		case 8:
			zxggIntent = new Intent(SchoolAdminActivity.this,
					SchoolActivity.class);
			zxggIntent.putExtra("name", "School_Msg");
			startActivity(zxggIntent);
			break;
		case 9:
			jchdIntent = new Intent(SchoolAdminActivity.this,
					SchoolActivity.class);
			jchdIntent.putExtra("name", "Scholl_Tale");
			startActivity(jchdIntent);
			break;
		case 10:
			kqjlIntent = new Intent(SchoolAdminActivity.this,
					AttendanceRecordActivity.class);
			startActivity(kqjlIntent);
			break;
		case 11:
			qjmsIntent = new Intent(SchoolAdminActivity.this,
					OrderActivity.class);
			startActivity(qjmsIntent);
			break;
		case 12:
			zytzkqjlIntent = new Intent(SchoolAdminActivity.this,
					HomeworkActivity.class);
			startActivity(zytzkqjlIntent);
			break;
		case 13:
			bjxcIntent = new Intent(SchoolAdminActivity.this,
					ClassPhotoActivity.class);
			startActivity(bjxcIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 异步任务 --获取学校菜单列表
	 * 
	 */
	private class GetMenuList extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Posts the current student's id to the "GetMenuList" method; any caught exception
			// returns null so onPostExecute skips parsing.
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetMenuList");
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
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
			MenuListResult mResult;
			if (result != null) {
				// The parsed data list replaces the cached menu list without a status check,
				// unlike the student info task below.
				mResult = JSONHelper.parseObject(result, MenuListResult.class);
				Acount.setSchoolMenuList(mResult.getData());
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 异步任务 --获取学生信息
	 * 
	 */
	private class GetStudentInfoList extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			// Same request shape as GetMenuList, calling "GetStudentInfoList".
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetStudentInfoList");
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (ConnectTimeoutException | ConnectException e) {
				handler.sendEmptyMessage(e instanceof ConnectTimeoutException ? 1 : 0);
			} catch (JSONException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (IOException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			StudentInfoListResult mResult;
			if (result != null) {
				mResult = JSONHelper.parseObject(result,
						StudentInfoListResult.class);
				// Status 2 is treated as success, and only the first record is kept; an empty list
				// or other status leaves any previously stored info in place.
				if (mResult.getStatus() == 2 && mResult.getData().size() > 0) {
					Acount.setStudentInfo(mResult.getData().get(0));
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * show toasts sent from doInBackground.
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
			}
		};
	};
}
