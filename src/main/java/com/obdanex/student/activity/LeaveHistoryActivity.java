/*
 * Shows the current student's leave applications as a paged list that supports pull-to-refresh and
 * load-more. Each list fetch runs in a GetSleaveApplyList task that posts the page number, a page
 * size of 10 and the student id. On success, page 1 replaces the held list and later pages are
 * appended to it. One shared adapter is then notified of the change. Network failures are sent
 * from the background thread to a main-thread handler, which shows a toast. Tapping a row opens
 * LeaveInfoActivity with that record's Id.
 */
package com.obdanex.student.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdanex.student.R;
import com.obdanex.student.adapter.LeaveHistoryAdapter;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.SleaveApplyInfo;
import com.obdanex.student.entity.SleaveApplyListResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.pulltorefresh.PullToRefreshLayout;
import com.obdanex.student.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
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

public class LeaveHistoryActivity extends BaseUIActivity implements OnRefreshListener {

	private ListView qj_listview;
	private DialogUtils mDialogUtils;
	/**
	 * The same list instance is handed to the adapter, so later results are merged with clear and
	 * addAll rather than by reassigning the field, which keeps the adapter's data current.
	 */
	private ArrayList<SleaveApplyInfo> mList;
	private LeaveHistoryAdapter adapter;
	private PullToRefreshLayout ptrl;
	/**
	 * A 1-based page number for the next request; it is reset to 1 on refresh and recomputed from
	 * the list size on load-more.
	 */
	private int PageIndex = 1;
	/**
	 * The total count from the last successful response, compared with mList.size() to tell
	 * whether more pages remain.
	 */
	private int total;
	private LinearLayout layout_not_qj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_history);
		initViews();
	}

	private void initViews() {
		qj_listview = (ListView) findViewById(R.id.qj_listview);
		ptrl = (PullToRefreshLayout) findViewById(R.id.qj_refresh_view);
		layout_not_qj = (LinearLayout) findViewById(R.id.layout_not_qj);
		qj_listview.setOnItemClickListener(mListener);
		ptrl.setOnRefreshListener(this);
		mDialogUtils = new DialogUtils(this);
		
		// The first load runs with PageIndex still at 1, so it takes the replace branch in
		// onPostExecute.
		new GetSleaveApplyList().execute();
		mDialogUtils.showPromptDialog("正在加载");
	}

	private OnItemClickListener mListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes mList directly; this matches the rows because the adapter wraps
			// this same list.
			SleaveApplyInfo mSleaveApplyInfo = mList.get(position);
			Intent intent = new Intent(getApplicationContext(), LeaveInfoActivity.class);
			intent.putExtra("Id", mSleaveApplyInfo.getId());
			startActivity(intent);
		}
	};
	
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		
		PageIndex = 1;
		new GetSleaveApplyList().execute();
		
		// The refresh indicator is closed after a fixed 2 seconds, whether or not the request has
		// finished by then.
		new Handler() {
			public void handleMessage(Message msg) {
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// There is nothing more to load if no page has loaded yet or every reported item is
		// already held.
		if (mList == null || total==mList.size()) {
			ToastUtils.textShortToast(this, "没有数据了");
			pullToRefreshLayout.loadmoreFinish(0);
		}else{
			// For example, 20 items held gives 20/10+1 = page 3, the next page of 10.
			PageIndex = (mList.size()/10)+1;
			new GetSleaveApplyList().execute();
			
			new Handler() {
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	private class GetSleaveApplyList extends AsyncTask<Void, Void, String>{
		/**
		 * The page number is copied when the task is built, so later changes to PageIndex do not
		 * affect a request already running.
		 */
		private int mPageIndex = PageIndex; // 本次请求的页码

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			// This size must stay at 10 to match the division by 10 in onLoadMore.
			map.put("PageSize", 10);
			map.put("PageIndex", mPageIndex);
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			map.put("Id", "");
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map, "GetSleaveApplyList");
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
			// Any caught exception posts an error message and reaches this null, so onPostExecute
			// skips parsing but still dismisses the dialog.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				SleaveApplyListResult mResult = JSONHelper.parseObject(
						result, SleaveApplyListResult.class);
				// Status 2 is the only value treated as success; any other value shows the
				// server's message and keeps the current data.
				if (mResult.getStatus()==2) {
					// Page 1 replaces the contents (refresh); any other page is appended
					// (load-more).
					if (mPageIndex==1) {
						if (mList==null) {
							mList = mResult.getData();
						}else{
							mList.clear();
							mList.addAll(mResult.getData());
						}
					}else{
						mList.addAll(mResult.getData());
					}
					if (adapter==null) {
						adapter = new LeaveHistoryAdapter(getApplicationContext(), mList);
						qj_listview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					total = mResult.getTotal();
				}else{
					ToastUtils.textShortToast(getApplicationContext(), mResult.getMsg());
				}
				// Switches between the list and the empty placeholder based on what is held, so a
				// failed refresh still shows earlier data.
				if (mList != null && mList.size()>0) {
					ptrl.setVisibility(View.VISIBLE);
					layout_not_qj.setVisibility(View.GONE);
				}else{
					ptrl.setVisibility(View.GONE);
					layout_not_qj.setVisibility(View.VISIBLE);
				}
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * The handler is created as a field on the main thread, so messages sent from doInBackground
	 * show their toasts on the UI thread: 0 means a connection error, 1 a timeout.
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
