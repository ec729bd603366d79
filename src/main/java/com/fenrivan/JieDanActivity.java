/*
 * Shows the borrow-order list for the dealer area tied to the current warehouse, and lets the user
 * open a row or start a scan. Every load is a two-step chain. getJieDanDepotid posts the warehouse
 * and role to get depotid and the company name, and its response handler then calls
 * getJieDanDepotinfo. That second request posts depotid with pageNum and rebuilds infoList from
 * the returned rows. onResume starts this chain directly and both pull gestures start it through
 * GetDataTask, while pageNum, oldDataLength and isLast together decide when paging stops and
 * savedDepot watches depotid between loads so the user is told when one dealer's goods are
 * finished.
 */
package com.fenrivan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.OutKwAdapter;
import com.fenrivan.bean.OutKwInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借单
 * */

public class JieDanActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView lv_jiedan;

	private TextView tv_company, tv_datas;
	private RelativeLayout listbottom, rl_jiedan_noinfo;
	/**
	 * dataLength is the row count of the latest response, oldDataLength the count from the load
	 * before it (compared to detect the last page), and olddepot the depot id savedDepot stored
	 * last.
	 */
	private int dataLength, oldDataLength, olddepot;
	/**
	 * This field shadows the Constants class, so the Constants.getURL_... calls in this class go
	 * through this instance.
	 */
	private Constants Constants = new Constants();
	/**
	 * depotid comes from the first request and is sent as jiedandepot_id in the second;
	 * salse_depot_id is read from the first list row. Both start at 0 and are passed on to the
	 * detail and scanner screens.
	 */
	private int depotid = 0, salse_depot_id = 0;
	/**
	 * Holds at most one entry, the depot id as text mapped to its company name, so the
	 * finished-dealer dialog can name the previous dealer; it stays null until the first non-empty
	 * list arrives.
	 */
	private Map<String, String> map = null;
	protected List<OutKwInfo> infoList = new ArrayList<OutKwInfo>();
	/**
	 * Set once a load returns as many rows as the one before it; it enables the end-of-list footer
	 * and stops further pull-up loading until a pull-down clears it.
	 */
	private boolean isLast = false;
	/**
	 * Sent as page_num; starts at 1, is reset by pull-down and is raised by one on each pull-up
	 * made before the last page is reached.
	 */
	private int pageNum = 1;

	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(JieDanActivity.this,
					DetailActivity.class);
			// The pull-to-refresh list counts its header as row 0, so clicked position 1 is
			// infoList index 0.
			intent.putExtra("tiaoxingma", infoList.get(position - 1).txm)
					.putExtra("status", 2)
					.putExtra("scaned", false)
					.putExtra("note", infoList.get(position - 1).wbddh)
					.putExtra("kuwei", infoList.get(position - 1).kuwei)
					.putExtra("joinid", 0)
					.putExtra("depotid", depotid)
					.putExtra("salse_depot_id", salse_depot_id);
			startActivity(intent);

		}

	};

	private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True when the last row is on screen; the footer is shown there only once isLast is
			// set, and is hidden whenever the user scrolls away from the end.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (isLast) {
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

			String label = Utils.getLabelTime(JieDanActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// The task does no background work. Its onPostExecute reloads the whole chain from
			// page 1, with paging switched on again.
			pageNum = 1;
			isLast = false;
			oldDataLength = 0;
			lv_jiedan.setMode(PullToRefreshBase.Mode.BOTH);
			new GetDataTask().execute();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			if (isLast) {
				listbottom.setVisibility(View.VISIBLE);
				// Dropping to PULL_FROM_START disables further pull-ups until a pull-down restores
				// BOTH; no load is started, so the refresh indicator is released after one second.
				lv_jiedan.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lv_jiedan.postDelayed(new Runnable() {

					@Override
					public void run() {

						lv_jiedan.onRefreshComplete();
					}
				}, 1000);
			} else {
				// GetDataTask restarts the chain from getJieDanDepotid, and the list request reads
				// this raised pageNum.
				pageNum++;
				new GetDataTask().execute();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jie_dan);
		initView();
	}

	private void initView() {

		listbottom = (RelativeLayout) findViewById(R.id.listbottom);

		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_datas = (TextView) findViewById(R.id.tv_datas);
		rl_jiedan_noinfo = (RelativeLayout) findViewById(R.id.rl_jiedan_noinfo);

		lv_jiedan = (PullToRefreshListView) findViewById(R.id.lv_jiedan);

		findViewById(R.id.back_jiedan).setOnClickListener(this);
		findViewById(R.id.ll_jiedan).setOnClickListener(this);
		findViewById(R.id.tv_jiedan).setOnClickListener(this);
		findViewById(R.id.tv_kwms).setOnClickListener(this);

		lv_jiedan.setOnItemClickListener(ItemClickListener);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		lv_jiedan.setMode(PullToRefreshBase.Mode.BOTH);
		lv_jiedan.setOnRefreshListener(refreshListener);
		lv_jiedan.setOnScrollListener(ScrollListener);

	}

	@Override
	protected void onResume() {

		// The data is reloaded every time the screen returns to the front, including after the
		// scanner or detail screens close. The count is reset so this reload of the same page is
		// not taken for the last page.
		oldDataLength = 0;
		getJieDanDepotid();
		super.onResume();
	}

	/**
	 * 根据仓库获取经销商所在库区
	 * **/

	private void getJieDanDepotid() {

		// First step of the chain: the response carries depot_id and company under the daya key,
		// and the company is shown before the list loads.
		new Utils.postPackeddata(Constants.getURL_GETJIEDANDEPOTID(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("warehouse", DHCCApp.getWarehouse());
					jsonObject.put("role_id", DHCCApp.getRoleid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject resultObject) {
				try {

					depotid = resultObject.getJSONObject("daya").getInt(
							"depot_id");
					tv_company.setText("当前经销商：\n"
							+ resultObject.getJSONObject("daya").getString(
									"company"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This call sits outside the try, so the list request still goes out when parsing
				// fails, using the depotid set by an earlier load (0 if none succeeded).
				getJieDanDepotinfo();
			}
		}.start();
	}

	protected void getJieDanDepotinfo() {

		new Utils.postPackeddata(Constants.getURL_GETJIEDANDEPOTINFO(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("user_id", DHCCApp.getUserid());
					jsonObject.put("user_name", DHCCApp.getUserName());
					jsonObject.put("jiedandepot_id", depotid);
					jsonObject.put("role_id", DHCCApp.getRoleid());
					jsonObject.put("shouhuo", DHCCApp.getShouhuo());
					jsonObject.put("warehouse", DHCCApp.getWarehouse());
					jsonObject.put("page_num", pageNum);
					jsonObject.put("flag", 2);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject resultObject) {
				// The list is emptied before parsing, so each response replaces the rows rather
				// than adding a page; if parsing fails midway, the catch shows only the rows read
				// so far.
				infoList.clear();
				String company, outNo, productName, code, whcode;
				try {
					int returnCode = resultObject.getInt("returncode");

					JSONArray mColorsDataArray = resultObject
							.getJSONArray("daya");
					// returncode 1 shows the no-info view in place of the list; 0 means the daya
					// array holds the rows; any other code leaves the views unchanged.
					switch (returnCode) {
					case 1:

						rl_jiedan_noinfo.setVisibility(View.VISIBLE);
						lv_jiedan.setVisibility(View.GONE);
						break;

					case 0:

						rl_jiedan_noinfo.setVisibility(View.GONE);
						lv_jiedan.setVisibility(View.VISIBLE);
						// An empty array on code 0 means nothing is left: the no-info view is made
						// visible and a dialog sends the user on to MainActivity, with isFinishing
						// keeping the dialog off a screen that is closing.
						if (mColorsDataArray.length() == 0) {
							rl_jiedan_noinfo.setVisibility(View.VISIBLE);
							if (!isFinishing()) {
								new AlertDialog.Builder(JieDanActivity.this)
										.setTitle("借单已完成！")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														startActivity(new Intent(
																JieDanActivity.this,
																MainActivity.class));
													}
												}).show();
							}
						} else {

							// The first row's company stands for the whole list; savedDepot
							// compares depotid with the previous load to spot a dealer change.
							savedDepot(
									depotid,
									mColorsDataArray.getJSONObject(0)
											.getString("company"));
							tv_company.setText("当前经销商：\n"
									+ mColorsDataArray.getJSONObject(0)
											.getString("company"));
							// Read from the first row only, then passed to the detail and scanner
							// screens.
							salse_depot_id = mColorsDataArray.getJSONObject(0)
									.getInt("salse_depot_id");
							for (int i = 0; i < mColorsDataArray.length(); i++) {
								company = mColorsDataArray.getJSONObject(i)
										.getString("company");
								outNo = mColorsDataArray.getJSONObject(i)
										.getString("out_no");
								productName = mColorsDataArray
										.getJSONObject(i).getString(
												"product_name");
								// The code is product_code and code_no joined with no separator,
								// for example "A12" and "0034" give "A120034".
								code = mColorsDataArray.getJSONObject(i)
										.getString("product_code")
										+ mColorsDataArray.getJSONObject(i)
												.getString("code_no");
								whcode = mColorsDataArray.getJSONObject(i)
										.getString("whcode");
								OutKwInfo infodata = new OutKwInfo(company,
										outNo, productName, code, whcode);
								infoList.add(infodata);
							}
							OutKwAdapter mAdapter = new OutKwAdapter(
									JieDanActivity.this, infoList);
							lv_jiedan.setAdapter(mAdapter);
							tv_datas.setText("借单列表(" + infoList.size() + ")");
							dataLength = mColorsDataArray.length();

							// Last-page check. For example, page 1 returns 20 rows and
							// oldDataLength becomes 20; if the pull-up for page 2 also returns 20,
							// isLast is set and the footer shows. Pull-down and onResume set
							// oldDataLength to 0 first, so a fresh non-empty reload never matches.
							if (oldDataLength == mColorsDataArray.length()) {
								isLast = true;

								lv_jiedan.postDelayed(new Runnable() {

									@Override
									public void run() {

										lv_jiedan.onRefreshComplete();
									}
								}, 1000);

							} else {
								oldDataLength = dataLength;

							}

						}

						break;

					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error the list is rebound to whatever rows were read before the
					// error, and the count is updated to match.
					lv_jiedan.setAdapter(new OutKwAdapter(JieDanActivity.this,
							infoList));
					tv_datas.setText("借单列表(" + infoList.size() + ")");
				}
			}
		}.start();
	}

	/**
	 * Tracks the dealer across loads. The first call stores depot and company. A later call with a
	 * different depot shows a dialog naming the previous company as finished, then replaces the
	 * single stored entry. The same depot only logs.
	 */
	private void savedDepot(int depot, String company) {

		if (map == null) {
			map = new HashMap<String, String>();
			map.put(depot + "", company);
			olddepot = depot;
			Log.e("depot", "初始化");

		} else if (depot != olddepot) {
			if (!isFinishing()) {
				// isFinishing keeps the dialog from being shown for a screen that is already
				// closing.
				new AlertDialog.Builder(this)
						.setTitle("拣货提醒")
						.setMessage(
								"经销商" + "\"" + map.get(olddepot + "") + "\""
										+ "的货物已拣完！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								}).show();
			}
			map.clear();
			map.put(depot + "", company);
			olddepot = depot;
			Log.e("depot", "重置");
		} else {

			Log.e("depot", "相同");
		}

	}

	/** 网络取消 */
	@Override
	protected void onStop() {

		super.onStop();
		// Cancels requests on the shared queue tagged with this activity, so their handlers do not
		// run after the screen leaves the foreground; onResume starts a fresh load when it
		// returns.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.back_jiedan:

			finish();
			break;

		case R.id.ll_jiedan:
		case R.id.tv_jiedan:

			// Two device models named here get BarCodeScannerActivity and every other model gets
			// CaptureActivity; both receive the same extras, with status 2 and quickscan 1.
			if (Build.MODEL.equalsIgnoreCase("i6200S")
					|| Build.MODEL.equalsIgnoreCase("SQ46")) {

				intent.setClass(this, BarCodeScannerActivity.class);
				intent.putExtra("quickscan", 1)
						.putExtra("status", 2)
						.putExtra("depotid", depotid)
						.putExtra("joinid", 0)
						.putExtra("salse_depot_id", salse_depot_id);

				startActivityForResult(intent, 0);
			} else {
				intent.setClass(this, CaptureActivity.class);
				intent.putExtra("quickscan", 1)
						.putExtra("status", 2)
						.putExtra("depotid", depotid)
						.putExtra("joinid", 0)
						.putExtra("salse_depot_id", salse_depot_id);

				startActivityForResult(intent, 0);
			}

			break;

		case R.id.tv_kwms:

			intent.setClass(this, JieDanOutkwActivity.class);
			// The key here is depot_id, unlike the depotid key sent to the detail and scanner
			// screens.
			intent.putExtra("depot_id", depotid);
			startActivity(intent);

			break;

		}

	}

	/**
	 * doInBackground does nothing, so the task only moves the reload into onPostExecute on the
	 * main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getJieDanDepotid();

			// Completes the refresh as soon as the chain is started, not when its responses are
			// handled.
			lv_jiedan.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

}
