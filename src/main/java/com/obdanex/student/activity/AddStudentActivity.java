/*
 * Binds a student to the current device in three steps. First the user picks a province and city
 * on two linked wheels, and the confirmed area is posted to fetch its schools into mList. Then
 * typing in the school field filters mList into a drop-down, and picking a row sets XXBH. Finally
 * nextStep posts XXBH with the entered student number and name. Suggestions appear only after an
 * area's schools have loaded, and binding is refused until a school is picked. Both background
 * tasks report network errors through the handler, and a successful bind refreshes device info and
 * moves on to SchoolAdminActivity.
 */
package com.obdanex.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.adapter.MyXXAdapter;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.SchoolsInfo;
import com.obdanex.student.entity.SchoolsListByAreaResult;
import com.obdanex.student.entity.UserResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.GetWebServicUtils;
import com.obdanex.student.utils.MyAlertDialog;
import com.obdanex.student.utils.ToastUtils;
import com.obdanex.student.wheelcity.AddressData;
import com.obdanex.student.wheelcity.OnWheelChangedListener;
import com.obdanex.student.wheelcity.WheelView;
import com.obdanex.student.wheelcity.adapters.AbstractWheelTextAdapter;
import com.obdanex.student.wheelcity.adapters.ArrayWheelAdapter;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 绑定学生
 */

public class AddStudentActivity extends BaseUIActivity {

	private LinearLayout layout_layout;// 父容器
	private TextView text_ctiy_name;// 地区
	private TextView text_xx_name;// 学校
	private EditText et_st_number;// 学号
	private EditText et_st_name;// 学生姓名
	/**
	 * Holds "province_city", rebuilt by the wheel listeners in dialogm and split when the area
	 * dialog is confirmed.
	 */
	private String cityTxt;
	private String name, number;
	/**
	 * Index 0 is the province and index 1 is the city; GetSchoolsListByArea reads both from this
	 * field.
	 */
	private String[] cityTexts;//市地址数组
	/**
	 * Schools of the last loaded area; it stays null until a load succeeds, and no suggestions
	 * show while it is null or empty.
	 */
	private ArrayList<SchoolsInfo> mList;//学校地区列表
	/**
	 * Set only by tapping a drop-down row, so typed text alone never fills it.
	 */
	private String XXBH;//学校编号
	public static final int INTOSCHOOL = 3;
	private MyXXAdapter adapter;
	/**
	 * Filtered schools shown in the popup; row positions index this list directly.
	 */
	private ArrayList<SchoolsInfo> list;//输入框关键字搜索结果
	private PopupWindow mPopupWindow;
	private DialogUtils mDialogUtils;
	/**
	 * Static reference to the live instance, so other code can reach or finish it.
	 */
	public static Activity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_add_school);
		layout_layout = (LinearLayout) findViewById(R.id.layout_layout);
		et_st_number = (EditText) findViewById(R.id.et_st_number);
		et_st_name = (EditText) findViewById(R.id.et_st_name);
		
		text_xx_name = (TextView) findViewById(R.id.text_xx_name);
		text_ctiy_name = (TextView) findViewById(R.id.text_ctiy_name);
		mDialogUtils = new DialogUtils(this);
		initListener();
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still points here, so a newer instance that replaced it
		// stays reachable.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}
	
	private void initListener() {
		text_xx_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Closes the previous popup before the text changes, so each edit leaves at most
				// one drop-down open.
				if(mPopupWindow!=null){
					
					mPopupWindow.dismiss();
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String content = text_xx_name.getText().toString().trim();
				// Empty or whitespace-only text shows nothing, as does text typed before an area's
				// schools have loaded.
				if(mList!=null&&mList.size()>0&&content.length()>0){
					list = search(content);
					showXX(text_xx_name);
				}
			}
		});
		
	}

	/**
	 * Keeps schools whose title contains the typed text anywhere, in mList order. Null titles are
	 * skipped, and an entry equal to one already added is dropped. Typing "一" keeps every title
	 * with that character.
	 */
	private ArrayList<SchoolsInfo> search(String content) {
		ArrayList<SchoolsInfo> mlist = new ArrayList<SchoolsInfo>();
		for (SchoolsInfo mSchoolsInfo : mList) {
			if(mSchoolsInfo.getTitle()!=null){
				if(mSchoolsInfo.getTitle().contains(content)){
					if(!mlist.contains(mSchoolsInfo))
						mlist.add(mSchoolsInfo);
				}
			}
		}
		return mlist;
	}

	
	/**
	 * 显示地区对话框
	 * @param v
	 */
	public void showSS(View v) {
		View view = dialogm();

		MyAlertDialog dialog = new MyAlertDialog(this, layout_layout).builder()
				.setView(view).setNegativeButton(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		dialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entries equal to "未设定" mean no real choice was made, so the province and then
				// the city are rejected with a prompt.
				cityTexts = cityTxt.split("_");
				if (cityTexts[0].equals("未设定")) {
					ToastUtils.textShortToast(AddStudentActivity.this, "请选择省份");
				} else if (cityTexts[1].equals("未设定")) {
					ToastUtils.textShortToast(AddStudentActivity.this, "请选择城市");
				} else {
					text_ctiy_name.setText(cityTexts[0] + " " + cityTexts[1]);
					// 按所选城市请求学校列表
					new GetSchoolsListByArea().execute();
					mDialogUtils.showPromptDialog("正在加载");
				}
			}
		});
		
		dialog.show();
	}
	
	/**
	 * 显示学校对话框
	 * @param v
	 */
	public void showXX(View v) {
		// Builds a fresh popup on each call, as wide as the anchor view and hanging below it.
		View view = View.inflate(this, R.layout.dialog_show_xx, null);
		mPopupWindow = new PopupWindow(view, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView listView_xx = (ListView) view.findViewById(R.id.listView_xx);
		if (list != null) {
			adapter = new MyXXAdapter(list,this);
			listView_xx.setAdapter(adapter);
		} 
		mPopupWindow.showAsDropDown(v);
		listView_xx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The setText below re-runs the text watcher, which closes this popup and opens a
				// new one for the full title; the dismiss after it closes that new one.
				XXBH = list.get(position).getId();
				text_xx_name.setText(list.get(position).getTitle());
				mPopupWindow.dismiss();
			}
		});
	}
	
	/**
	 * 提交，下一步
	 * @param v
	 */
	public void nextStep(View v) {
		// Checks the school, then the number, then the name; the first missing value shows its
		// prompt and nothing is sent.
		name = et_st_name.getText().toString().trim();
		number = et_st_number.getText().toString().trim();
		if(TextUtils.isEmpty(XXBH)){
			ToastUtils.textShortToast(this, "请输入学校");
		}else if(TextUtils.isEmpty(number)){
			ToastUtils.textShortToast(this, "请输入学号");
		}else if(TextUtils.isEmpty(name)){
			ToastUtils.textShortToast(this, "请输入姓名");
		}else{
			new BindStudent().execute();
			mDialogUtils.showPromptDialog("正在绑定");
		}
	}

	/**
	 * Runs on the main thread, so the background tasks post here to show toasts. Code 0 means a
	 * connection or parse failure, and 1 means a timeout.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.netConnectionException(getApplicationContext());
				break;
			case 1:
				ToastUtils.requestTimeout(getApplicationContext());
				break;
			// Device info is reloaded so it reflects the new binding, then this screen closes
			// behind SchoolAdminActivity.
			case INTOSCHOOL:
				//重新获取设备信息
				GetWebServicUtils.GetInstance().startGetDeviceInfo(Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceId(), getApplicationContext());
				Intent intent = new Intent(AddStudentActivity.this,SchoolAdminActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;

			}
		}
	};

	
	
	
	/**
	 * The province wheel shows PROVINCES through CountryAdapter. The city wheel is refilled from
	 * CITIES for the chosen province, and both listeners rebuild cityTxt from the current indexes.
	 */
	private View dialogm() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater
				.inflate(R.layout.wheelcity_cities_layout, null);

		final WheelView country = (WheelView) contentView
				.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(this));

		final String cities[][] = AddressData.CITIES;
		final WheelView city = (WheelView) contentView
				.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);

		country.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// updateCities runs first and resets the city wheel to 0. Moving to province 2
				// therefore gives cityTxt = PROVINCES[2] + "_" + CITIES[2][0], not a stale city
				// index.
				updateCities(city, cities, newValue);
				cityTxt = AddressData.PROVINCES[country.getCurrentItem()] + "_"
						+ AddressData.CITIES[country.getCurrentItem()][city
								.getCurrentItem()];
			}
		});

		city.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				cityTxt = AddressData.PROVINCES[country.getCurrentItem()] + "_"
						+ AddressData.CITIES[country.getCurrentItem()][city
								.getCurrentItem()];
			}
		});
		// Both wheels start at index 1.
		country.setCurrentItem(1);
		city.setCurrentItem(1);
		return contentView;
	}

	/**
	 * Swaps in a new adapter for cities[index] and selects its first city.
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * 省份适配器
	 * 
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		
		// Province names
		private String countries[] = AddressData.PROVINCES;

		/**
		 * Constructor
		 * @param context
		 *            the current context
		 */
		protected CountryAdapter(Context context) {
			// Each row uses the wheelcity_country_layout item, with its text set on
			// wheelcity_country_name.
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	/**
	 * Posts the chosen province and city with "省" and "市" appended. On any caught exception it
	 * posts an error code to the handler and returns null.
	 */
	private class GetSchoolsListByArea extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("Province", cityTexts[0]+"省");
			map.put("City", cityTexts[1]+"市");
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map, "GetSchoolsListByArea");
			}catch (ClientProtocolException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				handler.sendEmptyMessage(1);
			}catch (ConnectException e) {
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
			// A null result only hides the loading dialog. Status 2 is treated as success; any
			// other status shows the server's message.
			if (result != null) {
				SchoolsListByAreaResult mResult = JSONHelper.parseObject(result, SchoolsListByAreaResult.class);
				if (mResult.getStatus() == 2) {
					// mList is replaced only on success, so a failed load keeps the previous
					// area's schools.
					mList = mResult.getData();
					if(mResult.getTotal() == 0){
						ToastUtils.textShortToast(getApplicationContext(), "没有该城市的学校");
					}
				} else {
					ToastUtils.textShortToast(getApplicationContext(), mResult.getMsg());
				}
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}
	/**
	 * Posts the picked school id, the student name and number, and the current device id. Failures
	 * are handled the same way as in GetSchoolsListByArea.
	 */
	private class BindStudent extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("XXBH", XXBH);
			map.put("StudentName", name);
			map.put("StudentNumber", number);
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceId());
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map, "BindStudent");
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				handler.sendEmptyMessage(1);
			}catch (ConnectException e) {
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
				UserResult mResult = JSONHelper.parseObject(result, UserResult.class);
				if (mResult.getStatus() == 2) {
					// The message is handled only after onPostExecute returns on the main thread,
					// so the student id below is stored before the screen changes.
					handler.sendEmptyMessage(INTOSCHOOL);
					Acount.getCurrentDeviceInfo().setStudentId(mResult.getValue());
				}
				// The server's message is shown on success and on failure alike.
				ToastUtils.textShortToast(getApplicationContext(), mResult.getMsg());
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}
}
