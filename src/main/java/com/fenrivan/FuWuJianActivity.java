/*
 * Drives the service-part picking screen. Each time it resumes, it asks the server for the current
 * pick job's id and product name, then loads one page of that job's items into the pull-to-refresh
 * list. The two Volley requests run in sequence, because the item query sends the joinid taken
 * from the first reply. saveInId remembers the previous job, so a change of id shows a notice that
 * the earlier product is fully picked, and an empty item page starts the location-scan step.
 * Paging state (pageNum, oldPageNum, oldDataLength, isLast) is shared by the reply handler, the
 * refresh listener and the scroll listener.
 */
package com.fenrivan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.adapter.FuWuJianAdapter;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.fenrivan.utils.Utils.postPackeddata;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 服务件详情
 */
public class FuWuJianActivity extends Activity implements OnClickListener {

	private TextView tv_cp, tv_kwms;
	private PullToRefreshListView lv_fwj;
	/**
	 * This field has the same name as its class, so every Constants.getURL_... call below goes
	 * through this instance.
	 */
	private Constants Constants = new Constants();
	private int pageNum = 1;
	/**
	 * joinid is the current pick job id, sent with the item, location and scan requests, and it
	 * stays 0 until a getServiceid reply parses. oldDataLength and oldPageNum hold the row count
	 * and page number of the previous item reply, for the last-page test.
	 */
	private int joinid = 0, dataLength, oldDataLength, oldjoinInId, oldPageNum;
	/**
	 * Holds at most one entry: the current joinid as a string, mapped to its product label, so the
	 * change notice can name the job that just ended.
	 */
	private Map<String, String> InIdmap = null;
	/**
	 * Set when a reply for a new page has the same row count as the previous reply. While set, it
	 * blocks pull-up paging and lets the end-of-list hint show.
	 */
	private boolean isLast = false;
	/**
	 * Keeps the last item reply, which the item click handler reads to build the tapped row's
	 * barcode.
	 */
	private JSONObject data1;
	private RelativeLayout listbottom; // 列表到底提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fu_wu_jian);

		initView();
	}

	private void initView() {
		listbottom = (RelativeLayout) findViewById(R.id.listbottom);
		tv_cp = (TextView) findViewById(R.id.tv_cp);

		lv_fwj = (PullToRefreshListView) findViewById(R.id.lv_fwj);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ll_ud_bottom).setOnClickListener(this);
		findViewById(R.id.tv_ud_bottom).setOnClickListener(this);

		lv_fwj.setMode(Mode.BOTH);
		lv_fwj.setOnRefreshListener(MyRefreshListener);
		lv_fwj.setOnItemClickListener(ItemClickListener);
		lv_fwj.setOnScrollListener(ScrollListener);

		tv_kwms = (TextView) findViewById(R.id.tv_kwms);
		tv_kwms.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including after the scanner or detail screen closes,
		// so the job and list reload each time.
		getServiceid();
	}

	/*
	 * 获取当前服务件的joinid和产品名称
	 */
	private void getServiceid() {
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				Constants.getURL_GETSERVICEID(), getServiceId(),
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("getServiceId", response.toString());
						try {
							// The payload sits under the key "daya". If the key or a field is
							// missing, this throws and leaves joinid and the label unchanged.
							joinid = response.getJSONObject("daya").getInt("id");
							tv_cp.setText("当前产品名称：" + response.getJSONObject("daya").getString("product_name"));
							saveInId(joinid, tv_cp.getText().toString().trim());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This call sits outside the try, so the item list is still requested
						// after a parse failure, using whichever joinid was held before.
						getServiceInfo();

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		// The tag lets onStop cancel this request through cancelAll(this).
		request.setTag(this);
		DHCCApp.getRequestQueue().add(request);
	}

	private JSONObject getServiceId() {
		JSONObject data = new JSONObject();
		try {
	
			data.put("warehouse", DHCCApp.getWarehouse());
	
			data.put("role_id", DHCCApp.getRoleid());
		} catch (JSONException e){
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * The first call stores the id, and a repeat of the same id does nothing. A different id shows
	 * a notice naming the previous product, then replaces the single map entry. Example: ids 12,
	 * 12, 15 give init, no-op, then a notice for the product saved under 12.
	 */
	private void saveInId(int newjoinInId, String productName) {
		if (InIdmap == null) {
			// 初始化InIdmap
			InIdmap = new HashMap<String, String>();
			InIdmap.put("" + newjoinInId, productName);
			oldjoinInId = newjoinInId;
			Log.e("joinid", "初始化");
		} else {
			if (newjoinInId == oldjoinInId) {
				Log.e("joinid", "相同");
				// 请求返回的joinid没有变化
			} else {// 请求返回的joinid发生变化
				// The dialog is shown only while the activity is not finishing, but the map below
				// is updated either way.
				if (!isFinishing()) {
					// 如果上一个拣货单没有拣完，直接扫下个，并且提示上一个拣货单拣完了
					new AlertDialog.Builder(this)
							.setTitle("拣货提醒")
							.setMessage(
									"产品" + "\"" + InIdmap.get(oldjoinInId + "")
											+ "\"" + "的货物已拣完！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}
				InIdmap.clear();
				InIdmap.put("" + newjoinInId, productName);
				oldjoinInId = newjoinInId;
				Log.e("joinid", "重置");
			}
		}
	}

	/*
	 * 获取服务件信息
	 */
	private void getServiceInfo() {
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				Constants.getURL_GETSERVICEINFO(), packData(),
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						data1 = response;
						try {
							JSONArray array = response.getJSONArray("daya");
							// An empty page means no items are left for this job, so the
							// location-scan step starts. The empty adapter is still set below,
							// which clears the list.
							if (array.length() == 0) {
								getJoinwh(); // 扫描库位条码完成拣货
							}
							// Each reply gets a new adapter, so the list shows only the current
							// page instead of adding to earlier ones.
							FuWuJianAdapter adapter = new FuWuJianAdapter(
									array, FuWuJianActivity.this);
							lv_fwj.setAdapter(adapter);

							dataLength = array.length();
							// Last-page test: the row count matches the previous reply but the
							// page differs. Example: page 1 gives 10 rows, so oldDataLength
							// becomes 10. Pull-up asks for page 2 and gets 10 again, so isLast
							// turns true. Had page 2 given 6, oldDataLength would become 6 and
							// paging would stay open.
							if (oldDataLength == array.length() && pageNum != oldPageNum) {
								isLast = true;
								lv_fwj.postDelayed(new Runnable() {
									public void run() {
										lv_fwj.onRefreshComplete();
									}
								}, 1000);

							} else {
								oldDataLength = dataLength;
								isLast = false;
								// Turns pull-up back on, since the pull-up handler limits the mode
								// to PULL_FROM_START once isLast is set.
								lv_fwj.setMode(Mode.BOTH);
							}
							// Set in both branches, so the next reply compares against this page
							// number.
							oldPageNum = pageNum;

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		// A five-second timeout with zero retries means a slow server gives one error callback and
		// the post is never repeated.
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		request.setTag(this);
		DHCCApp.getRequestQueue().add(request);
	}

	private JSONObject packData() {
		JSONObject data = new JSONObject();
		try {
			data.put("user_id", DHCCApp.getUserid());
			
			data.put("user_name", DHCCApp.getUserName());
			
			// joinid comes from the preceding getServiceid reply, which is why this request is
			// only started from that reply's handler.
			data.put("join_id", joinid);
			
			data.put("role_id", DHCCApp.getRoleid());
			
			data.put("shouhuo", DHCCApp.getShouhuo());
			
			data.put("warehouse", DHCCApp.getWarehouse());
			
			// page_num follows the refresh listener: pull-down resets it to 1 and pull-up adds
			// one.
			data.put("page_num", pageNum);
			
			data.put("flag", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("getserviceinfo", data.toString());
		return data;
	}
	
	/*
	 * 扫描库位条码完成拣货
	 * */
	private void getJoinwh() {
		// An anonymous postPackeddata subclass: usedData supplies the request body, praseData
		// handles the reply, and start() launches it with the shared request queue.
		new postPackeddata(Constants.getURL_GETJOINWH(),
				DHCCApp.getRequestQueue()) {
			
			@Override
			public JSONObject usedData() {
				JSONObject data = new JSONObject();
				try {
					data.put("user_name", DHCCApp.getUserName());
					data.put("page_num", pageNum);
					data.put("warehouse", DHCCApp.getWarehouse());
					data.put("join_id", joinid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("getjoinwh", data.toString());
				return data;
			}
	
			@Override
			public void praseData(JSONObject object) {
				try {
					// returncode 1 leads back to MainActivity and 0 leads to the location-scan
					// screen for this job. Any other code shows nothing.
					if (object.getInt("returncode") == 1) {
						if (!isFinishing()) {
							new AlertDialog.Builder(FuWuJianActivity.this)
									.setTitle("库位扫描已完成")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											startActivity(new Intent(FuWuJianActivity.this, MainActivity.class));
										}
									}).show();
						}
					} else if (object.getInt("returncode") == 0) {
						if (!isFinishing()) {
							new AlertDialog.Builder(FuWuJianActivity.this)
									.setTitle("请扫描库位条码完成入库")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,	int which) {
											dialog.dismiss();
											Intent intent = new Intent(FuWuJianActivity.this, CurrentLibActivity.class);
											intent.putExtra("father", "fwj");
											// 加入参数 join_id
											intent.putExtra("joinid", joinid);
											// substring(7) strips the seven-character prefix
											// "当前产品名称：" that getServiceid put before the product
											// name.
											intent.putExtra("product_name", tv_cp.getText().toString().trim().substring(7));
											startActivity(intent);
										}
									}).show();
						}
					}
	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	

	private OnScrollListener ScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True when the last row is on screen. The hint appears then only if the last page is
			// known, and it is hidden whenever the end scrolls out of view.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (isLast) {
					listbottom.setVisibility(View.VISIBLE);
				}
			} else {
				listbottom.setVisibility(View.GONE);
			}
		}
	};

	private OnRefreshListener2<ListView> MyRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			String label = Utils.getLabelTime(FuWuJianActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Pull-down starts again from page 1, and the next reply recomputes the last-page
			// flag.
			pageNum = 1;
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载
			if (isLast) {
				listbottom.setVisibility(View.VISIBLE);

				// Once the last page is known, pull-up is turned off by allowing only
				// pull-from-start. The spinner started by the gesture is closed after one second.
				lv_fwj.setMode(Mode.PULL_FROM_START);
				lv_fwj.postDelayed(new Runnable() {
					public void run() {
						lv_fwj.onRefreshComplete();
					}
				}, 1000);
			} else {
				// Moves to the next page, and the last-page test on the following reply decides
				// whether paging can go on.
				pageNum++;
				new GetDataTask().execute();
			}

		}
	};

	private OnItemClickListener ItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tv_note = (TextView) view.findViewById(R.id.tv_item_note);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_item_price);
			String tiaoxingma = null;
			try {
				// position - 1 is used as the array index, so the first data row is expected at
				// list position 1. The barcode is product_code followed by code_no. If the lookup
				// throws, tiaoxingma stays null and is still passed on.
				tiaoxingma = data1.getJSONArray("daya").getJSONObject(position - 1).getString("product_code")
						+ data1.getJSONArray("daya").getJSONObject(position - 1).getString("code_no");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent();
			// The note and location text come from the tapped row's views, not from the JSON.
			intent.setClass(FuWuJianActivity.this, DetailActivity.class)
					.putExtra("tiaoxingma", tiaoxingma).putExtra("status", 1)
					.putExtra("scaned", false).putExtra("note", tv_note.getText())
					.putExtra("kuwei", tv_price.getText()).putExtra("joinid", joinid).putExtra("depotid", 0)
					.putExtra("salse_depot_id", 0);
			startActivityForResult(intent, 1);
		}
	};

	/**
	 * doInBackground does nothing. The task only runs the reload from onPostExecute, on the UI
	 * thread, after the gesture.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getServiceid();
			// Closes the spinner as soon as the request is queued, before its reply arrives.
			lv_fwj.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops every queued request tagged with this activity, so replies don't update views
		// while the screen is stopped.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_ud_bottom:
		case R.id.tv_ud_bottom:
			Intent cp_tx = new Intent();
			// The two listed device models open BarCodeScannerActivity and any other model opens
			// the camera-based CaptureActivity. Both get the same extras and request code 0.
			if(android.os.Build.MODEL.equalsIgnoreCase("i6200S")||android.os.Build.MODEL.equalsIgnoreCase("SQ46")) {
				cp_tx.setClass(FuWuJianActivity.this,
						BarCodeScannerActivity.class);
				cp_tx.putExtra("quickscan", 1).putExtra("status", 1).putExtra("depotid", 0)
						.putExtra("joinid", joinid).putExtra("salse_depot_id", 0);
				startActivityForResult(cp_tx, 0);
			} else {
			cp_tx.setClass(FuWuJianActivity.this, CaptureActivity.class);
			cp_tx.putExtra("quickscan", 1).putExtra("status", 1).putExtra("depotid", 0)
					.putExtra("joinid", joinid).putExtra("salse_depot_id", 0);
			startActivityForResult(cp_tx, 0);
			}
			break;
		case R.id.tv_kwms:
			Intent intent_kw = new Intent();
			intent_kw.setClass(FuWuJianActivity.this, UndoneInkwActivity.class);
			intent_kw.putExtra("father", "fuwujian");
			intent_kw.putExtra("type", 1);//服务件拣货类型
			startActivity(intent_kw);
			break;
		default:
			break;
		}
	}
}
