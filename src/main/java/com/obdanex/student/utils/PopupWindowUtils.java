/*
 * Provides two pickers. One is a dropdown of device names that switches the current device. The
 * other is a date dialog that reports the chosen day's start and end. showPopupWindow reads mList,
 * so it needs the two-argument constructor. On a selection the chosen DeviceDetail is stored in
 * Acount and its index saved under "id" with SPUtils. Then initBaiMap and setName are called in
 * that order, and the window closes.
 */
package com.obdanex.student.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.DeviceDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 设备切换弹出框、日期选择框
 */
public class PopupWindowUtils {
	private Context mContext;
	private ArrayList<DeviceDetail> mList;

	public interface CurrentDevice {
		void initBaiMap();

		void setName();
	}

	public interface CalendarClickListener {
		void calendarClick(Date startDate, Date endDate);
	}

	public PopupWindowUtils(Context context) {
		mContext = context;
	}

	public PopupWindowUtils(Context context, ArrayList<DeviceDetail> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * 在anchor下方显示设备列表，点击切换当前设备
	 */
	public void showPopupWindow(View anchor, final CurrentDevice currentDevice) {
		// Names are added in mList order, so a clicked row's position indexes the same
		// DeviceDetail in mList.
		ArrayList<String> names = new ArrayList<String>();
		for (DeviceDetail device : mList) {
			names.add(device.getDeviceInfo().getDeviceName());
		}
		ListView listView = new ListView(mContext);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, names));
		// The window is 160 dp wide and its height wraps the list. The final true makes it
		// focusable, so it takes touches and back presses.
		final PopupWindow popupWindow = new PopupWindow(listView,
				DensityUtils.dp2px(mContext, 160), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with outside-touchable lets a tap outside the window
		// dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Acount.setCurrentDeviceInfo(mList.get(position));
				// Saves the list index rather than a device id, so the saved value only points to
				// the same device while mList keeps the same order.
				SPUtils.put(mContext, "id", position);
				currentDevice.initBaiMap();
				currentDevice.setName();
				popupWindow.dismiss();
			}
		});
		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * 日历对话框，选中某天后回调当天的开始和结束时间
	 */
	public void showDateDialog(View anchor, final CalendarClickListener listener) {
		// The picker opens on today's date.
		Calendar now = Calendar.getInstance();
		new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar c = Calendar.getInstance();
				// The picker's month is zero-based like Calendar's, so it passes through
				// unchanged.
				c.set(year, month, day, 0, 0, 0);
				// The six-argument set leaves milliseconds untouched, so they are cleared here to
				// make the start exactly midnight.
				c.set(Calendar.MILLISECOND, 0);
				Date startDate = c.getTime();
				// Reuses the same Calendar, so milliseconds stay 0. A picked day therefore yields
				// 00:00:00.000 through 23:59:59.000.
				c.set(year, month, day, 23, 59, 59);
				listener.calendarClick(startDate, c.getTime());
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH)).show();
	}
}
