/*
 * Lists the current student's teachers, with name search and a letter side bar, and offers to call
 * a teacher when a row is tapped. initViews starts GetTeacherList and a loading prompt.
 * onPostExecute stores the result in mList and creates the adapter, which the search, side bar and
 * item click all rely on. Network errors in the background post code 0 or 1 to the handler, which
 * shows a toast on the main thread. Typing filters mList by name and shows the clear icon;
 * emptying the box restores the full list.
 */
package com.obdanex.student.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.adapter.TeacherAdapter;
import com.obdanex.student.addressview.SideBar;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.MyTeacherListResult;
import com.obdanex.student.entity.TeacherInfo;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class TeacherActivity extends BaseUIActivity {
	private DialogUtils mDialogUtils;
	// 字母列表
	private SideBar sideBar;
	private TextView dialog;
	// 字母适配器
	private TeacherAdapter adapter;
	private ImageView ivClearText;
	private EditText etSearch;
	// 联系人名字列表
	private ArrayList<TeacherInfo> mList; 
	// 联系人listview
	private ListView tx_listview;
	private FrameLayout tec_list;
	private TextView text_not;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher);
		initViews();
		initListener();
	}

	private void initViews() {
		mDialogUtils = new DialogUtils(this);
		tx_listview = (ListView) findViewById(R.id.tx_listview);
		tec_list = (FrameLayout) findViewById(R.id.tec_list);
		text_not = (TextView) findViewById(R.id.text_not);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		ivClearText = (ImageView) findViewById(R.id.ivClearText);
		etSearch = (EditText) findViewById(R.id.et_search);
		tx_listview.setOnItemClickListener(mOnItemClickListener);
		// Loading starts as soon as the views exist. Until it succeeds with a non-empty list,
		// mList stays null or empty and adapter stays null, and the listeners check this through
		// mList.
		new GetTeacherList().execute();
		mDialogUtils.showPromptDialog("正在加载");
	}
	

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				// Rows exist only after onPostExecute has set the adapter, so adapter is non-null
				// here; position indexes the rows the adapter currently holds.
				showCallPhoneDialog(adapter.getItem(position));
		}

	};
	
	/**
	 * 拨打电话的对话框
	 */
	@SuppressLint("NewApi")
	private void showCallPhoneDialog(final TeacherInfo teacherInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("拨打电话");
		builder.setMessage("是否拨打"+teacherInfo.getRealName()+"的电话?");
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
				Intent intent = new Intent();
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// Android allows only with the CALL_PHONE permission. The name in the message and
				// the dialled number come from the same TeacherInfo.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + teacherInfo.getTelePhone()));
				startActivity(intent);
			}
		});
		// A null listener makes Cancel just close the dialog.
		builder.setNegativeButton("取消", null);
		builder.create().show();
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
			}
		}
	};

	private void initListener() {
		ivClearText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		// 监听字符发生的变化的方法
		etSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// The clear icon is hidden while the box is empty and shown as soon as it holds
				// text.
				String content = etSearch.getText().toString();
				if ("".equals(content)) {
					ivClearText.setVisibility(View.INVISIBLE);
				} else {
					ivClearText.setVisibility(View.VISIBLE); 
				}
				// 用list,进行模糊搜索
				if (mList != null && mList.size() > 0) {
					if (content.length() > 0) {
						ArrayList<TeacherInfo> filterList = search(content);
						adapter.updateListView(filterList);
					} else {
						// 搜索内容为空时显示全部
						adapter.updateListView(mList);
					}

					// Returns to the first row after each change so the top match is visible.
					tx_listview.setSelection(0);
				}

			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						if (mList != null && mList.size() > 0) {
							// getPositionForSection returns -1 when no row falls under the touched
							// letter, and then the list does not move.
							int position = adapter.getPositionForSection(s
									.charAt(0));
							if (position != -1) {
								tx_listview.setSelection(position);
							}
						}
					}
				});

	}


	/**
	 * 模糊查询
	 */
	private ArrayList<TeacherInfo> search(String content){
		// Case-sensitive substring match on real names: for content "an", "Lan" matches but "Anna"
		// does not. Null names are skipped, entries already added (by equals) are not added twice,
		// and the result keeps mList's order.
		ArrayList<TeacherInfo> filterList = new ArrayList<TeacherInfo>();
		for(TeacherInfo mTeacherInfo : mList){
			if(mTeacherInfo.getRealName()!=null&&mTeacherInfo.getRealName().contains(content)&&!filterList.contains(mTeacherInfo)){
				filterList.add(mTeacherInfo);
			}
		}
		return filterList;
	}
	
	
	private class GetTeacherList extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			// Asks for the first page of at most 100 teachers of the current student; only that
			// page is ever loaded, and TeacherId is sent empty.
			map.put("PageSize", 100);
			map.put("PageIndex", 1);
			map.put("StudentId",  Acount.getCurrentDeviceInfo().getStudentId());
			map.put("TeacherId","");
			try {
					return HttpHelperUtils.GetInstance().HttpClientPost(map,
							"GetMyTeacherList");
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
				final MyTeacherListResult mResult = JSONHelper.parseObject(result,
						MyTeacherListResult.class);
				// Status 2 is success; any other status shows nothing and toasts no message.
				if (mResult.getStatus() == 2) {
					mList = mResult.getData();
					// A non-empty list shows the list and builds the adapter, and a null list
					// shows the empty-state text. An empty list leaves both views as the layout
					// set them.
					if(mList!=null){
						if(mList.size()>0){
							text_not.setVisibility(View.GONE);
							tec_list.setVisibility(View.VISIBLE);
							adapter = new TeacherAdapter(mList
									, getApplicationContext());
							tx_listview.setAdapter(adapter);
						}
					}else{
						text_not.setVisibility(View.VISIBLE);
						tec_list.setVisibility(View.GONE);
					}
					
				}

			}
			// Runs for every result, including null after an error, so the loading prompt always
			// closes.
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}
}
