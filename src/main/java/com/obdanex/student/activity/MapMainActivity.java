/*
 * Shows the current device's latest position on a Baidu map, hosts the sliding side menu and
 * replays a device's location history. On start it builds the views, menu and info window, then
 * starts AsyncTasks for the menu list, company info and the latest position. Each server call runs
 * on a worker thread and ends in onPostExecute on the main thread, where it updates the map or the
 * shared Acount cache. Errors and history points reach the UI through one Handler, which also
 * registers RongIM user and group providers once the chat connection succeeds. Broadcasts from
 * other screens trigger a reconnect or a refresh of the header.
 */
package com.obdanex.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obdanex.student.R;
import com.obdanex.student.app.MainApplication;
import com.obdanex.student.chatactivity.RongCloudEvent;
import com.obdanex.student.entity.AboutCompanyInfoResult;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.ClassmateInfo;
import com.obdanex.student.entity.DeviceConfig;
import com.obdanex.student.entity.DeviceDetail;
import com.obdanex.student.entity.DeviceInfo;
import com.obdanex.student.entity.Location;
import com.obdanex.student.entity.MenuListResult;
import com.obdanex.student.entity.MonitorResult;
import com.obdanex.student.entity.PhoneConfig;
import com.obdanex.student.entity.UserResult;
import com.obdanex.student.entity.VersionInfo;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DateUtils;
import com.obdanex.student.utils.DensityUtils;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.DownloadUtils;
import com.obdanex.student.utils.PopupWindowUtils;
import com.obdanex.student.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class MapMainActivity extends SlidingFragmentActivity implements View.OnClickListener {
	/***************** 定位相关 ***************************/
	private BaiduMap mBaiduMap;
	/**
	 * Must be looked up before initViews, which reads its map and turns off the zoom buttons.
	 */
	private MapView mMapView;
	/**
	 * Reverse geocoding runs asynchronously, and the result is written into position_info of the
	 * shared info window view by listener.
	 */
	private GeoCoder mSearch;// 地址解析
	/**
	 * Info window for the latest monitored position, replaced on each call to Location and reshown
	 * when a marker without extra data is tapped.
	 */
	private InfoWindow mInfoWindow;
	/**
	 * Numbered marker icon for the next history point, written by the playback thread just before
	 * it posts that point to the handler.
	 */
	private BitmapDescriptor bitmap;
	private TextView loaction_time, position_info, loaction_mode;
	private ImageView loaction_icon, electricity_icon;
	/**
	 * Newest position from the Monitor call, used whenever setContent or Location is called with
	 * null.
	 */
	private Location mLocation;
	/**
	 * Last battery value read by setContent, kept so the battery icon can still be set when no new
	 * value is read.
	 */
	private int battery;
	/**
	 * One CircleOptions reused for every accuracy circle and reconfigured on each DrawCircle call.
	 */
	private CircleOptions opt;
	private ImageButton search;
	/**
	 * Current device type id as read by setSearchShow.
	 */
	private String type;

	/*****************	侧拉菜单相关	********************/
	private SlidingMenu mSlidingMenu;
	/**
	 * Side menu rows whose visibility and labels are set by initMore from the device menu list.
	 */
	private LinearLayout layout_more, layout_attention;
	private TextView text_a, text_b, deviceName;

	/**
	 * Shared prompt dialog, shown by zzDevice and searchDevice and dismissed in onPostExecute of
	 * LocationQuery and FindDevice.
	 */
	private DialogUtils mDialogUtils;
	/**
	 * Date picker helper used by showDateDialog.
	 */
	private PopupWindowUtils mPopupWindow;

	/**
	 * Static reference to the running instance, set in onCreate.
	 */
	public static SlidingFragmentActivity mActivity;

	/**
	 * Time of the last back press that showed the exit toast. It starts at zero, so the first
	 * press always shows the toast.
	 */
	private long mExitTime;

	/****************	轨迹回放相关	**************************/

	private List<LatLng> latLngList;
	/**
	 * Playback thread. A new one is made for each replay, and stopThread interrupts it and sets
	 * the field to null.
	 */
	private Thread trackThread;
	/**
	 * Bounds of the history query, set by the date dialog and read by GetHistoryData on its worker
	 * thread.
	 */
	private Date startTime, endTime;
	/**
	 * Points being replayed. It is read by the playback thread and cleared before a new replay
	 * replaces it.
	 */
	private ArrayList<Location> locationList;
	/**
	 * trackPlaying lets the playback loop keep drawing, and clearing it turns the rest of the loop
	 * into no-ops. trackLine decides whether a polyline joins the replayed points.
	 */
	private boolean trackPlaying = true, trackLine;
	/**
	 * Content view of every info window, created by initInfoWindows and filled by setContent.
	 */
	private View view;
	/**
	 * Pending update details from the application. When present, the update dialog is shown on
	 * create.
	 */
	private VersionInfo mVersionInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Startup order matters: initViews needs mMapView, and setContent needs the info window
		// views. The AsyncTasks started in initViews call back only after onCreate returns, so
		// mSearch and the views exist by the time their results arrive.
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_monitoring);

		mMapView = (MapView) findViewById(R.id.bmapView);

		initViews();
		initSlidingMenu();
		initInfoWindows();
		// 点击标志时显示对应位置的信息窗口
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only history markers carry a Bundle, set in Location for a non-null location.
				// The monitored position marker has none.
				Bundle bundle = marker.getExtraInfo();

				LatLng latLng = marker.getPosition();

				if (bundle != null) {
					// The tapped point's stored Location fills battery and time, and the geocoder
					// then fills in its address.
					Location location = (Location) bundle.getSerializable("Location");
					setContent(location);

					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
					// The window sits 25 dp above the point, because dp2px turns -25 dp into a
					// negative pixel offset, and it uses the same shared view.
					InfoWindow infoWindow = new InfoWindow(view, latLng, DensityUtils.dp2px(MapMainActivity.this, -25));

					mBaiduMap.showInfoWindow(infoWindow);
				} else {
					// Without stored data, the current position's window is reshown unchanged.
					mBaiduMap.showInfoWindow(mInfoWindow);
				}

				return false;
			}
		});

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(listener);

		// Chat connects only when the account has at least one device, because the token comes
		// from the current device.
		if (Acount.getDeviceList().size() > 0) {
			connectRong();
		}

		mVersionInfo = MainApplication.getInstance().versionInfo;

		if (mVersionInfo != null) {
			new DownloadUtils(this).showUpdateDialog();// 下载更新APP
		}

		// Both actions go to the same receiver, which branches on the action string.
		registerReceiver(receiver, new IntentFilter("CONNECTRONG"));
		registerReceiver(receiver, new IntentFilter("UPDATEMAPDATA"));
	}

	private void connectRong() {
		// The token is read from the current device entry. The callbacks only record the outcome
		// in MainApplication.isConn, which onDestroy checks later.
		RongIM.connect(Acount.getCurrentDeviceInfo().getRongToKen(), new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String s) {
				// Providers are registered on the main thread through the handler, and only after
				// the connection succeeds.
				handler.sendEmptyMessage(GETIMG);
				RongCloudEvent.getInstance().setOtherListener(); // 设置 RongCloud 事件 Listener
				MainApplication.isConn = true;
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				MainApplication.isConn = false;
			}

			@Override
			public void onTokenIncorrect() {
				MainApplication.isConn = false;
			}
		});
	}
	private OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Fills the address line of the shared info window, whichever point asked for the
			// lookup.
			position_info.setText(result.getAddress());
		}
	};
	// 广播接收者，监听其他页面发来的广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			// 连接融云服务器
			if (intentAction.equals("CONNECTRONG")) {
				// Reconnects chat for the newly chosen device, then wipes the map and asks for
				// that device's latest position.
				connectRong();
				mBaiduMap.clear();
				new Monitor().execute();
				deviceName.setText(Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceName());
				setSearchShow();

			} else if (intentAction.equals("UPDATEMAPDATA")) {
				// Only refreshes the header, and leaves the map as it is.
				setSearchShow();
				deviceName.setText(Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceName());
			}
		}
	};
	// 刷新线程
	private Runnable mRun = new Runnable() {

		@Override
		public void run() {
			// Posted 60 s after a location request by zzDevice. Removed when a history query
			// starts and in onDestroy.
			new Monitor().execute();
		}
	};

	@Override
	protected void onResume() {

		super.onResume();

	}

	private void initViews() {

		mMapView.showZoomControls(false); // 取消缩放按钮
		mBaiduMap = mMapView.getMap();
		opt = new CircleOptions();
		deviceName = (TextView) findViewById(R.id.tv_device_name);
		search = (ImageButton) findViewById(R.id.search);

		mDialogUtils = new DialogUtils(this);
		mPopupWindow = new PopupWindowUtils(this);

		// Device-dependent requests start only when a device exists, because each of them reads
		// the current device id.
		if (Acount.getDeviceList().size() > 0) {
			new GetDeviceMenuList().execute();
			new Monitor().execute();
			deviceName.setText(Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceName());
		}

		// Company info does not depend on a device, so it is always fetched.
		new AboutCompanyInfo().execute();
	
		setSearchShow();

	}

	private void initSlidingMenu() {
		setBehindContentView(R.layout.frame_left_menu);

		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置菜单宽度
		mSlidingMenu.setFadeEnabled(false);// 设置渐变效果
		mSlidingMenu.setBehindScrollScale(0.45f);// 设置菜单背景的滚动效果（滑入效果）
		mSlidingMenu.setFadeDegree(0.35f);// 渐变时与背景的比例
		// The menu rows are searched in the sliding menu's hierarchy, not the activity content
		// view.
		mSlidingMenu.setBackgroundResource(R.drawable.aa);

		LinearLayout layout_child_guardian = (LinearLayout) mSlidingMenu.findViewById(R.id.layout_child_guardian);
		LinearLayout layout_safe_area = (LinearLayout) mSlidingMenu.findViewById(R.id.layout_safe_area);
		LinearLayout layout_school_admin = (LinearLayout) mSlidingMenu.findViewById(R.id.layout_school_admin);
		layout_more = (LinearLayout) mSlidingMenu.findViewById(R.id.layout_more);
		LinearLayout app_set_layout = (LinearLayout) mSlidingMenu.findViewById(R.id.app_set_layout);
		LinearLayout layout_about_us = (LinearLayout) mSlidingMenu.findViewById(R.id.layout_about_us);
		LinearLayout layout_message = (LinearLayout) mSlidingMenu.findViewById(R.id.layout_message);
		LinearLayout layout_clock = (LinearLayout) mSlidingMenu.findViewById(R.id.layout_clock);
		layout_attention = (LinearLayout) mSlidingMenu.findViewById(R.id.layout_attention);
		ImageView device_info = (ImageView) mSlidingMenu.findViewById(R.id.device_info);
		text_a = (TextView) mSlidingMenu.findViewById(R.id.text_a);
		text_b = (TextView) mSlidingMenu.findViewById(R.id.text_b);

		layout_child_guardian.setOnClickListener(this);
		layout_safe_area.setOnClickListener(this);
		layout_school_admin.setOnClickListener(this);
		layout_more.setOnClickListener(this);
		app_set_layout.setOnClickListener(this);
		layout_about_us.setOnClickListener(this);
		device_info.setOnClickListener(this);
		layout_clock.setOnClickListener(this);
		layout_message.setOnClickListener(this);
		layout_attention.setOnClickListener(this);

	}

	private void initMore() {
		// Shows menu rows according to the number of menu entries. With 1 entry only "more" is
		// shown, titled by entry 0. With 2 entries both rows are shown, titled by entries 0 and 1.
		// With 0 or 3 or more entries the rows are left as they were.
		int len = Acount.getDeviceMenuList().size();
		if (len > 0) {
			switch (len) {
			case 1:
				layout_more.setVisibility(View.VISIBLE);
				layout_attention.setVisibility(View.GONE);
				text_a.setText(Acount.getDeviceMenuList().get(0).getTitle());
				break;
			case 2:
				layout_more.setVisibility(View.VISIBLE);
				layout_attention.setVisibility(View.VISIBLE);
				text_a.setText(Acount.getDeviceMenuList().get(0).getTitle());
				text_b.setText(Acount.getDeviceMenuList().get(len - 1).getTitle());
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Most actions need at least one device and silently do nothing otherwise. App settings
		// and about us always open.
		ArrayList<DeviceDetail> deviceList = Acount.getDeviceList();

		switch (v.getId()) {
		case R.id.layout_child_guardian:// 与我相关
			if (Acount.getDeviceList().size() != 0) {
				Intent etwsIntent = new Intent(this, ChildGuardianActivity.class);
				startActivity(etwsIntent);
			}
			break;
		case R.id.device_info:// 进入个人信息
			if (deviceList.size() != 0) {
				Intent userIntent = new Intent(getApplicationContext(), BabyDataActivity.class);
				startActivity(userIntent);
			}

			break;

		case R.id.layout_safe_area:// 电子围栏
			if (Acount.getDeviceList().size() != 0) {
				Intent dzjqIntent = new Intent(this, ElectronicsAreaActivity.class);
				startActivity(dzjqIntent);
			}

			break;

		case R.id.layout_clock:// 闹钟
			if (Acount.getDeviceList().size() != 0) {
				Intent wdnzkqjlIntent = new Intent(this, AlarmClockActivity.class);
				startActivity(wdnzkqjlIntent);
			}

			break;

		case R.id.layout_school_admin:// 进入学校管理
			if (Acount.getDeviceList().size() != 0) {
				// A device without a student id goes to the add-student screen. Otherwise it goes
				// to school administration.
				String StudentId = Acount.getCurrentDeviceInfo().getStudentId();
				if (TextUtils.isEmpty(StudentId)) {
					Intent addIntent = new Intent(this, AddStudentActivity.class);
					startActivity(addIntent);
				} else {
					Intent schoolIntent = new Intent(this, SchoolAdminActivity.class);
					startActivity(schoolIntent);
				}
			}

			break;
		case R.id.layout_message:// 消息
			// Opens the chat list only if RongIM has an instance.
			if (Acount.getDeviceList().size() != 0 && RongIM.getInstance() != null) {
				RongIM.getInstance().startConversationList(this);
			}

			break;
		case R.id.layout_more: // 更多设置
			if (Acount.getDeviceList().size() != 0) {
				Intent moreIntent = new Intent(this, MoreActivity.class);
				// The extra is 0 for the first menu row and 1 for the second, matching the order
				// in which initMore labels text_a and text_b.
				moreIntent.putExtra("name", 0);
				startActivity(moreIntent);
			}

			break;
		case R.id.layout_attention:// 我关注的设备
			if (Acount.getDeviceList().size() != 0) {
				Intent attentionIntent = new Intent(this, MoreActivity.class);
				attentionIntent.putExtra("name", 1);
				startActivity(attentionIntent);
			}
			break;
		case R.id.app_set_layout:// 跳转到应用设置
			Intent setIntent = new Intent(this, AppSettingActivity.class);
			startActivity(setIntent);
			break;

		case R.id.layout_about_us:// 跳转到关于我们
			Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
			startActivity(aboutUsIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * Opens or closes the side menu, and is called from a layout click handler.
	 */
	public void switchMenu(View v) {
		mSlidingMenu.toggle();
	}

	private void setSearchShow() {
		// Type "1" shows the search button and type "3" hides it. Any other value, including null,
		// leaves it as it was.
		type = getType();
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("1")) {
				search.setVisibility(View.VISIBLE);
			} else if (type.equals("3")) {
				search.setVisibility(View.INVISIBLE);
			}
		}
	}

	// 获取当前设备类型
	private String getType() {
		// Returns null when either the device entry or its info is missing, so callers must accept
		// null.
		DeviceDetail mDeviceDetail = Acount.getCurrentDeviceInfo();
		if (mDeviceDetail != null) {
			DeviceInfo mDeviceInfo = mDeviceDetail.getDeviceInfo();
			if (mDeviceInfo != null) {
				return mDeviceInfo.getTypeId();
			}
		}
		return null;

	}

	/******************** 公共头部相关 ******************************/

	// 设备切换
	public void SwitchDevice(View v) {

		// The popup lists every device. Its callbacks run after the user picks one, clearing the
		// map and reloading the position, then updating the header name.
		PopupWindowUtils mPopupWindowUtils = new PopupWindowUtils(this, Acount.getDeviceList());
		mPopupWindowUtils.showPopupWindow(v, new PopupWindowUtils.CurrentDevice() {

			@Override
			public void initBaiMap() {
				mBaiduMap.clear();
				new Monitor().execute();


			}

			@Override
			public void setName() {

				deviceName.setText(Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceName());

			}
		});
	}

	// 一键定位
	public void toLocation(View v) {
		// Ends any history replay first, so playback markers do not land on the freshly cleared
		// map.
		stopThread();
		mBaiduMap.clear();
		new Monitor().execute();

	}

	// 请求设备定位，一分钟后刷新位置
	public void zzDevice(View v) {
		// Asks the server to make the device report its position. The dialog is dismissed in
		// LocationQuery.onPostExecute, and mRun reloads the position 60000 ms = 1 minute later.
		new LocationQuery().execute();
		mDialogUtils.showPromptDialog("正在发送");

		handler.postDelayed(mRun, 60000);

	}

	// 呼叫设备
	public void CallWatch(View v) {

		String phone = getPhone();
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		if (!TextUtils.isEmpty(phone)) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			startActivity(intent);

		} else {
			ToastUtils.textShortToast(this, "号码为空");
			return;
		}

	}

	// 查找Device
	public void searchDevice(View v) {
		// The prompt dialog stays up until FindDevice.onPostExecute dismisses it, on success or
		// failure.
		new FindDevice().execute();
		mDialogUtils.showPromptDialog("正在查找");

	}

	// 通过缓存获取Device电话号码
	private String getPhone() {

		// Walks device, config and phone config, and returns null at the first missing level.
		DeviceDetail device = Acount.getCurrentDeviceInfo();

		if (device != null) {
			DeviceConfig mDeviceConfig = device.getDeviceConfig();

			if (mDeviceConfig != null) {
				PhoneConfig mPhoneConfig = mDeviceConfig.getPhoneConfig();

				if (mPhoneConfig != null) {
					return mPhoneConfig.getDevicePhoneNumber();
				}
			}

		}

		return null;

	}

	// 显示日期，用于历史轨迹查询
	public void showDateDialog(View v) {

		mPopupWindow.showDateDialog(v, new PopupWindowUtils.CalendarClickListener() {

			@Override
			public void calendarClick(Date startDate, Date endDate) {

				startTime = startDate;
				endTime = endDate;
				// Any pending one-minute refresh is dropped, so it cannot replace the replay with
				// the current position.
				new GetHistoryData().execute();

				handler.removeCallbacks(mRun);

			}


		});

	}

	private void DrawCircle(LatLng latLng, int radius) {
		// Clears every overlay first, so the circle and the following marker are the only items
		// left. Stroke and fill share RGB 129,199,229. The fill alpha is 70 of 255.
		mBaiduMap.clear();
		opt.stroke(new Stroke(2, 0xAA81C7E5));
		opt.center(latLng);
		opt.radius(radius);
		opt.fillColor(Color.argb(70, 129, 199, 229));
		mBaiduMap.addOverlay(opt);
	}


	/******************** 定位相关 ******************************/

	private void initInfoWindows() {
		// Inflated once. Every InfoWindow reuses this view, so only one window's content is
		// current at a time.
		view = View.inflate(this, R.layout.baimap_infowindow, null);
		loaction_icon = (ImageView) view.findViewById(R.id.loaction_icon);
		electricity_icon = (ImageView) view.findViewById(R.id.electricity_icon);
		position_info = (TextView) view.findViewById(R.id.position_info);
		loaction_mode = (TextView) view.findViewById(R.id.loaction_mode);
		loaction_time = (TextView) view.findViewById(R.id.loaction_time);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the window hides it, and tapping a marker shows it again.
				mBaiduMap.hideInfoWindow();

			}
		});
	}

	public void setContent(Location location) {
		// location 为空时使用最近一次监控得到的位置
		if (location == null) {
			if (mLocation != null) {
				int typeid = mLocation.getLocationType();
				battery = mLocation.getBattery();
				switch (typeid) {
				case 0:
					loaction_icon.setImageResource(R.drawable.lbs_loaction);
					loaction_mode.setText("模糊定位");
					break;

				case 1:
					loaction_icon.setImageResource(R.drawable.wifi_loaction);
					loaction_mode.setText("精确定位");
					break;
				case 2:
					loaction_icon.setImageResource(R.drawable.gps_loaction);
					loaction_mode.setText("精确定位");
					break;

				}
				loaction_time.setText(DateUtils.dateToString(mLocation.getGpsTime()));
			}

		} else {
			battery = location.getBattery();
			loaction_time.setText(DateUtils.dateToString(location.getGpsTime()));
		}

		// Integer division buckets the battery value. For example, 35/20=1 gives electricity1,
		// 55/20=2 gives electricity2, 85/20=4 gives electricity4, and 100/20=5 gives electricity5.
		// Values of 160 or more leave the icon unchanged.
		int batt = battery / 20;

		if (batt <= 1) {
			electricity_icon.setImageResource(R.drawable.electricity1);

		} else if (batt <= 2) {
			electricity_icon.setImageResource(R.drawable.electricity2);

		} else if (batt <= 3) {
			electricity_icon.setImageResource(R.drawable.electricity3);

		} else if (batt <= 4) {
			electricity_icon.setImageResource(R.drawable.electricity4);

		} else if (batt <= 7) {
			electricity_icon.setImageResource(R.drawable.electricity5);

		}
	}

	// 获取当前设备定位
	public void Location(Location location) {

		LatLng latlng;
		// null means show the latest monitored position, which needs mLocation to be set. Type 0
		// draws a 300 m circle and type 1 a 30 m circle. Each of these clears the map first. Type
		// 2 draws no circle.
		if (location == null) {
			latlng = new LatLng(mLocation.getBLat(), mLocation.getBLng());
			int typeid = mLocation.getLocationType();
			if (typeid == 0) {
				DrawCircle(latlng, 300);
			} else if (typeid == 1) {
				DrawCircle(latlng, 30);
			}
		} else {
			latlng = new LatLng(location.getBLat(), location.getBLng());
		}

		// Zoom level 16 is animated to the point.
		MapStatus mMapStatus = new MapStatus.Builder().target(latlng).zoom(16).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);

		BitmapDescriptor icon = bitmap;// 轨迹点的标志由回放线程生成
		// The monitored position uses a fixed icon. A history point uses the numbered bitmap that
		// the playback thread prepared for it.
		if (location == null) {
			icon = BitmapDescriptorFactory.fromResource(R.drawable.location_min);// 定位标志
		}
		OverlayOptions option = new MarkerOptions().position(latlng).icon(icon);

		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));

		setContent(location);
		Marker myMarker = (Marker) mBaiduMap.addOverlay(option);
		// Storing the point lets the marker click listener show this point's data later.
		if (location != null) {

			Bundle bundle = new Bundle();
			bundle.putSerializable("Location", location);
			myMarker.setExtraInfo(bundle);
		}

		// Only one info window is shown at a time, and the new one replaces any window already
		// shown.
		if (mInfoWindow != null) {
			mBaiduMap.hideInfoWindow();

		}
		mInfoWindow = new InfoWindow(view, latlng, DensityUtils.dp2px(this, -25));

		mBaiduMap.showInfoWindow(mInfoWindow);

	}

	/******************** 轨迹显示 ******************************/

	// 历史数据显示轨迹
	public void trackPlay(ArrayList<Location> result) {

		// Cancels any timer before playback.
		if (time != null) {
			time.cancel();
			time = null;
		}

		trackThread = new Thread(mRunnable);

		// Starts from an empty map and a fresh point list, so the handler's polyline covers only
		// this replay.
		mBaiduMap.clear();// 清空屏幕中所有的Overlay
		trackPlaying = true;
		locationList = result;
		latLngList = new ArrayList<LatLng>();
		trackThread.start();
	}

	// 轨迹回放
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs off the main thread. Each point becomes a numbered marker icon and a message to
			// the handler, one point per second. For example, 5 points take about 5 s.
			int len = locationList.size();
			for (int i = 0; i < len; i++) {
				Location location = locationList.get(i);
				// Once trackPlaying is false, the rest of the iterations do nothing, so the loop
				// ends quickly. This is what GetHistoryData's join waits for.
				if (trackPlaying) {

					View views = View.inflate(getApplicationContext(), R.layout.map_marker_view, null);
					TextView map_text = (TextView) views.findViewById(R.id.map_text);
					map_text.setText((i + 1) + "");// 设置路径点的序号
					// Set before the message is sent, so Location picks up this point's number
					// when the handler runs.
					bitmap = BitmapDescriptorFactory.fromView(views);

					Message msg = handler.obtainMessage();
					msg.obj = location;
					msg.what = PLAYHISTORYTRACK;
					handler.sendMessage(msg);

					try {
						// An interrupt cuts the sleep short. The loop then continues, and
						// trackPlaying decides whether anything more is drawn.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}
	};

	@Override
	protected void onPause() {

		if (time != null) {
			time.cancel();
			time = null;
		}

		// Stops playback when the screen goes to the background.
		stopThread();

		super.onPause();
	}

	private void stopThread() {
		if (trackThread != null) {
			trackThread.interrupt();
			// The interrupt wakes a sleeping thread, and the flag stops the remaining points.
			// Points already posted to the handler are still drawn.
			trackPlaying = false;
			trackThread = null;
		}
	}

	private Timer time;// 定时器

	@Override
	protected void onDestroy() {
		// unregisterReceiver drops both filters registered in onCreate.
		unregisterReceiver(receiver);
		stopThread();
		handler.removeCallbacks(mRun);

		mMapView.onDestroy();

		// Signs out of chat only when the account has no devices and the last connect succeeded.
		if (Acount.getDeviceList().size() == 0 && MainApplication.isConn) {
			RongIM.getInstance().getRongIMClient().logout();
			RongIM.getInstance().disconnect();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			// A second back press within 2000 ms finishes the activity. For example, presses at 0
			// s and 1.5 s exit, while presses at 0 s and 2.5 s show the toast twice.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {

				ToastUtils.textShortToast(this, "再按一次退出应用程序");

				mExitTime = System.currentTimeMillis();
			} else {

				finish();
			}
			// Consumes the back key, so the default finish runs only through the double-press
			// path.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Message codes for the handler. Network errors and timeouts show toasts, a history point is
	 * drawn, and GETIMG registers the chat providers.
	 */
	private static final int NETERROR = 0, CONNECTIONTIMEOUT = 1, PLAYHISTORYTRACK = 2, GETDEVICEINFO = 3;
	protected static final int GETIMG = 4;

	// Handler添加了一个变量trackLine用来判断是否画线
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case NETERROR:
				ToastUtils.netConnectionException(getApplicationContext());

				break;
			case CONNECTIONTIMEOUT:
				ToastUtils.requestTimeout(getApplicationContext());

				break;

			case PLAYHISTORYTRACK:

				Location location = (Location) msg.obj;
				LatLng latlng = new LatLng(location.getBLat(), location.getBLng());
				// Points accumulate in arrival order. When trackLine is set and there are at least
				// 2 points, a polyline through all of them is redrawn.
				latLngList.add(latlng);

				if (trackLine && latLngList.size() > 1) {

					PolylineOptions opt = new PolylineOptions();
					opt.color(Color.BLUE);
					opt.width(5);
					opt.points(latLngList);
					mBaiduMap.addOverlay(opt);

				}
				// A non-null location adds a marker without clearing, so the earlier replay
				// markers stay on the map.
				Location(location);

				break;
			case GETIMG:

				RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
					@Override
					public Group getGroupInfo(String groupId) {
						Group group = null;
						// A group is named only when the current device has a student id. Its
						// title is the student's framework title. Otherwise null is returned.
						String studentId = Acount.getCurrentDeviceInfo().getStudentId();
						if (!TextUtils.isEmpty(studentId)) {
							group = new Group(groupId, Acount.getStudentInfo().getFrameworkTitle(), null);
						}
						return group;
					}
				}, true);

				RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
					@Override
					public UserInfo getUserInfo(String userId) {
						// Ids are split on "_". A "System" prefix gives the system profile, and
						// "Device_123" gives the name "设备123". Any other id is matched on its
						// second part against a classmate's device id, and the last classmate that
						// matches wins.
						String[] name = userId.split("_");
						UserInfo mUserInfo = null;

						ArrayList<ClassmateInfo> mClassList = Acount.getAllClassmateInfo();

						if (name[0].equals("System")) {
							mUserInfo = new UserInfo(userId, "系统消息", Uri.parse("http://avatars.example/upload%5Cavatar/system.jpg"));

						} else if (name[0].equals("Device")) {
							mUserInfo = new UserInfo(userId, "设备" + name[1], Uri.parse("http://avatars.example/upload%5Cavatar/device.jpg"));

						} else {
							if (mClassList != null) {
								for (ClassmateInfo mClassmateInfo : mClassList) {
									if (name[1].equals(mClassmateInfo.getDeviceId())) {

										mUserInfo = new UserInfo(userId, mClassmateInfo.getRealName(), Uri.parse(mClassmateInfo.getAvatar()));
									}
								}
							}
						}
						return mUserInfo;
					}
				}, true);

				break;

			}
		}
	};

	/**********************************************
	 * 获取关于我们
	 ************************************************/
	private class AboutCompanyInfo extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			// The request carries one entry with an empty key and an empty value.
			map.put("", "");
			String result = null;
			// Every failure leaves result null and shows no message, so a failed call is silent.
			try {
				result = HttpHelperUtils.GetInstance().HttpClientPost(map, "AboutCompanyInfo");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {

			} catch (ConnectException e) {

			} catch (IOException e) {

				e.printStackTrace();
			} catch (JSONException e) {

				e.printStackTrace();

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				AboutCompanyInfoResult mResult = JSONHelper.parseObject(result, AboutCompanyInfoResult.class);

				// Only status 2 stores the company info in Acount.
				if (mResult.getStatus() == 2) {

					Acount.setAboutCompanyInfo(mResult.getValue());

				}
			}

			super.onPostExecute(result);
		}

	}

	/************************************ 获取设备是否允许更多菜单 **************************************/
	private class GetDeviceMenuList extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			HashMap<Object, Object> map = new HashMap<Object, Object>();
			// Needs a current device. initViews starts this task only when the device list is
			// non-empty.
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceId());
			String result = null;
			try {
				result = HttpHelperUtils.GetInstance().HttpClientPost(map, "GetDeviceMenuList");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {

			} catch (ConnectException e) {

			} catch (IOException e) {

				e.printStackTrace();
			} catch (JSONException e) {

				e.printStackTrace();

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				MenuListResult mMenuListResult = JSONHelper.parseObject(result, MenuListResult.class);
				// The list is cached in Acount first, because initMore reads it back from there.
				Acount.setDeviceMenuList(mMenuListResult.getData());
				initMore();

			}

			super.onPostExecute(result);
		}

	}

	/********************************
	 * 搜索设备 start
	 **************************************/

	private class FindDevice extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceId());
			String result = null;
			try {
				result = HttpHelperUtils.GetInstance().HttpClientPost(map, "FindDevice");
			} catch (ClientProtocolException e) {
				// Each failure type posts a toast code to the main-thread handler instead of
				// touching views from this worker thread.
				handler.sendEmptyMessage(NETERROR);

				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				handler.sendEmptyMessage(CONNECTIONTIMEOUT);
			} catch (ConnectException e) {
				handler.sendEmptyMessage(NETERROR);
			} catch (IOException e) {
				handler.sendEmptyMessage(NETERROR);
				e.printStackTrace();
			} catch (JSONException e) {
				handler.sendEmptyMessage(NETERROR);

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				UserResult mUserResult = JSONHelper.parseObject(result, UserResult.class);

				ToastUtils.textShortToast(getApplicationContext(), mUserResult.getMsg());

			}
			// Dismissed on both success and failure, closing the prompt shown by searchDevice.
			mDialogUtils.dismissDialog();

			super.onPostExecute(result);
		}

	}

	/******************** 获取设备的历史位置信息，用于轨迹回放 *********************************/
	private class GetHistoryData extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceId());
			// The dates are formatted by DateUtils from the range chosen in showDateDialog.
			map.put("StartDate", DateUtils.dateToString(startTime));
			map.put("EndDate", DateUtils.dateToString(endTime));
			String result = null;
			try {
				result = HttpHelperUtils.GetInstance().HttpClientPost(map, "GetHistoryData");
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(NETERROR);

				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				handler.sendEmptyMessage(CONNECTIONTIMEOUT);
			} catch (ConnectException e) {
				handler.sendEmptyMessage(NETERROR);
			} catch (IOException e) {
				handler.sendEmptyMessage(NETERROR);
				e.printStackTrace();
			} catch (JSONException e) {
				handler.sendEmptyMessage(NETERROR);

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				MonitorResult mResult = JSONHelper.parseObject(result, MonitorResult.class);

				// The server message is shown as a toast whatever the status is.
				ToastUtils.textShortToast(getApplicationContext(), mResult.getMsg());

				if (mResult.getStatus() == 2) {
					if (mResult.getData().size() > 0) {

						// A replay already running is stopped before a new one starts. The thread
						// is interrupted and its flag cleared, then joined on the main thread.
						// After the join, pending point messages are removed so old points cannot
						// enter the new list.
						if (trackThread != null) {
							trackThread.interrupt();
							trackPlaying = false;
							try {
								trackThread.join();// 等旧的回放线程结束后再开始新的回放
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.removeMessages(PLAYHISTORYTRACK);
							locationList = null;
						}
						// Replaces locationList and restarts playback with the new points.
						trackPlay(mResult.getData());

					} else {
						ToastUtils.textShortToast(getApplicationContext(), "此时段无位置信息");
					}
				}
			}

			super.onPostExecute(result);

		}

	}

	/********************************
	 * 定位信息查询 start
	 **************************************/

	private class LocationQuery extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceId());
			String result = null;
			try {
				// Only sends the request. The position itself is reloaded later by mRun.
				result = HttpHelperUtils.GetInstance().HttpClientPost(map, "LocationQuery");
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(NETERROR);

				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				handler.sendEmptyMessage(CONNECTIONTIMEOUT);
			} catch (ConnectException e) {
				handler.sendEmptyMessage(NETERROR);
			} catch (IOException e) {
				handler.sendEmptyMessage(NETERROR);
				e.printStackTrace();
			} catch (JSONException e) {
				handler.sendEmptyMessage(NETERROR);

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				UserResult mUserResult = JSONHelper.parseObject(result, UserResult.class);

				// Only the server message is shown to the user. The dialog shown by zzDevice
				// closes below either way.
				ToastUtils.textShortToast(getApplicationContext(), mUserResult.getMsg());

			}
			mDialogUtils.dismissDialog();

			super.onPostExecute(result);
		}

	}

	private class Monitor extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			HashMap<Object, Object> map = new HashMap<Object, Object>();
			// Reads the current device each time it runs, so after a device switch it queries the
			// new device.
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceId());
			String result = null;
			try {
				result = HttpHelperUtils.GetInstance().HttpClientPost(map, "Monitor");
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(NETERROR);
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				handler.sendEmptyMessage(CONNECTIONTIMEOUT);
			} catch (ConnectException e) {
				handler.sendEmptyMessage(NETERROR);
			} catch (IOException e) {
				handler.sendEmptyMessage(NETERROR);

				e.printStackTrace();
			} catch (JSONException e) {
				handler.sendEmptyMessage(NETERROR);

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				MonitorResult mResult = JSONHelper.parseObject(result, MonitorResult.class);
				// Only status 2 with at least one entry is used. The first entry becomes mLocation
				// and is drawn through Location(null). Otherwise the map keeps its previous state.
				if (mResult.getStatus() == 2 && mResult.getData().size() > 0) {

					mLocation = mResult.getData().get(0);
					Location(null);

				}

			}

			super.onPostExecute(result);
		}

	}

}
