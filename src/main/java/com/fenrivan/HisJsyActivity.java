/*
 * Lists the session user's history records page by page from the server. Tapping a record that has
 * an end time opens GeometryDemo with its start and end times and the user's details. getchumen
 * posts user id, name and pageNum, and on returncode 0 it replaces infoList with the returned
 * page. The pull-to-refresh listeners only change pageNum and isLast, then run GetDataTask, whose
 * onPostExecute calls getchumen. isLast stops paging once a page returns the same row count as the
 * one before.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.HisJsyAdapter;
import com.fenrivan.bean.HisJsyInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询经手人历史信息
 * 
 *
 */
public class HisJsyActivity extends Activity implements OnClickListener {

	/**
	 * Page index sent as page_num. Pull-down resets it to 1 and pull-up raises it before reloading.
	 */
	private int pageNum = 1;
	private Constants Constants = new Constants();
	/**
	 * Shared with the adapter by reference; it holds only the latest page, because each response
	 * clears it.
	 */
	private List<HisJsyInfo> infoList = new ArrayList<HisJsyInfo>();
	private PullToRefreshListView lv_jsy_fahuo;
	private HisJsyAdapter adapter;
	private RelativeLayout listbottom, noinfo;
	/**
	 * Set when a page has as many rows as the previous one; pull-up then stops sending requests.
	 */
	private boolean isLast = false;
	/**
	 * oldDataLength keeps the previous page's row count and is reset to 0 on pull-down, so a first
	 * page sets isLast only when it is empty.
	 */
	private int dataLength, oldDataLength;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_jsy);
		initView();
		// Only the first page is loaded directly; later loads go through GetDataTask.
		getchumen();
	}

	private void initView() {
		listbottom = (RelativeLayout) findViewById(R.id.listbottom);
		tv_title = (TextView) findViewById(R.id.tv_title);
		noinfo = (RelativeLayout) findViewById(R.id.noinfo);
		lv_jsy_fahuo = (PullToRefreshListView) findViewById(R.id.lv_jsy_fahuo);
		lv_jsy_fahuo.setMode(Mode.BOTH);
		lv_jsy_fahuo.setOnRefreshListener(refreshListener);
		lv_jsy_fahuo.setOnItemClickListener(ItemClickListener);
		lv_jsy_fahuo.setOnScrollListener(ScrollListener);
		findViewById(R.id.back).setOnClickListener(this);
		adapter = new HisJsyAdapter(infoList, getApplicationContext());
		lv_jsy_fahuo.setAdapter(adapter);
	}

	private void getchumen() {
		new Utils.postPackeddata(Constants.getURL_GETCHUMEN(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject jsonobject = new JSONObject();
				try {
					jsonobject.put("user_id", DHCCApp.getUserid());// 用户ID
					jsonobject.put("user_name", DHCCApp.getUserName());
					jsonobject.put("page_num", pageNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonobject;
			}

			@Override
			public void praseData(JSONObject jsonObject) {
				// The list is cleared and the adapter redrawn before the reply is checked, so old
				// rows disappear even on returncode 1 or a parse failure.
				infoList.clear();
				adapter.notifyDataSetChanged();
				try {

					int returnCode = jsonObject.getInt("returncode");
					if (returnCode == 1) {
						noinfo.setVisibility(View.VISIBLE);
					} else if (returnCode == 0) {
						noinfo.setVisibility(View.GONE);
						// Each row needs all six string fields. A missing one throws
						// JSONException, which skips the title and isLast updates.
						JSONArray jsonarray = jsonObject.getJSONArray("daya");
						for (int i = 0; i < jsonarray.length(); i++) {
							String VouNo = jsonarray.getJSONObject(i).getString("VouNo");
							String UserName = jsonarray.getJSONObject(i).getString("user_name");
							String add_time = jsonarray.getJSONObject(i).getString("add_time");
							String DriverName = jsonarray.getJSONObject(i).getString("driver_name");
							String start_time = jsonarray.getJSONObject(i).getString("start_time");
							String end_time = jsonarray.getJSONObject(i).getString("end_time");

							HisJsyInfo info = new HisJsyInfo(VouNo, UserName, add_time, DriverName, start_time, end_time);
							infoList.add(info);
						}

						adapter.notifyDataSetChanged();
						tv_title.setText("历史记录(" + infoList.size() + ")");
						dataLength = jsonarray.length();
						// Example: after a pull-down, 15 rows set oldDataLength to 15. A next page
						// of 15 rows then sets isLast, while one of 9 rows sets oldDataLength to
						// 9.
						if (oldDataLength == jsonarray.length()) {
							isLast = true;
						} else {
							oldDataLength = dataLength;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

	// 下拉上拉刷新数据实现类
	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = Utils.getLabelTime(HisJsyActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Pull-down goes back to the first page, switches paging on again and then reloads
			// through GetDataTask.
			pageNum = 1;
			isLast = false;
			oldDataLength = 0;
			lv_jsy_fahuo.setMode(Mode.BOTH);
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Beyond the last page the footer shows, pull-up is switched off, and the footer is
			// closed after one second without any request.
			if (isLast) {
				listbottom.setVisibility(View.VISIBLE);
				lv_jsy_fahuo.setMode(Mode.PULL_FROM_START);
				lv_jsy_fahuo.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_jsy_fahuo.onRefreshComplete();
					}
				}, 1000);
			} else {
				// No request is sent here; GetDataTask's onPostExecute calls getchumen with the
				// raised pageNum.
				pageNum++;
				new GetDataTask().execute();
			}

		}
	};
	// 点击条目事件，列表带有下拉头部，所以位置要减一
	private OnItemClickListener ItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A record counts as unfinished when end_time is empty or holds the text "null", which
			// is what getString returns for a JSON null.
			if (TextUtils.isEmpty(infoList.get(position - 1).end_time) || infoList.get(position - 1).end_time.equals("null")) {
				T.showShort(HisJsyActivity.this, "请继续定位");
			} else {
				// Both times go to GeometryDemo along with the session user's id, real name and
				// phone, and isMy set to "yes".
				Intent intent = new Intent(HisJsyActivity.this, GeometryDemo.class);
				intent.putExtra("start", infoList.get(position - 1).start_time);
				intent.putExtra("end", infoList.get(position - 1).end_time);
				intent.putExtra("id", DHCCApp.getUserid());
				intent.putExtra("real_name", DHCCApp.getReal_name());
				intent.putExtra("mobile", DHCCApp.getUser_tel());
				intent.putExtra("isMy", "yes");
				startActivity(intent);
			}

		}
	};

	/**
	 * doInBackground does no work, so onPostExecute runs at once on the UI thread;
	 * onRefreshComplete is called right after the request is started, not when its reply arrives.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			// 每次刷新最新数据
			getchumen();
			lv_jsy_fahuo.onRefreshComplete();
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private OnScrollListener ScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The footer shows at the end of the list only after isLast is set, and hides as soon
			// as the end scrolls out of view.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				if (isLast) {
					listbottom.setVisibility(View.VISIBLE);
				}
			} else {
				listbottom.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels requests in the shared queue that are tagged with this activity.
		DHCCApp.getRequestQueue().cancelAll(this);
	}
}
