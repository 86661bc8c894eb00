/*
 * Shows the student's timetable one weekday at a time. GetCurriculumInfo fetches all days into
 * mCurriculumData and then posts UPDATEJM. The handler works out today's index, with Monday as 0
 * and Sunday as 6, and checks the matching radio button. Each check change calls initContent,
 * which inflates one row per period into layout_kcb_list. The sixth and seventh buttons always
 * show the no-class text without reading the data.
 */
package com.obdanex.student.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.CurriculumData;
import com.obdanex.student.entity.CurriculumInfo;
import com.obdanex.student.entity.CurriculumInfoResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DateUtils;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 课程表列表页面
 *
 */
public class CourseListActivity extends BaseUIActivity {
	private DialogUtils mDialogUtils;
	private LinearLayout layout_kcb_list;
	private ScrollView scrollview;
	private TextView no_class;
	private RadioGroup radioGroup;
	/**
	 * Per-day entries indexed from Monday as 0. initContent only ever reads indices 0 to 4.
	 */
	private ArrayList<CurriculumData> mCurriculumData;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton4;
	private RadioButton radioButton5;
	private RadioButton radioButton6;
	private RadioButton radioButton7;
	/**
	 * Message code for "data loaded, select today". It is kept distinct from the error codes 0 and
	 * 1.
	 */
	private static final int UPDATEJM = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_list);
		initViews();
	}

	private void initViews() {
		mDialogUtils = new DialogUtils(this);
		no_class = (TextView) findViewById(R.id.no_class);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		layout_kcb_list = (LinearLayout) findViewById(R.id.layout_kcb_list);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		radioButton4 = (RadioButton) findViewById(R.id.radioButton4);
		radioButton5 = (RadioButton) findViewById(R.id.radioButton5);
		radioButton6 = (RadioButton) findViewById(R.id.radioButton6);
		radioButton7 = (RadioButton) findViewById(R.id.radioButton7);
		new GetCurriculumInfo().execute();
		mDialogUtils.showPromptDialog("正在加载");
		// The listener is attached before any data can arrive, since onPostExecute and the handler
		// run later on the main thread. The check made by setSelectDay therefore always reaches
		// it.
		radioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}
	/**
	 * Checking a button fires mOnCheckedChangeListener, which renders that day. Values outside 0
	 * to 6 change nothing.
	 */
	private void setSelectDay(int day){
		switch (day) {
		case 0:
			radioButton1.setChecked(true);
			break;
		case 1:
			radioButton2.setChecked(true);
			break;
		case 2:
			radioButton3.setChecked(true);
			break;
		case 3:
			radioButton4.setChecked(true);
			break;
		case 4:
			radioButton5.setChecked(true);
			break;
		case 5:
			radioButton6.setChecked(true);
			break;
		case 6:
			radioButton7.setChecked(true);
			break;
		}
	}
	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radioButton1:
				initContent(0);
				break;
			case R.id.radioButton2:
				initContent(1);
				break;
			case R.id.radioButton3:
				initContent(2);
				break;
			case R.id.radioButton4:
				initContent(3);
				break;
			case R.id.radioButton5:
				initContent(4);
				break;
			case R.id.radioButton6:
				// The weekend tabs never look at mCurriculumData and always show the no-class
				// text.
				scrollview.setVisibility(View.GONE);
				no_class.setVisibility(View.VISIBLE);
				break;
			case R.id.radioButton7:
				scrollview.setVisibility(View.GONE);
				no_class.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Renders one day's periods. It does nothing while data is missing or empty. Otherwise it
	 * expects at least day + 1 entries, because get(day) is not range-checked.
	 */
	private void initContent(int day) {
		if (mCurriculumData != null && mCurriculumData.size() > 0) {
			ArrayList<CurriculumInfo> mCurriculumInfos = mCurriculumData.get(
					day).getItem();
			if (mCurriculumInfos.size() > 0) {
				// Clearing the old rows first keeps them from piling up when days are switched.
				layout_kcb_list.removeAllViews();
				scrollview.setVisibility(View.VISIBLE);
				no_class.setVisibility(View.GONE);
				for (CurriculumInfo mCurriculumInfo : mCurriculumInfos) {
					View view = View.inflate(this,
							R.layout.item_course_list, null);
					TextView tv_section = (TextView) view
							.findViewById(R.id.tv_section);
					TextView tv_section_start_time = (TextView) view
							.findViewById(R.id.tv_section_start_time);
					TextView tv_section_end_time = (TextView) view
							.findViewById(R.id.tv_section_end_time);
					TextView tv_section_km = (TextView) view
							.findViewById(R.id.tv_section_km);
					TextView tv_section_skls = (TextView) view
							.findViewById(R.id.tv_section_skls);
					tv_section.setText(mCurriculumInfo.getWorkandrestTitle());
					tv_section_start_time.setText(DateUtils
							.dateToTimeString(mCurriculumInfo
									.getWorkandrestStartTime()));
					tv_section_end_time.setText(DateUtils
							.dateToTimeString(mCurriculumInfo
									.getWorkandrestEndTime()));
					tv_section_km.setText(mCurriculumInfo.getSubjectTitle());
					tv_section_skls.setText(mCurriculumInfo.getTeacherName());
					// setPadding takes pixels: 30 on the left, top and right, and 0 at the bottom.
					view.setPadding(30, 30, 30, 0);
					layout_kcb_list.addView(view);
				}
			} else {
				// For a day with no periods, the previous rows stay inside the hidden scroll view
				// and only the no-class text is visible.
				scrollview.setVisibility(View.GONE);
				no_class.setVisibility(View.VISIBLE);
			}
		}
	}

	private class GetCurriculumInfo extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetCurriculumInfo");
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
				CurriculumInfoResult mResult = JSONHelper.parseObject(result,
						CurriculumInfoResult.class);
				// The data is stored before the status is checked, so a response with a status
				// other than 2 still replaces mCurriculumData.
				mCurriculumData = mResult.getData();
				if (mResult.getStatus() == 2) {
					// Rendering is not done here. It happens when the handler processes UPDATEJM.
					handler.sendEmptyMessage(UPDATEJM);
				} else {
						// Any status other than 2 shows the server's message.
						ToastUtils.textShortToast(getApplicationContext(),
								mResult.getMsg());
				}
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.netConnectionException(getApplicationContext());
				break;
			case 1:
				ToastUtils.requestTimeout(getApplicationContext());
				break;
			case UPDATEJM:
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. Subtracting 2 gives Monday 0
				// through Saturday 5, so Wednesday (4) becomes 2.
				int w = cal.get(Calendar.DAY_OF_WEEK) - 2;// 星期一为0，星期六为5，星期天为6
				if (w < 0) {
					// Sunday gives -1 and is moved to 6, the last tab.
					w = 6;
				}
				if (w<5&&w>=0) {
					// If today's button is already checked, setChecked raises no change event, and
					// this direct call is what draws the day. Otherwise the listener renders the
					// day a second time, replacing these rows.
					initContent(w);
				}
				setSelectDay(w);
				break;

			default:
				break;
			}
		}
	};
}
