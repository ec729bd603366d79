/*
 * Shows the logistics orders for the MastId passed in the launching Intent. initView binds the
 * empty infoList to a WLOrderAdapter once. getOrderByWL then posts user_id, page_num and MastId
 * through Utils.postPackeddata, and praseData clears and refills that same list in place. Because
 * of the clear, the list holds only the latest page. onResume fetches the current page; each
 * upward pull increments pageNum, waits in GetDataTask, and then fetches.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.WLOrderAdapter;
import com.fenrivan.bean.WLOrderInfo;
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
 * 
 * 物流订单列表界面
 * 
 */

public class WLOderActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView lv_wlorder;
	private RelativeLayout noinfo;

	private WLOrderAdapter wlOrderAdapter;

	private Intent intent;
	private TextView tv_title;

	private String MastId;
	private String VouNo;

	private int pageNum = 1;

	/**
	 * This list is shared with wlOrderAdapter and is never replaced, only cleared and refilled, so
	 * notifyDataSetChanged is enough to redraw.
	 */
	private List<WLOrderInfo> infoList;

	private Constants Constants = new Constants();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wloder);
		initView();
	}

	@Override
	protected void onResume() {
		getOrderByWL();
		super.onResume();
	}

	private void initView() {
		infoList = new ArrayList<WLOrderInfo>();
		intent = getIntent();
		MastId = intent.getStringExtra("MastId");
		VouNo = intent.getStringExtra("VouNo");
		tv_title = (TextView) findViewById(R.id.tv_title);
		noinfo = (RelativeLayout) findViewById(R.id.noinfo);
		lv_wlorder = (PullToRefreshListView) findViewById(R.id.lv_wlorder);
		lv_wlorder.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_wlorder.setOnRefreshListener(OnRefreshListener);
		findViewById(R.id.back).setOnClickListener(this);
		// VouNo from the intent is handed to the adapter along with the shared list.
		wlOrderAdapter = new WLOrderAdapter(infoList, this, VouNo);
		lv_wlorder.setAdapter(wlOrderAdapter);
	}

	private PullToRefreshBase.OnRefreshListener<ListView> OnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = Utils.getLabelTime(WLOderActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// The page is advanced before the fetch, so the first pull requests page 2.
			pageNum++;
			new GetDataTask().execute();
		}
	};

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the wait. getOrderByWL only starts the request, so the
			// refresh indicator stops before the reply arrives.
			getOrderByWL();
			lv_wlorder.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	private void getOrderByWL() {
		new Utils.postPackeddata(Constants.getURL_GETXLOGISTEQUIORDERDETAIL(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject object = new JSONObject();
				try {
					object.put("user_id", DHCCApp.getUserid());
					object.put("page_num", pageNum);
					object.put("MastId", MastId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("getOrderByWL", object.toString());
				return object;
			}

			@Override
			public void praseData(JSONObject js) {
				try {
					// The list is cleared before returncode is checked. A reply with returncode 1
					// therefore empties the list and shows noinfo, but leaves the title count
					// unchanged.
					infoList.clear();
					if (js.getInt("returncode") == 1) {
						noinfo.setVisibility(View.VISIBLE);
					} else {
						noinfo.setVisibility(View.GONE);
						JSONArray jarray = js.getJSONArray("daya");
						Log.e("经销商物流订单列表数量：", jarray.length() + "");
						for (int i = 0; i < jarray.length(); i++) {
							String order_id = jarray.getJSONObject(i)
									.getString("order_id");
							String EquiBillNo = jarray.getJSONObject(i)
									.getString("EquiBillNo");
							String EquiValue = jarray.getJSONObject(i)
									.getString("EquiValue");
							String sumEqui = jarray.getJSONObject(i).getString(
									"sumEqui");
							WLOrderInfo info = new WLOrderInfo(order_id,
									EquiBillNo, EquiValue, sumEqui);
							infoList.add(info);
						}
						wlOrderAdapter.notifyDataSetChanged();
						// With 5 parsed orders, the title reads "物流订单列表 (5)".
						tv_title.setText("物流订单列表 (" + infoList.size() + ")");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This notify also covers the cleared-but-not-refilled cases, such as returncode 1
				// or a JSONException partway through parsing.
				wlOrderAdapter.notifyDataSetChanged();

			}
		}.start();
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
}
