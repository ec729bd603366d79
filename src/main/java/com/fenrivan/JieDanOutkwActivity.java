/*
 * Shows the warehouse location codes (whcode) for one depot as a pull-to-refresh list, and passes
 * the chosen one on to JieDanOutActivity. onCreate reads depot_id from the launching intent and
 * requests page 1. Pull-down resets paging to page 1, pull-up asks for the next page, and both go
 * through GetDataTask, which waits and then calls getCKKWData again. The reply handler replaces
 * infoList and sets isLast, which the scroll listener and the pull-up handler read to show the
 * end-of-list footer and to stop further paging.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenrivan.adapter.CurrentLibAdapter;
import com.fenrivan.bean.CurrentLibInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JieDanOutkwActivity extends Activity implements View.OnClickListener {

	protected Intent intent;
	private Constants Constants = new Constants();
	private int pageNum = 1;
	private PullToRefreshListView lv_ckkw;
	private List<CurrentLibInfo> infoList = new ArrayList<CurrentLibInfo>();
	private RelativeLayout rl_ckkw_noinfo;
	private RelativeLayout listbottom;
	private int dataLength;
	private int oldDataLength;
	private boolean isLast = false;
	/**
	 * Depot id from the launching intent, 0 when the extra is absent. It is sent as whdepot_id and
	 * forwarded as depotid when an item is clicked.
	 */
	private int depot_id;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiedan_outkw);

		initView();
		getCKKWData();
	}

	private void initView() {
		intent=getIntent();
		depot_id=intent.getIntExtra("depot_id", 0);
		listbottom=(RelativeLayout) findViewById(R.id.listbottom);
		lv_ckkw=(PullToRefreshListView) findViewById(R.id.lv_ckkw);
		rl_ckkw_noinfo=(RelativeLayout) findViewById(R.id.rl_ckkw_noinfo);
		findViewById(R.id.back_ckkw).setOnClickListener(this);
		lv_ckkw.setOnItemClickListener(ItemClickListener);
		// BOTH enables pull-down and pull-up. Pull-up is later narrowed to PULL_FROM_START once
		// isLast is set.
		lv_ckkw.setMode(PullToRefreshBase.Mode.BOTH);
		lv_ckkw.setOnRefreshListener(OnRefreshListener);
		lv_ckkw.setOnScrollListener(ScrollListener);
	}


	private void getCKKWData() {
		// usedData supplies the JSON posted to this URL: session values, depot_id and pageNum as
		// it stands. praseData reads the reply object.
		new Utils.postPackeddata(Constants.getURL_GETORDERWAREHOUSEBYJIEDAN(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("user_id", DHCCApp.getUserid());
					obj.put("user_name", DHCCApp.getUserName());
					obj.put("warehouse", DHCCApp.getWarehouse());
					obj.put("role_id", DHCCApp.getRoleid());
					obj.put("whdepot_id", depot_id);
					obj.put("page_num", pageNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("geturl_getorderwarehousebyjiedan", obj.toString());
				return obj;
			}

			@Override
			public void praseData(JSONObject result) {
				try {
					int returncode = result.getInt("returncode");
					switch (returncode) {
					// returncode 1 only shows the empty-state panel, and rows from an earlier
					// reply stay in the list. Codes other than 0 and 1 change nothing.
					case 1:
						rl_ckkw_noinfo.setVisibility(View.VISIBLE);
						break;
					case 0:
						// Each reply replaces infoList rather than appending to it, so a later
						// page is shown alone.
						infoList.clear();
						rl_ckkw_noinfo.setVisibility(View.GONE);
						JSONArray array = result.getJSONArray("daya");
							infoList.clear();
							for (int j = 0; j < array.length(); j++) {
								String kw = array.getJSONObject(j).getString("whcode");
								// Only the whcode slot is filled, and the item click handler reads
								// it back.
								CurrentLibInfo outkwinfo = new CurrentLibInfo(null, null, "", kw, null);
								infoList.add(outkwinfo);
								CurrentLibAdapter Adapter = new CurrentLibAdapter(JieDanOutkwActivity.this, infoList);
								lv_ckkw.setAdapter(Adapter);
							}
						dataLength = array.length();
						// A page with the same row count as the one before it is taken as the last
						// page. For example, responses of 20 rows and then 20 rows set isLast,
						// while 20 then 7 stores 7. oldDataLength starts at 0, so an empty first
						// page also sets isLast. Only a pull-down resets isLast to false.
						if (oldDataLength == array.length()) {
							isLast = true;
						} else {
							oldDataLength = dataLength;
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	

	@Override
	protected void onStop() {
		super.onStop();
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ckkw:
			finish();
			break;

		}

	}

	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			intent = new Intent(JieDanOutkwActivity.this, JieDanOutActivity.class);
			// position counts the pull-to-refresh header row, so list position 1 maps to infoList
			// index 0. This activity finishes after the launch, so it is removed from the back
			// stack.
			intent.putExtra("whcode", infoList.get(position - 1).whcode);
			intent.putExtra("depotid", depot_id);
			startActivity(intent);
			finish();

		}

	};
	private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// This is true when the last row is on screen, for example first 5 plus visible 10
			// equals total 15. The footer then appears only if isLast is set, and it hides
			// whenever the end scrolls away.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (isLast) {
					listbottom.setVisibility(View.VISIBLE);
				}
			} else {
				listbottom.setVisibility(View.GONE);
			}

		}
	};
	private PullToRefreshBase.OnRefreshListener2<ListView> OnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 设置最后一次更新的时间标签
			String label = Utils.getLabelTime(JieDanOutkwActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Pull-down goes back to page 1 and switches paging on again.
			pageNum = 1;
			isLast = false;
			oldDataLength = 0;
			lv_ckkw.setMode(PullToRefreshBase.Mode.BOTH);
			new GetDataTask().execute();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 如果已经加载完毕，不允许继续加载
			if (isLast) {
				listbottom.setVisibility(View.VISIBLE);
				// PULL_FROM_START turns pull-up off until the next pull-down restores BOTH.
				// onRefreshComplete is delayed one second to close the pull-up indicator that
				// started this call.
				lv_ckkw.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lv_ckkw.postDelayed(new Runnable() {

					@Override
					public void run() {
						lv_ckkw.onRefreshComplete();
					}
				}, 1000);

			} else {
				// pageNum is raised before the task runs, so the next request asks for the
				// following page.
				pageNum++;
				new GetDataTask().execute();
			}

		}
	};

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The 2000 ms sleep runs off the UI thread, and an interrupt just ends the wait early.
			try {
				// Simulates a background job.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Call onRefreshComplete when the list has been refreshed.
			getCKKWData();
			// The refresh indicator closes right after the request is started, not when its reply
			// arrives.
			lv_ckkw.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

}
