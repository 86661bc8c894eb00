/*
 * Shows the student's classmates in a searchable list and opens chats with them. initViews starts
 * GetMyClassmateList in the background. On a status of 2, onPostExecute fills mList, mShowList and
 * the adapter. The search box and the letter side bar then work on that data, and a row tap opens
 * a private chat through RongIM. mShowList always names the list the adapter is currently showing,
 * because the item click handler indexes into it by position.
 */
package com.obdanex.student.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.adapter.MyCassmatesAdapter;
import com.obdanex.student.addressview.SideBar;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.ClassmateInfo;
import com.obdanex.student.entity.MyClassmateListResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.ToastUtils;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 联系人列表界面
 */

public class ClassmateActivity extends BaseUIActivity {
	private ListView tx_listview;
	private DialogUtils mDialogUtils;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Full classmate list from the server. It stays null until a request returns status 2, and the
	 * filter and side bar listeners do nothing while it is null or empty.
	 */
	private ArrayList<ClassmateInfo> mList;
	// 当前列表中显示的数据（可能是搜索结果）
	private ArrayList<ClassmateInfo> mShowList;
	/**
	 * Created only in onPostExecute on success. The listeners reach it only after checking that
	 * mList is non-empty, which guarantees the adapter exists by then.
	 */
	private MyCassmatesAdapter adapter;
	private ImageView ivClearText;
	private EditText etSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classmate);
		initViews();
		initListener();
	}

	private void initViews() {
		mDialogUtils = new DialogUtils(this);
		tx_listview = (ListView) findViewById(R.id.tx_listview);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		ivClearText = (ImageView) findViewById(R.id.ivClearText);
		etSearch = (EditText) findViewById(R.id.et_search);
		tx_listview.setOnItemClickListener(mOnItemClickListener);
		// The task is started before the dialog is shown, but onPostExecute runs later on this
		// same main thread. The dismissal therefore cannot happen before the dialog appears.
		new GetMyClassmateList().execute();
		mDialogUtils.showPromptDialog("正在加载");
	}

	private void initListener() {
		ivClearText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable e) {
				String content = etSearch.getText().toString();
				if ("".equals(content)) {
					ivClearText.setVisibility(View.INVISIBLE);
				} else {
					ivClearText.setVisibility(View.VISIBLE);
				}
				// Until data has loaded, typing only toggles the clear icon and nothing is
				// filtered.
				if (mList != null && mList.size() > 0) {
					if (content.length() > 0) {
						ArrayList<ClassmateInfo> filterList = search(content);
						// mShowList must change together with the adapter, because onItemClick
						// maps the clicked position into mShowList.
						mShowList = filterList;
						adapter.updateListView(filterList);
					} else {
						mShowList = mList;
						adapter.updateListView(mList);
					}
					// Every change of the filter scrolls back to the first row.
					tx_listview.setSelection(0);
				}
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (mList != null && mList.size() > 0) {
					// Only the first character of the touched letter is used. A position of -1 is
					// treated as having no matching row, and the list is not moved.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						tx_listview.setSelection(position);
					}
				}
			}
		});
	}

	/**
	 * Opens the group conversation for the student's framework, whose id is "Framework_" plus the
	 * framework id. For example, framework id 12 gives "Framework_12". Without student info it
	 * shows a toast and returns.
	 */
	public void groupChat(View v) {
		if (Acount.getStudentInfo() == null) {
			ToastUtils.textShortToast(this, "没有数据了");
			return;
		}
		String id = Acount.getStudentInfo().getFrameworkId();
		
		RongIM.getInstance().startGroupChat(this, "Framework_"+id, Acount.getStudentInfo().getFrameworkTitle());
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is looked up in mShowList rather than mList, so a tap on a filtered
			// result picks the right classmate.
			ClassmateInfo mClassmateInfo = mShowList.get(position);
			// A classmate with no device id cannot be chatted with, so the server-supplied message
			// is shown instead. Otherwise the private chat target is "MyDevice_" plus the device
			// id.
			if (TextUtils.isEmpty(mClassmateInfo.getDeviceId())) {
				ToastUtils.textShortToast(getApplicationContext(),
						mClassmateInfo.getMsg());
			}else{
				if (RongIM.getInstance() != null)
					RongIM.getInstance().startPrivateChat(
							ClassmateActivity.this,
							"MyDevice_" + mClassmateInfo.getDeviceId(),
							mClassmateInfo.getRealName());
			}
		}
	};

	/**
	 * Requests page 1 with a page size of 100 for the current device's student. On any caught
	 * exception it posts 1 for a timeout or 0 for other failures to the handler, then returns
	 * null.
	 */
	private class GetMyClassmateList extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("PageSize", 100);
			map.put("PageIndex", 1);
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			map.put("ClassmateId", "");
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetMyClassmateList");
			} catch (ClientProtocolException e) {
				// The handler was created on the main thread, so the error toast is shown there
				// rather than on this background thread.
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
			// A null result means the failure was already reported through the handler. The dialog
			// is dismissed in every case.
			if (result != null) {
				MyClassmateListResult mResult = JSONHelper.parseObject(result,
						MyClassmateListResult.class);
				// Only status 2 loads the list. Any other status leaves the screen empty and shows
				// no message.
				if (mResult.getStatus() == 2) {
					mList = mResult.getData();
					mShowList = mList;
					// The same list is also stored in Acount's shared state.
					Acount.setAllClassmateInfo(mResult.getData());
					adapter = new MyCassmatesAdapter(mList, getApplicationContext());
					tx_listview.setAdapter(adapter);
				}
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}

	/**
	 * Message 0 means a network failure and message 1 means a request timeout.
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

			default:
				break;
			}
		}
	};

	/**
	 * Keeps classmates whose real name contains the query as a case-sensitive substring and skips
	 * null names. For example, "ab" matches "xaby" but not "AB". The contains check stops the same
	 * entry from being added twice.
	 */
	private ArrayList<ClassmateInfo> search(String content) {
		ArrayList<ClassmateInfo> filterList = new ArrayList<ClassmateInfo>();
		for (ClassmateInfo mClassmateInfo : mList) {
			if (mClassmateInfo.getRealName() != null
					&& mClassmateInfo.getRealName().contains(content)
					&& !filterList.contains(mClassmateInfo)) {
				filterList.add(mClassmateInfo);
			}
		}
		return filterList;
	}
}
