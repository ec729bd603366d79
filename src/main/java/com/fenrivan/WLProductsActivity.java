/*
 * Lists the products of one logistics order and switches between a not-signed-for list (flag 4)
 * and a signed-for list (flag 5). The order_id extra, flag and pageNum are posted to the matching
 * endpoint on every resume, on each toggle, and after the delay that follows a pull-up refresh or
 * a scan launch. Each reply replaces infoList, and the title shows its count. Tapping a row opens
 * WLProductDetailActivity with that row's barcode, and the bottom bar launches a barcode scanner
 * chosen by device model.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.adapter.WLProductsAdapter;
import com.fenrivan.bean.WLProductsInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WLProductsActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private TextView tv_yqs, tv_title;
	private LinearLayout ll_ud_bottom;
	private TextView tv_ud_bottom;
	private Intent intent;
	private String VouNo, order_id;
	private RelativeLayout noinfo;

	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	protected WLProductsAdapter mAdapter;

	/**
	 * Starts at 1 and is only increased by pull-up refresh. It is sent as page_num, but each
	 * response clears infoList, so the list shows only the page last fetched.
	 */
	private int pageNum = 1;
	/**
	 * 4 selects the not-signed-for endpoint and title, and 5 selects the signed-for ones. Only
	 * onClick changes it, toggling between these two values.
	 */
	private int flag = 4;

	private Constants Constants = new Constants();
	private List<WLProductsInfo> infoList = new ArrayList<WLProductsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wlproducts);
		initView();

	}

	private void initView() {
		intent = getIntent();
		if (intent.getStringExtra("order_id") != null) {
			order_id = intent.getStringExtra("order_id");
		}
		// VouNo is not sent in requests and is only forwarded to the detail screen.
		if (intent.getStringExtra("VouNo") != null) {
			VouNo = intent.getStringExtra("VouNo");
		}

		tv_yqs = (TextView) findViewById(R.id.tv_yqs);
		tv_title = (TextView) findViewById(R.id.tv_title);
		noinfo = (RelativeLayout) findViewById(R.id.fl_wlProduct);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		// The button names the list you would switch to, not the current one: it starts as "已签收"
		// (signed-for) while flag is 4.
		tv_yqs = (TextView) findViewById(R.id.tv_yqs);
		tv_yqs.setOnClickListener(this);
		tv_yqs.setText("已签收");

		// Replaces the launching intent with an empty one that onClick reuses to start the
		// scanner, so order_id and VouNo must be read before this line.
		intent = new Intent();

		/* 底部操作栏 */
		ll_ud_bottom = (LinearLayout) findViewById(R.id.ll_ud_bottom);
		tv_ud_bottom = (TextView) findViewById(R.id.tv_ud_bottom);
		ll_ud_bottom.setOnClickListener(this);
		tv_ud_bottom.setOnClickListener(this);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_wlProduct_pullrefresh);

		// Only pulling up from the end of the list triggers refreshListener.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(refreshListener);

		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(itemClickListener);

		mAdapter = new WLProductsAdapter(infoList, this);
		actualListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		// Fetching here reloads the list on first show and each time the user comes back from the
		// scanner or the detail screen.
		getXlogistequiOrderDetail();
		super.onResume();
	}

	
	private void getXlogistequiOrderDetail() {
		String url =  null;
		switch (flag) {
		case 4:
			url = Constants.getURL_GETXLOGISTEQUIDETAIL();
			break;
		case 5:
			url = Constants.getURL_GETXLOGISTEQUIDETAILHISTORY();
			break;
		}

		JSONObject js_id = new JSONObject();
		try {
			js_id.put("order_id", order_id);
			js_id.put("page_num", pageNum);
			js_id.put("flag", flag);
			js_id.put("user_id", DHCCApp.getUserid());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
		Log.e("js_wlProduct", js_id.toString());
		
		JsonObjectRequest jsonRequestI = new JsonObjectRequest(Request.Method.POST, url, js_id, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The list is cleared before parsing, so a returncode of 1 leaves it empty and the
				// title reads a count of 0.
				infoList.clear();
				try {
					int code = response.getInt("returncode");
					// returncode 1 means nothing to show, and the placeholder replaces the list.
					// Every other code is treated as success and read from "daya".
					if (code == 1) {
						noinfo.setVisibility(View.VISIBLE);
						mPullRefreshListView.setVisibility(View.GONE);
					} else {
						noinfo.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						JSONArray daya = response.getJSONArray("daya");
						for (int i = 0; i < daya.length(); i++) {
							String company = daya.getJSONObject(i).getString("company");
							String out_no = daya.getJSONObject(i).getString("out_no");
							String product_name = daya.getJSONObject(i).getString("product_name");
							// product_code and code_no are concatenated to form the displayed
							// code, as on the scan detail screen.
							String product_code = daya.getJSONObject(i).getString("product_code") + daya.getJSONObject(i).getString("code_no");
							String tuhao = daya.getJSONObject(i).getString("tuhao");
							WLProductsInfo info = new WLProductsInfo("", company, out_no, product_name, product_code, tuhao);
							infoList.add(info);
						}
						mAdapter.notifyDataSetChanged();
					}
					switch (flag) {
					case 4:
						tv_title.setText("未签收(" + infoList.size() + ")");
						break;
					case 5:
						tv_title.setText("已签收(" + infoList.size() + ")");
						break;

					}

				} catch (JSONException e) {
					// A missing key stops parsing partway. Notifying the adapter here shows
					// whatever rows were added before the failure, while the title keeps its
					// previous count.
					e.printStackTrace();
					mAdapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors show the placeholder and a toast but leave infoList and the title
				// as they were.
				noinfo.setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
				Utils.printToast(WLProductsActivity.this, "网络不给力，请稍后再试！");
			}
		});

		// The tag lets onStop cancel this request through cancelAll.
		jsonRequestI.setTag(WLProductsActivity.this);
		DHCCApp.getRequestQueue().add(jsonRequestI);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_ud_bottom:
		case R.id.tv_ud_bottom:
			// These two model names get BarCodeScannerActivity, and every other device gets the
			// zxing CaptureActivity. Both receive the same extras and request code 0.
			if (Build.MODEL.equalsIgnoreCase("i6200S")||Build.MODEL.equalsIgnoreCase("SQ46")) {
				intent.setClass(this, BarCodeScannerActivity.class).putExtra("quickscan", 1).putExtra("status", 7).putExtra("depotid", 0).putExtra("joinid", 0).putExtra("salse_depot_id", 0);
				startActivityForResult(intent, 0);
			} else {
				intent.setClass(this, CaptureActivity.class).putExtra("quickscan", 1).putExtra("status", 7).putExtra("depotid", 0).putExtra("joinid", 0).putExtra("salse_depot_id", 0);
				startActivityForResult(intent, 0);
			}
			
			// Runs alongside the scanner launch: after GetDataTask's 2-second sleep the current
			// list is fetched again.
			new GetDataTask().execute();
			break;

		case R.id.tv_yqs:
			
			// Branches on the button's own text. From "已签收" it switches to flag 5, hides the
			// bottom scan bar and relabels the button "未签收", and the other branch reverses this.
			// pageNum is not reset by either branch.
			if (tv_yqs.getText().toString().equals("已签收")) {
				ll_ud_bottom.setVisibility(View.GONE);
				flag = 5;
				getXlogistequiOrderDetail();
				tv_yqs.setText("未签收");
			} else if (tv_yqs.getText().toString().equals("未签收")) {
				ll_ud_bottom.setVisibility(View.VISIBLE);
				flag = 4;
				getXlogistequiOrderDetail();
				tv_yqs.setText("已签收");
			}
			
			break;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position is reduced by one before indexing infoList, so position 1 maps to
			// infoList index 0.
			String BarCodeNum = infoList.get(position - 1).txm;

			Intent intent = new Intent().setClass(WLProductsActivity.this, WLProductDetailActivity.class);

			intent.putExtra("BarCodeNum", BarCodeNum).putExtra("yqs", 0);
			intent.putExtra("VouNo", VouNo);
			// The detail screen receives the current list's label text as "flags", not the numeric
			// flag.
			switch (flag) {
			case 4:
				intent.putExtra("flags", "未签收");
				break;
			case 5:
				intent.putExtra("flags", "已签收");
				break;
			}

			startActivity(intent);
		}
	};

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the sleep. It re-requests the current page and stops the
			// refresh spinner right away, before the new response arrives.
			getXlogistequiOrderDetail();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Sets the pull label from Utils' time string, then advances pageNum before the
			// delayed fetch, so the first pull requests page 2.
			String label = Utils.getLabelTime(WLProductsActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageNum++;
			new GetDataTask().execute();
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the list request tagged in getXlogistequiOrderDetail so its handlers don't run
		// after the screen stops.
		DHCCApp.getRequestQueue().cancelAll(WLProductsActivity.this);
	}

}
