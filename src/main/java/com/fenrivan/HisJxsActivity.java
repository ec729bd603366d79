/*
 * Shows the dealer's received-goods history in a pull-to-refresh list, one server page at a time.
 * onCreate builds the views and requests page 1. Pull gestures then go through GetDataTask, whose
 * onPostExecute calls getStockJxsHistory again with the current pageNum. Each response clears
 * infoList and refills it, so the list holds only the most recent page, and the adapter reads that
 * same list. The refresh listener changes pageNum, isLast and oldDataLength, the response handler
 * sets isLast, and the scroll listener only reads isLast to decide on the bottom bar.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.HisRuChuKuAdapter;
import com.fenrivan.bean.HisRuChuKuInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经销商已收货历史界面
 */
public class HisJxsActivity extends Activity implements View.OnClickListener {

	/**
	 * Page requested next. It starts at 1 and goes up by one on every pull-up.
	 * Pull-down sets it back to 1.
	 */
	private int pageNum = 1;

	private PullToRefreshListView lv_his_jxs;
	private RelativeLayout listbottom;
	private TextView tv_title;
	private HisRuChuKuAdapter adapter;
	/**
	 * An instance field that shares the class's name, so Constants.getURL_... below is called on
	 * this instance.
	 */
	private Constants Constants = new Constants();
	private List<HisRuChuKuInfo> infoList = new ArrayList<HisRuChuKuInfo>();

	/**
	 * Set once a page comes back with the same row count as the page before it. A pull-down
	 * clears it again.
	 */
	private boolean isLast = false;
	private RelativeLayout noinfo;
	/**
	 * Row count of the last page that differed from the page before it. It is 0 until the first
	 * non-empty page and is set back to 0 by a pull-down.
	 */
	private int oldDataLength;
	private int dataLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_jxs);
		initView();
		getStockJxsHistory();// 经销商已收货历史
	}

	private void initView() {
		listbottom = (RelativeLayout) this.findViewById(R.id.listbottom);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		noinfo = (RelativeLayout) this.findViewById(R.id.noinfo);
		lv_his_jxs = (PullToRefreshListView) this
				.findViewById(R.id.lv_his_jxs);
		lv_his_jxs.setOnItemClickListener(ItemClickListener);
		// BOTH allows pull-down and pull-up. Pull-up is switched off in onPullUpToRefresh once
		// isLast is true, until the next pull-down.
		lv_his_jxs.setMode(PullToRefreshBase.Mode.BOTH);
		lv_his_jxs.setOnRefreshListener(refreshListener);
		lv_his_jxs.setOnScrollListener(ScrollListener);
		this.findViewById(R.id.back).setOnClickListener(this);
		adapter = new HisRuChuKuAdapter(infoList, getApplicationContext());
		lv_his_jxs.setAdapter(adapter);
	}

	/**
	 * 获取经销商的已收货历史数据
	 */
	private void getStockJxsHistory() {
		// usedData builds the request body, praseData handles the reply, and start() sends it.
		// page_num carries whatever pageNum holds when the body is built.
		new Utils.postPackeddata(Constants.getURL_GETSALEDEPOTINFOBYJXSHISTORY(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject jObject = new JSONObject();
				try {
					jObject.put("user_id", DHCCApp.getUserid());
					jObject.put("user_name", DHCCApp.getUserName());
					jObject.put("depot_id", DHCCApp.getDepot_id());
					jObject.put("role_id", DHCCApp.getRoleid());
					jObject.put("warehouse", DHCCApp.getWarehouse());
					jObject.put("iswarehouse", DHCCApp.getIswarehouse());
					jObject.put("ddlx", DHCCApp.getDdlx());
					jObject.put("flag", 5);
					jObject.put("shouhuo", DHCCApp.getShouhuo());
					jObject.put("jiedan", DHCCApp.getJiedan());
					jObject.put("page_num", pageNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jObject;
			}

			@Override
			public void praseData(JSONObject json) {
				// The list is emptied before the return code is checked, so a no-data or
				// unparsable reply leaves an empty list rather than the previous page.
				infoList.clear();
				adapter.notifyDataSetChanged();
				try {
					// A code of 1 shows the no-data panel and 0 parses the daya array. Any other
					// code leaves the cleared list and the panel as they were.
					int returncode = json.getInt("returncode");
					if (returncode == 1) {
						noinfo.setVisibility(View.VISIBLE);// 没有数据
					} else if (returncode == 0) {
						noinfo.setVisibility(View.GONE);
						JSONArray dayaJson = json.getJSONArray("daya");
						if (dayaJson.length() == 0) {
							noinfo.setVisibility(View.VISIBLE);// 没有数据
						} else {
							for (int i = 0; i < dayaJson.length(); i++) {
								String outNo = dayaJson.getJSONObject(i)
										.getString("out_no");
								String productName = dayaJson
										.getJSONObject(i).getString(
												"product_name").toString();
								// The barcode stored as the item's txm is product_code followed
								// directly by code_no with no separator: "P01" and "0005" give
								// "P010005".
								String barCode = dayaJson.getJSONObject(i)
										.getString("product_code")
										+ dayaJson.getJSONObject(i).getString(
												"code_no");
								String whCode = dayaJson.getJSONObject(i)
										.getString("whcode");

								HisRuChuKuInfo info = new HisRuChuKuInfo(
										outNo, productName, barCode, whCode);
								
								infoList.add(info);
							}
							adapter.notifyDataSetChanged();
							tv_title.setText("经销商已收货列表("
									+ infoList.size() + ")");
							dataLength = dayaJson.length();// 本次数据的长度
							// With pages of 20 rows, page 1 gives 20, which differs from the
							// starting 0, so oldDataLength becomes 20. If page 2 also returns 20,
							// isLast is set and later pull-ups send no request.
							if (oldDataLength == dayaJson.length()) {// 本次数据的长度和上次数据的长度一致
								isLast = true;// 标记为最后一页
							} else {
								oldDataLength = dataLength;// 把本次数据的长度赋值给旧数据
							}
						}
					}
				} catch (JSONException e) {
					// A missing key or wrong type stops the loop at that row. Rows already added
					// stay in infoList, but the count in the title is not updated.
					e.printStackTrace();
				}
			}
		}.start();
	}

	private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True when the last adapter row is on screen. The bar appears there only once isLast
			// is set, and scrolling away from the end hides it.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (isLast) {// 如果是最后一页
					listbottom.setVisibility(View.VISIBLE);
				}
			} else {
				listbottom.setVisibility(View.GONE);
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = Utils.getLabelTime(HisJxsActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Pull-down reloads page 1 and switches paging on again.
			pageNum = 1;
			isLast = false;
			oldDataLength = 0;
			lv_his_jxs.setMode(PullToRefreshBase.Mode.BOTH);
			new GetDataTask().execute(); // 刷新数据
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Once isLast is set no request is made. The bar is shown, pull-up is turned off by
			// switching to PULL_FROM_START, and the indicator is closed one second later.
			if (isLast) {
				listbottom.setVisibility(View.VISIBLE);
				lv_his_jxs.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lv_his_jxs.postDelayed(new Runnable() {

					@Override
					public void run() {
						lv_his_jxs.onRefreshComplete();
					}
				}, 1000);
			} else {
				// pageNum is raised before the task runs, so its onPostExecute requests the next
				// page.
				pageNum++;
				new GetDataTask().execute(); // 刷新数据
			}

		}
	};

	/**
	 * Item 点击效果监听
	 */
	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(HisJxsActivity.this,
					JxsShouhuoDetailActivity.class);
			// position runs one ahead of infoList, so position 1 maps to index 0. The detail
			// screen receives the combined barcode and isHis set to 1.
			intent.putExtra("product_code",
					infoList.get(position - 1).txm);
			intent.putExtra("isHis", 1);
			startActivity(intent);
		}
	};

	/**
	 * Does no background work and only moves the reload to onPostExecute on the main thread. That
	 * method starts the request and closes the refresh indicator straight away, not when the reply
	 * arrives.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			getStockJxsHistory();// 经销商已收货历史
			lv_his_jxs.onRefreshComplete();// 最后通知界面加载完成
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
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
