/*
 * Shows a paged list of packing records fetched from the server for the current user, optionally
 * filtered by a code passed in the launch intent. onCreate wires the views and listeners, then
 * requests page 1. Each response clears infoList, refills it from the "daya" array and installs a
 * fresh adapter, so the list shows only the latest page returned. Pull-up advances pageNum and
 * sets pullUp, pull-down keeps the page, and both repeat the request through GetDataTask. The
 * response handler, the refresh listener and the scroll listener share isLast, pullUp and the two
 * length fields to decide when the end footer appears.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.DaBaoAdapter;
import com.fenrivan.bean.DaBaoInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaBaoInfoActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView lv_dabaoinfo;

	private Intent intent;

	private TextView tv_title;

	private RelativeLayout noinfo, listbottom;

	/**
	 * Page sent with the next request; starts at 1, only a pull-up advances it, and nothing here
	 * lowers it.
	 */
	private int pageNum = 1;

	/**
	 * The field has the same name as its type, and Java resolves Constants.getURL_GETDABAO() to
	 * this instance rather than to a static call.
	 */
	private Constants Constants = new Constants();

	protected DaBaoAdapter adapter;

	protected List<DaBaoInfo> infoList = new ArrayList<DaBaoInfo>();

	/**
	 * initView overwrites this with the "dbcode" extra, which is null when the caller did not set
	 * one; getDaBaoInfo sends an empty string in that case.
	 */
	private String dbcode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_bao_info);
		initView();
		getDaBaoInfo();
	}

	private void initView() {
		intent = getIntent();
		dbcode = intent.getStringExtra("dbcode");
		listbottom = (RelativeLayout) findViewById(R.id.listbottom);
		tv_title = (TextView) findViewById(R.id.tv_title);
		noinfo = (RelativeLayout) findViewById(R.id.noinfo);
		lv_dabaoinfo = (PullToRefreshListView) findViewById(R.id.lv_dabaoinfo);
		lv_dabaoinfo.setOnItemClickListener(ItemClickListener);
		findViewById(R.id.backs).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
		lv_dabaoinfo.setMode(PullToRefreshBase.Mode.BOTH);
		lv_dabaoinfo.setOnRefreshListener(refreshListener);
		lv_dabaoinfo.setOnScrollListener(ScrollListener);

	}

	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(DaBaoInfoActivity.this, DaBaoInfoDetailActivity.class);
			// Adapter positions run one ahead of infoList here, so position 1 opens
			// infoList.get(0); the detail screen reads the dbid and depot_id extras.
			intent.putExtra("dbid", infoList.get(position - 1).dbid);
			intent.putExtra("depot_id", infoList.get(position - 1).depot_id);
			startActivity(intent);
		}
	};

	private void getDaBaoInfo() {
		String url = Constants.getURL_GETDABAO();

		Log.e("打包信息参数", Constants.getURL_GETDABAO());
		new Utils.postPackeddata(url, DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject json = new JSONObject();
				try {
					json.put("page_num", pageNum);
					json.put("user_id", DHCCApp.getUserid());
					if (TextUtils.isEmpty(dbcode)) {
						json.put("dbcode", "");
					} else {
						json.put("dbcode", dbcode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("打包信息参数", json.toString());
				return json;
			}

			@Override
			public void praseData(JSONObject json) {
				// Clearing first means each response replaces the rows rather than appending to
				// them; a returncode other than 0 leaves the list empty.
				infoList.clear();
				try {
					int returncode = json.getInt("returncode");

					// returncode 1 means no records: the empty-state view is shown and the title
					// and paging fields keep their old values.
					if (returncode == 1) {
						noinfo.setVisibility(View.VISIBLE);

					} else if (returncode == 0) {
						noinfo.setVisibility(View.GONE);
						JSONArray dayaArray = json.getJSONArray("daya");
						for (int index = 0; index < dayaArray.length(); index++) {
							String depot_id = dayaArray.getJSONObject(index).getString("depot_id");
							String id = dayaArray.getJSONObject(index).getString("id");
							String company = dayaArray.getJSONObject(index).getString("company");
							String dabao_code = dayaArray.getJSONObject(index).getString("dabao_code");
							String add_time = dayaArray.getJSONObject(index).getString("add_time");
							DaBaoInfo dbinfo = new DaBaoInfo(depot_id, id, company, dabao_code, add_time);
							infoList.add(dbinfo);
						}
						// A new adapter is built for every successful page, and the title counts
						// only this page's rows, e.g. "(10)" after a page of ten.
						adapter = new DaBaoAdapter(infoList, DaBaoInfoActivity.this);
						lv_dabaoinfo.setAdapter(adapter);
						tv_title.setText("打包信息 (" + infoList.size() + ")");
						dataLength = dayaArray.length();
						// End of data is detected by row count on a pull-up. For example, page 1
						// with 10 rows followed by page 2 with 10 rows sets isLast. A pull-down
						// reloads the same page, so its count is only stored.
						if (pullUp && oldDataLength == dayaArray.length()) {// 请求回来的数据和上一次一样，说明已经是最后一页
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

	/**
	 * Does no background work: onPostExecute runs on the UI thread, starts the request, then
	 * closes the refresh indicator at once rather than when the response arrives.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getDaBaoInfo();
			lv_dabaoinfo.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	/**
	 * End-of-data state: dataLength is this response's row count and oldDataLength the last stored
	 * count. isLast stays true once set, since nothing here resets it, and pullUp records which
	 * gesture started the pending request.
	 */
	private int dataLength;
	private int oldDataLength;
	private boolean isLast = false;
	private boolean pullUp = false;
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉时间
			String time = Utils.getLabelTime(DaBaoInfoActivity.this);
			// 设置最后下拉时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(time);
			// 开始下拉操作
			pullUp = false;
			// pageNum is not reset, so a pull-down repeats the current page.
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Once the last page is known no request is sent: the footer appears, the mode drops
			// pull-up so it cannot fire again, and the spinner closes after 1000 ms.
			if (isLast) {
				listbottom.setVisibility(View.VISIBLE);
				lv_dabaoinfo.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lv_dabaoinfo.postDelayed(new Runnable() {

					@Override
					public void run() {
						lv_dabaoinfo.onRefreshComplete();
					}
				}, 1000);
			} else {
				// pullUp is set before the request so the response compares this page's size with
				// the stored one.
				pageNum++;
				pullUp = true;
				new GetDataTask().execute();
			}
		}
	};

	// 滚动监听
	private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		// 滚动时执行
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// True when the last adapter row is visible, e.g. rows 10 to 19 of 20. The footer
			// appears there only once isLast is set, and hides as soon as the end scrolls out of
			// view.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {// 判断是否滑到最后
				if (isLast) {
					listbottom.setVisibility(View.VISIBLE);
				}
			} else {
				listbottom.setVisibility(View.GONE);
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backs:
			// Back opens MainActivity as a new screen instead of finishing this one.
			startActivity(new Intent(DaBaoInfoActivity.this, MainActivity.class));
			break;
		case R.id.tv_add:
			startActivity(new Intent(DaBaoInfoActivity.this, DaBaoInfoAddActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels requests in the shared queue whose tag is this activity.
		DHCCApp.getRequestQueue().cancelAll(this);
	}
}
