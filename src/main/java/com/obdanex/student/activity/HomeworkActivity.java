/*
 * Shows the student's homework as a list with pull-to-refresh and load-more, fetched in pages of
 * 20. Each GetHomeWorkList task fixes its page number when it is created. Page 1 replaces the list
 * contents and later pages are appended; the adapter is built once and then notified. onRefresh
 * goes back to page 1, while onLoadMore works out the next page from the number of items held and
 * stops when that number equals the server's total. When no items are held, an empty-state layout
 * takes the list's place. Network errors and timeouts reach the handler as 0 and 1 and are shown
 * as toasts.
 */
package com.obdanex.student.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdanex.student.R;
import com.obdanex.student.adapter.HomeWorkAdapter;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.HomeWorkInfoGroupBy;
import com.obdanex.student.entity.HomeWorkListGroupByResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.pulltorefresh.PullToRefreshLayout;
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

/**
 * 
 *         作业 界面
 */
public class HomeworkActivity extends BaseUIActivity implements
		PullToRefreshLayout.OnRefreshListener {
	private ListView work_listview;
	private ArrayList<HomeWorkInfoGroupBy> mList;
	private HomeWorkAdapter adapter;
	private PullToRefreshLayout ptrl;
	private String toKen;
	/**
	 * Page for the next GetHomeWorkList; it is set before each execute call.
	 */
	private int PageIndex = 1;
	/**
	 * Total from the last successful response; onLoadMore compares it with mList.size().
	 */
	private int total; // 总条数
	private DialogUtils mDialogUtils;
	private LinearLayout layout_not_work; //暂无作业

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);
		initViews();
	}

	private void initViews() {
		mDialogUtils=new DialogUtils(this);
		work_listview = (ListView) findViewById(R.id.work_listview);
		ptrl = (PullToRefreshLayout) findViewById(R.id.work_refresh_view);
		layout_not_work = (LinearLayout) findViewById(R.id.layout_not_work);
		ptrl.setOnRefreshListener(this);
		toKen = Acount.getCurrentDeviceInfo().getUrlToKen();
		new GetHomeWorkList().execute();
		mDialogUtils.showPromptDialog("正在加载");
	}

	/**
	 * 历史作业（暂无操作）
	 * 
	 * @param v
	 */
	public void historyWork(View v) {
	}

	/**
	 * 获取作业列表 分组
	 */
	private class GetHomeWorkList extends AsyncTask<Void, Void, String> {
		/**
		 * The field initializer runs when the task is constructed on the main thread, so the task
		 * keeps its own page even if PageIndex changes before it finishes.
		 */
		private int mPageIndex = PageIndex; // 本次请求的页码
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("ToKen", "");
			// Must stay in step with the 20 used to compute the next page in onLoadMore.
			map.put("PageSize", 20);
			map.put("PageIndex",mPageIndex);
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			map.put("Id", "");
			map.put("StartTime", "");
			map.put("EndTime", "");
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(
						map, "GetHomeWorkListGroupBy");
			} catch (ClientProtocolException e1) {
				handler.sendEmptyMessage(0);
				e1.printStackTrace();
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
				HomeWorkListGroupByResult mResult = JSONHelper.parseObject(
						result, HomeWorkListGroupByResult.class);
				if (mResult.getStatus() == 2) {
					// The first load adopts the server's list object. Later reloads clear and
					// refill that same list, because the adapter holds mList itself.
					if (mPageIndex == 1) {
						if (mList==null) {
							mList = mResult.getData();
						} else {
							mList.clear();
							mList.addAll(mResult.getData());	
						}
					} else {
						// Pages above 1 come only from onLoadMore, which first checks that mList
						// is not null.
						mList.addAll(mResult.getData());
					}
					if (adapter == null) {
						adapter = new HomeWorkAdapter(getApplicationContext(),mList);
						work_listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					total = mResult.getTotal();
				} 
				// Checked even when the status is not 2, so an earlier list stays visible. A null
				// result skips this, which leaves the view as it was.
				if (mList != null && mList.size()>0) {
					ptrl.setVisibility(View.VISIBLE);
					layout_not_work.setVisibility(View.GONE);
				}else {
					ptrl.setVisibility(View.GONE);
					layout_not_work.setVisibility(View.VISIBLE);
				}
			} 
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 网络异常
				ToastUtils.netConnectionException(getApplicationContext());
				break;
			case 1:// 请求超时
				ToastUtils.requestTimeout(getApplicationContext());
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		PageIndex = 1;
		new GetHomeWorkList().execute();
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 1500);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Example: total 45 with 40 held gives page 40/20+1 = 3; once 45 are held the toast
        // "没有数据了" is shown.
        if (mList == null || total == mList.size()) {
        	ToastUtils.textShortToast(HomeworkActivity.this, "没有数据了");
        	pullToRefreshLayout.loadmoreFinish(0);
		}else {
			PageIndex = (mList.size()/20)+1;
			new GetHomeWorkList().execute();
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	
}
