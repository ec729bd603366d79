/*
 * Shows the items held in one packing record, identified by the dbid and depot_id extras, and lets
 * the user remove items or scan more in. The list is fetched in onResume, so it reloads on first
 * start and each time the screen returns, such as after the scanner closes. Each response clears
 * infoList and resets the title count, then either shows the empty view or refills the list with a
 * new adapter. A swipe delete posts the item's id and changes the list only after the server
 * confirms. Pull-down and pull-up change pageNum and repeat the fetch through GetDataTask.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrivan.adapter.CarrierReceiptAdapter2;
import com.fenrivan.bean.CarrierReceiptInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zxing.activity.CaptureActivity;
import com.zxing.view.MyScrollListView2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaBaoInfoDetailActivity extends Activity implements View.OnClickListener {
	private MyScrollListView2 lv_dbdetail;

	private PullToRefreshScrollView lv_fresh;

	private TextView tv_title;

	private RelativeLayout noinfo;

	private Intent intent;

	/**
	 * initView fills both from the launch intent. Both go with every fetch, and dbid also with
	 * every delete. The scan button parses depot_id as an integer.
	 */
	private String dbid = "", depot_id = "";

	private int pageNum = 1;

	private Constants Constants = new Constants();

	protected CarrierReceiptAdapter2 carrierReceiptAdapter;

	private ArrayList<CarrierReceiptInfo> infoList = new ArrayList<CarrierReceiptInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_bao_info_detail);
		initView();

	}

	@Override
	protected void onResume() {
		// Runs on every resume with the current pageNum, after onCreate's initView has set dbid
		// and depot_id.
		getDaBaoInfoDetail();
		super.onResume();
	}

	/**
	 * The list's own delete gesture calls this with the row position, which indexes infoList
	 * directly.
	 */
	private MyScrollListView2.OnItemDeleteListener MyDeleteListener = new MyScrollListView2.OnItemDeleteListener() {
		public void onItemDelete(int position) {
			deletedabao(position);
		}

		private void deletedabao(final int pos) {
			String url = Constants.getURL_DELETEDABAOBYCODEID();
			// Captured once so the response removes this object even if positions shift while the
			// request is pending.
			final CarrierReceiptInfo item = infoList.get(pos);
			new Utils.postPackeddata(url, DHCCApp.getRequestQueue()) {

				@Override
				public JSONObject usedData() {
					JSONObject child = new JSONObject();
					try {
						child.put("dbid", dbid);
						// The server identifies the item by its new id. pos is only used to look
						// it up when the delete starts.
						child.put("codeid", item.getNewid());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return child;
				}

				@Override
				public void praseData(JSONObject json) {
					int returncode;
					try {
						returncode = json.getInt("returncode");
						// returncode 1 only shows a toast and leaves the row in place; other codes
						// are ignored.
						if (returncode == 1) {
							T.showShort(DaBaoInfoDetailActivity.this, "移除失败!");
						} else if (returncode == 0) {
							T.showShort(DaBaoInfoDetailActivity.this, "移除成功!");
							// The row is removed locally only after the server confirms, using the
							// item captured when the delete started.
							infoList.remove(item);
							carrierReceiptAdapter.notifyDataSetChanged();

							tv_title.setText("打包信息详情 (" + infoList.size() + ")");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	};

	private void initView() {
		intent = getIntent();

		dbid = intent.getStringExtra("dbid");
		depot_id = intent.getStringExtra("depot_id");
		tv_title = (TextView) findViewById(R.id.tv_title);
		noinfo = (RelativeLayout) findViewById(R.id.noinfo);
		lv_dbdetail = (MyScrollListView2) findViewById(R.id.lv_dbdetail);
		lv_fresh = (PullToRefreshScrollView) findViewById(R.id.lv_fresh);
		lv_dbdetail.setOnItemClickListener(ItemClickListener);
		findViewById(R.id.backs).setOnClickListener(this);
		findViewById(R.id.rl_smrb).setOnClickListener(this);
		lv_dbdetail.setOnItemDeleteListener(MyDeleteListener);
		lv_fresh.setMode(PullToRefreshBase.Mode.BOTH);// 开启上拉下拉刷新
		lv_fresh.setOnRefreshListener(refreshListener);
	}

	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent().setClass(DaBaoInfoDetailActivity.this, CysHisDetailActivity.class);
			// Unlike the packing list, positions here map straight to infoList indexes.
			intent.putExtra("tiaoxingma", infoList.get(position).getTxm());
			intent.putExtra("index", 2);
			startActivity(intent);
		}
	};

	private void getDaBaoInfoDetail() {

		String url = Constants.getURL_GETDABAOINFO();

		new Utils.postPackeddata(url, DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject json = new JSONObject();
				try {
					json.put("dbid", dbid);

					json.put("page_num", pageNum);
					json.put("user_id", DHCCApp.getUserid());
					json.put("user_name", DHCCApp.getUserName());
					json.put("depot_id", depot_id);
					json.put("role_id", DHCCApp.getRoleid());
					json.put("warehouse", DHCCApp.getWarehouse());
					json.put("ddlx", DHCCApp.getDdlx());
					// Sends the user's session values from DHCCApp, with a fixed flag of 4,
					// alongside the record's dbid and depot_id.
					json.put("flag", 4);
					json.put("shouhuo", DHCCApp.getShouhuo());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("打包详情参数", json.toString());
				return json;
			}

			@Override
			public void praseData(JSONObject json) {
				// The list and title are reset before parsing, so an unexpected returncode leaves
				// an empty list with the title showing (0).
				infoList.clear();
				if (carrierReceiptAdapter != null) {
					carrierReceiptAdapter.notifyDataSetChanged();
				}
				tv_title.setText("打包信息详情 (" + infoList.size() + ")");
				try {
					int returncode = json.getInt("returncode");

					if (returncode == 1) {
						noinfo.setVisibility(View.VISIBLE);
						lv_fresh.setVisibility(View.GONE);
					} else if (returncode == 0) {

						JSONArray dayaArray = json.getJSONArray("daya");
						// returncode 0 with an empty "daya" array is handled like returncode 1:
						// empty view shown, scroll view hidden.
						if (dayaArray.length() == 0) {
							noinfo.setVisibility(View.VISIBLE);
							lv_fresh.setVisibility(View.GONE);
						} else {
							noinfo.setVisibility(View.GONE);
							lv_fresh.setVisibility(View.VISIBLE);
							for (int index = 0; index < dayaArray.length(); index++) {

								String id = dayaArray.getJSONObject(index).getString("id");
								String out_no = dayaArray.getJSONObject(index).getString("out_no");
								String product_name = dayaArray.getJSONObject(index).getString("product_name");
								// The displayed code joins product_code and code_no with no
								// separator, e.g. "AB" and "0012" give "AB0012".
								String product_code = dayaArray.getJSONObject(index).getString("product_code") + dayaArray.getJSONObject(index).getString("code_no");
								String company = dayaArray.getJSONObject(index).getString("company");
								String depot_id = dayaArray.getJSONObject(index).getString("depot_id");
								CarrierReceiptInfo describ = new CarrierReceiptInfo(false, id, out_no, product_name, product_code, company, depot_id);
								infoList.add(describ);
							}
							// A new adapter replaces the old one; the delete handler later
							// notifies this one.
							carrierReceiptAdapter = new CarrierReceiptAdapter2(infoList, DaBaoInfoDetailActivity.this);
							lv_dbdetail.setAdapter(carrierReceiptAdapter);
							tv_title.setText("打包信息详情 (" + infoList.size() + ")");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Runs the fetch on the UI thread after an empty background step; the indicator closes as soon
	 * as the request starts.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getDaBaoInfoDetail();
			lv_fresh.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// 下拉时间
			String time = Utils.getLabelTime(DaBaoInfoDetailActivity.this);
			// 设置最后下拉时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(time);
			// Pull-down sets pageNum back to 1; pull-up advances it. A later resume asks for the
			// same page again.
			pageNum = 1;
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Each page replaces the list rather than adding to it, so a pull-up shows page 2
			// alone; there is no end-of-data check here.
			pageNum++;
			new GetDataTask().execute();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backs:
			finish();
			break;
		case R.id.rl_smrb:
			// Both branches put the same extras on the launch intent, which still holds dbid and
			// depot_id; only the scanner class depends on the device model. Integer.valueOf throws
			// if depot_id is null or not numeric.
			if (Build.MODEL.equalsIgnoreCase("i6200S") || Build.MODEL.equalsIgnoreCase("SQ46")) {
				intent.setClass(DaBaoInfoDetailActivity.this, BarCodeScannerActivity.class);
				intent.putExtra("quickscan", 1).putExtra("status", 6).putExtra("depotid", Integer.valueOf(depot_id)).putExtra("joinid", 0).putExtra("salse_depot_id", 0).putExtra("dbid", dbid);
				// Request code 0; when the scanner closes, onResume fetches the list again.
				startActivityForResult(intent, 0);
			} else {
				intent.setClass(DaBaoInfoDetailActivity.this, CaptureActivity.class);
				intent.putExtra("quickscan", 1).putExtra("status", 6).putExtra("depotid", Integer.valueOf(depot_id)).putExtra("joinid", 0).putExtra("salse_depot_id", 0).putExtra("dbid", dbid);
				startActivityForResult(intent, 0);
			}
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
