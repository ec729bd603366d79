/*
 * Shows the list of items of one logistics order and lets the user mark all of them as received in
 * one action. getXlogistequiOrderDetail posts order_id and pageNum, clears infoList, refills it
 * from the reply and refreshes the adapter that shares that list. It runs on every onResume and
 * after each pull-from-end refresh. Confirming the bottom dialog sends one updateStatusbyJXS
 * request per listed item. pendingUpdates and updateFailed collect the replies, so the screen
 * closes only after the last reply when none failed. Requests tagged with the activity are
 * cancelled in onStop.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.adapter.WLProductsAdapter;
import com.fenrivan.bean.WLProductsInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.CommonUtils;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 物流一键收货界面
 */
public class WLOneKeyHarvestActivity extends Activity implements View.OnClickListener{
	private Constants Constants = new Constants();
	private Intent intent;
	private TextView tv_title;
	private String order_id;
	private PullToRefreshListView lv_onkey;
	private RelativeLayout noinfo;
	private List<WLProductsInfo> infoList = new ArrayList<>();
	/**
	 * Page sent to the server; starts at 1, and each pull-from-end raises it by one before the
	 * refetch, while onResume refetches whatever page is current.
	 */
	private int pageNum = 1;
	private WLProductsAdapter mAdapter;
	/**
	 * Replies still outstanding from the current one-key run; with 3 items it is set to 3 and the
	 * third reply brings it to 0.
	 */
	private int pendingUpdates;
	/**
	 * Set once by any reply that is not code 0 and not cleared until the next run starts, so one
	 * failure keeps the screen open.
	 */
	private boolean updateFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wlone_key_harvest);
		initView();
	}

	private void initView() {
		intent = getIntent();
		if(intent.getStringExtra("order_id")!=null){
			order_id = intent.getStringExtra("order_id");
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		noinfo = (RelativeLayout) findViewById(R.id.noinfo);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.rl_bottom).setOnClickListener(this);
		lv_onkey = (PullToRefreshListView) findViewById(R.id.lv_onkey);
		// Only pulling at the list end triggers a load, which serves as loading the next page.
		lv_onkey.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_onkey.setOnRefreshListener(OnRefreshListener);
		mAdapter = new WLProductsAdapter(infoList,WLOneKeyHarvestActivity.this);
		lv_onkey.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		getXlogistequiOrderDetail();
		super.onResume();
	}
	
	private PullToRefreshBase.OnRefreshListener<ListView> OnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>(){

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String val = Utils.getLabelTime(WLOneKeyHarvestActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(val);
			pageNum++;
			new GetDataTask().execute();
		}
		
	};
	
	/**
	 * Waits two seconds off the UI thread, then refetches and ends the refresh spinner in
	 * onPostExecute, which runs on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			getXlogistequiOrderDetail();
			lv_onkey.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	/**
	 * 根据物流单号获取零件物流信息明细列表
	 */
	private void getXlogistequiOrderDetail() {
		JSONObject json = new JSONObject();
		try {
			json.put("order_id", order_id);
			json.put("page_num", pageNum);
			json.put("flag", 4);
			json.put("user_id", DHCCApp.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest Request = new JsonObjectRequest(Method.POST, Constants.getURL_GETXLOGISTEQUIDETAIL(), json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The list is emptied before parsing, so a page reply replaces the shown
						// items instead of appending; after the first pull, page 2 alone is shown.
						infoList.clear();
						try {
							// Code 1 shows the empty placeholder and leaves the list empty, so the
							// title reads a count of 0.
							if(response.getInt("returncode") == 1){
								noinfo.setVisibility(View.VISIBLE);
							}else{
								noinfo.setVisibility(View.GONE);
								JSONArray array = response.getJSONArray("daya");
								for(int i=0;i<array.length();i++){
									final String company = array.getJSONObject(i).getString("company");
									final String out_no = array.getJSONObject(i).getString("out_no");
									final String product_name = array.getJSONObject(i).getString("product_name");
									String product_code = array.getJSONObject(i).getString("product_code");
									final String code_no =array.getJSONObject(i).getString("code_no");
									// Barcode text is product_code followed by code_no, e.g. "AB"
									// and "001" give "AB001"; this is the value later sent as
									// product_code in the status update.
									final String txm = product_code+code_no;
									final String tuhao = array.getJSONObject(i).getString("tuhao");
									String sort_code = "";
									WLProductsInfo info = new WLProductsInfo(sort_code, company, out_no, product_name, txm,tuhao);
									infoList.add(info);
								}
								mAdapter.notifyDataSetChanged();
							}
							tv_title.setText("未签收("+infoList.size()+")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs on every path, including a parse failure, so the cleared list is
						// always reflected in the view.
						mAdapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network error shows the placeholder but leaves the current items
							// and title untouched.
							noinfo.setVisibility(View.VISIBLE);
						}
				});
		// The activity tag is what onStop's cancelAll matches, so pending detail requests are
		// dropped when the screen stops.
		Request.setTag(WLOneKeyHarvestActivity.this);
		DHCCApp.getRequestQueue().add(Request);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_bottom:
			CommonUtils.createConfirmDialog(WLOneKeyHarvestActivity.this, 0, "温馨提示",
					"是否确认一键收货？", "确认","取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(infoList==null||infoList.size()==0){
								Utils.printToast(WLOneKeyHarvestActivity.this, "暂无数据");
								return;
							}
							// The counter and flag are reset before any request starts, because
							// replies arrive asynchronously and each one decrements the shared
							// counter.
							pendingUpdates = infoList.size();
							updateFailed = false;
							for(int i=0;i<infoList.size();i++){
								updateStatusbyJXS(infoList.get(i).txm,i);
							}
						}
					}, null).show();
			break;
		}
	}
	
	/**
	 * 更新物流状态
	 */
	private void updateStatusbyJXS(final String productCode,final int index) {
		new Utils.postPackeddata(Constants.getURL_UPDATESTATUSBYJXS(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("product_code", productCode);
					jsonObject.put("flag", 5);
					jsonObject.put("depot_id", DHCCApp.getDepot_id());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("updateStatusbyJXS", jsonObject.toString());
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject json) {
				boolean succeeded = false;
				try {
					// Code 0 counts as success; code 11 shows an account-versus-dealer mismatch
					// message; anything else shows a general failure message.
					int returncode = (int) json.get("returncode");
					if (returncode == 0) {
						// Success is shown and the screen closed once every item has answered
						// without a failure.
						succeeded = true;
					} else if (returncode == 11){
						Utils.printToast(WLOneKeyHarvestActivity.this, "请检查当前账户与经销商是否相符！");
					}else{
						Utils.printToast(WLOneKeyHarvestActivity.this, "一键收货失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!succeeded) {
					updateFailed = true;
				}
				// With 3 items and one failure, the third reply reaches 0 but updateFailed stays
				// true, so the screen stays open.
				if (--pendingUpdates == 0 && !updateFailed) {
					Utils.printToast(WLOneKeyHarvestActivity.this, "一键收货成功！");
					finish();
				}
			}
		}.start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		DHCCApp.getRequestQueue().cancelAll(WLOneKeyHarvestActivity.this);
	}

}
