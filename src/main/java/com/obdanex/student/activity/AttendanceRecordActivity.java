/*
 * Shows the current student's attendance records in a pull-to-refresh list, fetched 20 per page.
 * onCreate starts the first GetAttendanceRecord with a loading dialog, onRefresh resets PageIndex
 * to 1, and onLoadMore derives the next page from how many records are held. Each task copies the
 * page number when it is created. On status 2 it either refills the shared mList in place for page
 * 1 or appends to it, and it swaps in an empty view when the list is empty. Network failures reach
 * the user through handler messages 0 and 1.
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
import com.obdanex.student.adapter.AttendanceRecordAdapter;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.AttendanceInfo;
import com.obdanex.student.entity.AttendanceRecordResult;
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
 * 考勤记录
 *         
 */
public class AttendanceRecordActivity extends BaseUIActivity implements PullToRefreshLayout.OnRefreshListener {

    private ArrayList<AttendanceInfo> mList;
    private AttendanceRecordAdapter adapter;
    private ListView kq_listview;
    private LinearLayout layout_not_kq;
    private DialogUtils mDialogUtils;
    private PullToRefreshLayout ptrl;
	/**
	 * Page requested by the next task. Tasks copy it on construction, so changing it later does
	 * not affect a request already running.
	 */
	private int PageIndex = 1;
	/**
	 * Record count from the last successful reply, and onLoadMore stops once mList reaches it.
	 */
	private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_record);
        mDialogUtils = new DialogUtils(this);
        kq_listview = (ListView) findViewById(R.id.kq_listview);
        layout_not_kq = (LinearLayout) findViewById(R.id.layout_not_kq);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        new GetAttendanceRecord().execute();
        mDialogUtils.showPromptDialog("正在加载");
        ptrl.setOnRefreshListener(this);
    }

    private class GetAttendanceRecord extends AsyncTask<Void, Void, String> {
        /**
         * The field initializer runs in the constructor on the main thread, so it captures
         * PageIndex as set just before execute.
         */
        private int mPageIndex = PageIndex; // 本次请求的页码

        @Override
        protected String doInBackground(Void... params) {
            Map<Object, Object> map = new HashMap<Object, Object>();
            // Must stay in step with the divisor in onLoadMore, which assumes 20 records per page.
            map.put("PageSize", 20);
            map.put("PageIndex", mPageIndex);
            map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
            try {
                return HttpHelperUtils.GetInstance()
                        .HttpClientPost(map, "GetAttendanceRecord");
            } catch (ClientProtocolException e) {
                handler.sendEmptyMessage(0);
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {// 访问超时异常
                handler.sendEmptyMessage(1);
            } catch (ConnectException e) {// 网络异常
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
                AttendanceRecordResult mResult = JSONHelper.parseObject(result,
                        AttendanceRecordResult.class);
                if (mResult.getStatus() == 2) {
					if (mPageIndex == 1) {
						if (mList == null) {
							mList = mResult.getData();
						}else {
							// Later page-1 replies clear and refill the same list the adapter
							// holds, so notifyDataSetChanged sees the new rows. Assigning a new
							// list to mList would leave the adapter on the old one.
							mList.clear();
							mList.addAll(mResult.getData());
						}
					}else {
						// Appending relies on mList being non-null, which onLoadMore ensures
						// before it asks for any page above 1.
						mList.addAll(mResult.getData());
					}
					if (adapter == null) {
						adapter = new AttendanceRecordAdapter(getApplicationContext(), mList);
						kq_listview.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
					total = mResult.getTotal();
            		// An empty result hides the refresh layout and shows layout_not_kq instead.
            		if (mList.size() > 0) {
						ptrl.setVisibility(View.VISIBLE);
						layout_not_kq.setVisibility(View.GONE);
					}else {
						ptrl.setVisibility(View.GONE);
						layout_not_kq.setVisibility(View.VISIBLE);
					}
                }
            }
            mDialogUtils.dismissDialog();
            super.onPostExecute(result);
        }

    }
    
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		//下拉刷新数据
		PageIndex = 1;
		// The refresh indicator is closed after a fixed 1.5 s, whenever the request actually
		// finishes.
		new GetAttendanceRecord().execute();
		// 1.5秒后结束刷新状态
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
		//加载更多
		if (mList == null || total == mList.size()) {
			ToastUtils.textShortToast(this, "没有数据了");
			pullToRefreshLayout.loadmoreFinish(0);
		}else {
			// For example, 40 records held gives 40 / 20 + 1 = page 3, the page after the two full
			// pages already loaded.
			PageIndex = mList.size() / 20 + 1;
			new GetAttendanceRecord().execute();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1500);
		}
	}

    /**
     * Handled on the main thread, so doInBackground can show 0 as a connection-error toast and 1
     * as a timeout toast.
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

        };
    };
}
