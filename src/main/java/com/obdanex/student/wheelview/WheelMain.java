/*
 * Runs a year/month/day date picker over three wheels found in the given view, with years 1990 to
 * 2100. The day wheel is refilled whenever the year or month changes, and getTime turns the three
 * indices back into a yyyy-MM-dd string. initDateTimePicker must run first, because the wheels
 * have no adapters before it.
 */
package com.obdanex.student.wheelview;

import android.view.View;

import com.obdanex.student.R;
import com.obdanex.student.wheelcity.OnWheelChangedListener;
import com.obdanex.student.wheelcity.WheelView;
import com.obdanex.student.wheelcity.adapters.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年/月/日三个滚轮组成的日期选择
 */
public class WheelMain {
	private static final int START_YEAR = 1990, END_YEAR = 2100;
	public int screenheight;
	private View mView;
	private WheelView mYear, mMonth, mDay;

	public WheelMain(View timepickerview) {
		mView = timepickerview;
		mYear = (WheelView) timepickerview.findViewById(R.id.year);
		mMonth = (WheelView) timepickerview.findViewById(R.id.month);
		mDay = (WheelView) timepickerview.findViewById(R.id.day);
	}

	/**
	 * @param month 从0开始（Calendar.MONTH）
	 */
	public void initDateTimePicker(int year, int month, int day) {
		mYear.setViewAdapter(numbers(START_YEAR, END_YEAR, "%04d"));
		mMonth.setViewAdapter(numbers(1, 12, "%02d"));
		// A year outside the range is ignored, leaving the wheel at index 0, which is 1990.
		mYear.setCurrentItem(year - START_YEAR);
		mMonth.setCurrentItem(month);
		// The day wheel needs an adapter before its index can be set.
		updateDays();
		mDay.setCurrentItem(day - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		mYear.addChangingListener(listener);
		mMonth.addChangingListener(listener);
	}

	// 按所选年月更新天数
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		mDay.setViewAdapter(numbers(1, max, "%02d"));
		// Keeps the day valid: going from the 31st to a 30-day month moves index 30 to 29.
		if (mDay.getCurrentItem() >= max) {
			mDay.setCurrentItem(max - 1);
		}
	}

	private ArrayWheelAdapter<String> numbers(int from, int to, String format) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.format(Locale.US, format, from + i);
		}
		return new ArrayWheelAdapter<String>(mView.getContext(), items);
	}

	/**
	 * @return yyyy-MM-dd
	 */
	public String getTime() {
		// Indices become values again, e.g. indices 30, 1 and 28 give 2020-02-29.
		return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + mYear.getCurrentItem(),
				mMonth.getCurrentItem() + 1, mDay.getCurrentItem() + 1);
	}
}
