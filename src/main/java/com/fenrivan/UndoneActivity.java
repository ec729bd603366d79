/*
 * Shows a pull-to-refresh list of pending rows for one of three modes, chosen by the "status"
 * extra: 1 for stock-in, 2 for dealer stock-out, 3 for carrier receipt. On resume, on pull-up
 * paging and on return from a child screen, modes 1 and 2 first fetch a current id (join id or
 * depot id) and request the list only from that reply, while mode 3 requests the list directly.
 * getDataFromServer posts packData's JSON to the mode's url, parseData checks returncode and
 * passes the body to mHandler, and mHandler builds a fresh Adapter over the "daya" array. Paging
 * state (pageNum, oldDataLength, oldPageNum, isLast) is shared by the handler, the pull listener,
 * the search listener and onActivityResult.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.zxing.activity.CaptureActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *未出库列表页面
 *
 */
@ContentView(R.layout.activity_undone)
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class UndoneActivity extends Activity implements View.OnClickListener {
	protected static final int WHAT_REQUEST_ERROR = 2;
	protected static final int WHAT_REQUEST_SUCCESS = 1;
	// Screen mode read from the "status" extra in initView; 0 when the extra is absent, which
	// makes onCreate toast and finish.
	private int status;
	// returncode of the latest list reply; if reading it throws, the exception is only logged and
	// the previous value is reused.
	private int success;
	// List position restored with setSelection after each adapter rebuild; set when the last item
	// becomes visible and when a row is tapped.
	private int position = 0;
	// Dealer depot id taken from the depot-id reply in mode 2; sent as depot_id in modes 2 and 3
	// and passed to the detail and scanner screens.
	private int depotid = 0;

	// Product join id from the join-id reply in mode 1; sent as join_id and passed to child
	// screens.
	private int joinid = 0;
	private String company;
	private String title;
	// Endpoint for the list request, chosen per status in onCreate and set again by the search
	// button.
	private String url;
	// Barcode of the tapped row: product_code followed by code_no.
	private String tiaoxingma;
	private RelativeLayout iv_ud;
	private PullToRefreshListView lv_ud_pullrefresh;
	private RelativeLayout rl_url_loser;
	private RelativeLayout listbottom;
	private TextView tv;
	private TextView tv_company;
	private TextView tv_kwms;
	private ListView lv_ud;
	private Intent intent;
	// The field name obscures the class name, so every Constants.getURL_... call in this class
	// goes through this instance.
	private Constants Constants = new Constants();
	// Holds at most one entry, last dealer id to dealer name, so savedDepot can name the dealer
	// that was just finished.
	private Map<String, String> map = null;
	// Same one-entry map as map, keyed by join id, used by saveInId.
	private Map<String, String> InIdmap = null;
	private int olddepot;
	private int oldjoinInId;
	// 库位和经销商查询参数的设置
	private int pageNum = 1;
	// Read from the first list row in mode 2 and passed on to the detail and scanner screens.
	private int salse_depot_id = 0;
	// Once true, pull-up stops requesting pages and shows the listbottom footer; only the search
	// button sets it back to false.
	private boolean isLast = false;
	private LinearLayout ll_kuwei;
	private TextView cys_start;
	private TextView cys_end;
	private LinearLayout ll_dealer;
	private EditText ed_dealer;
	private EditText ed_kuwei;
	// Row count of the current page; compared with oldDataLength to detect the last page.
	private int dataLength;
	// Latest raw list reply, stored by parseData.
	private JSONObject data1;
	private int oldDataLength;
	private int oldPageNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_undone);
		// initView must run before the switch because it reads status from the intent.
		initView();
		// 加载不同的数据和前端标题显示
		switch (status) {
		// Modes 1 and 2 show the location button and the current-company line; mode 3 hides the
		// company line and shows the dealer, location and date filters.
		case 1:
			tv_kwms.setVisibility(View.VISIBLE);
			tv_company.setVisibility(View.VISIBLE);
			url = Constants.getURL_STOCKIN();
			tv.setText("未入库列表");
			break;
		case 2:
			tv_kwms.setVisibility(View.VISIBLE);
			tv_company.setVisibility(View.VISIBLE);
			url = Constants.getURL_STOCKOUT();
			tv.setText("经销商未出库列表");
			break;
		case 3:
			tv_company.setVisibility(View.GONE);
			url = Constants.getURL_GETSALEDEPOTINFOBYKD();
			tv.setText("承运商收货列表");
			ll_dealer.setVisibility(View.VISIBLE);
			ll_kuwei.setVisibility(View.VISIBLE);
			break;
		// Any status other than 1 to 3 closes the screen.
		default:
			Utils.printToast(this, "wrong intent");
			finish();
			break;
		}
		// Captured after the switch so the handler can append the row count to the header, e.g.
		// title(12).
		title = tv.getText().toString();
	}

	private void initView() {
		// The launching intent is kept and reused in onClick to start other screens, so its
		// extras, including "status", travel along.
		intent = getIntent();
		listbottom = (RelativeLayout) findViewById(R.id.listbottom);
		lv_ud_pullrefresh = (PullToRefreshListView) findViewById(R.id.lv_ud_pullrefresh);
		findViewById(R.id.back_ud).setOnClickListener(this);
		findViewById(R.id.ll_ud_bottom).setOnClickListener(this);
		findViewById(R.id.tv_ud_bottom).setOnClickListener(this);
		findViewById(R.id.btn_cxjz).setOnClickListener(this);
		tv = (TextView) findViewById(R.id.tv_ud_top);
		tv_company = (TextView) findViewById(R.id.tv_ud_company);
		tv_kwms = (TextView) findViewById(R.id.tv_kwms);
		tv_kwms.setOnClickListener(this);
		status = intent.getIntExtra("status", 0);
		ll_kuwei = (LinearLayout) findViewById(R.id.ll_kuwei);
		ed_kuwei = (EditText) findViewById(R.id.ed_kuwei);

		ll_dealer = (LinearLayout) findViewById(R.id.ll_dealer);
		ed_dealer = (EditText) findViewById(R.id.ed_dealer);
		cys_start = (TextView) findViewById(R.id.cys_start);
		cys_end = (TextView) findViewById(R.id.cys_end);
		cys_start.setOnClickListener(KuWeiAndJxsChaxunTimeListener);
		cys_end.setOnClickListener(KuWeiAndJxsChaxunTimeListener);
		findViewById(R.id._cys_end).setOnClickListener(
				KuWeiAndJxsChaxunTimeListener);
		findViewById(R.id._cys_start).setOnClickListener(
				KuWeiAndJxsChaxunTimeListener);
		findViewById(R.id.tv_kuwei_chaxun).setOnClickListener(
				KuWeiAndJxsChaxunListener);

		iv_ud = (RelativeLayout) findViewById(R.id.iv_ud);
		rl_url_loser = (RelativeLayout) findViewById(R.id.rl_url_loser);
		// Adapter, selection and item clicks all go on the inner ListView, not on the
		// pull-to-refresh wrapper.
		lv_ud = lv_ud_pullrefresh.getRefreshableView();
		// BOTH enables pull-down and pull-up; pull-up is the paging gesture.
		lv_ud_pullrefresh.setMode(PullToRefreshBase.Mode.BOTH);
		lv_ud_pullrefresh.setOnRefreshListener(refreshListener);
		lv_ud_pullrefresh
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Remembered so that the next adapter rebuild reopens the list at the same
						// place.
						position = lv_ud.getFirstVisiblePosition();
					}
				});
		lv_ud_pullrefresh.setOnScrollListener(ScrollListener);
		lv_ud.setOnItemClickListener(OnItemClickListener);
	}

	@Override
	protected void onResume() {
		// onResume在oncreate之后所以在这里又执行了一次确保数据实时更新
		switch (status) {
		// For modes 1 and 2 the list is requested only from the id request's success callback, so
		// the list body always carries the id just fetched.
		case 1:
			getInId();
			break;
		case 2:
			getDepotID();
			break;
		case 3:
			getDataFromServer();
			break;
		default:
			break;
		}
		super.onResume();

	}

	/**
	 * 请求库位数据,判断是否扫描完成
	 * */
	private void getKWData() {
		// The anonymous subclass supplies the request body in usedData and handles the reply in
		// praseData; start sends it. Called only when the mode 1 list comes back empty, to learn
		// whether location scanning is still pending.
		new Utils.postPackeddata(Constants.getURL_GETJOINWH(), DHCCApp
				.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject json = new JSONObject();
				try {
					json.put("user_name", DHCCApp.getUserName());
					json.put("page_num", pageNum);
					json.put("warehouse", DHCCApp.getWarehouse());
					json.put("join_id", joinid);
					json.put("role_id", DHCCApp.getRoleid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("getjoinwh", json.toString());
				return json;
			}

			@Override
			public void praseData(JSONObject json) {
				try {
					// returncode 1 means scanning is done and leads back to MainActivity; 0 shows
					// the list and sends the user to CurrentLibActivity; other codes change
					// nothing.
					int returncode = json.getInt("returncode");
					if (returncode == 1) {
						iv_ud.setVisibility(View.VISIBLE);
						lv_ud.setVisibility(View.GONE);
						if (!UndoneActivity.this.isFinishing()) {
							new AlertDialog.Builder(UndoneActivity.this)
									.setTitle("库位扫描已完成")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													startActivity(new Intent(
															UndoneActivity.this,
															MainActivity.class));
												}
											}).show();
						}
					} else if (returncode == 0) {
						iv_ud.setVisibility(View.GONE);
						lv_ud.setVisibility(View.VISIBLE);
						if (!UndoneActivity.this.isFinishing()) {
							new AlertDialog.Builder(UndoneActivity.this)
									.setTitle("请扫描库位条码完成入库")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													Intent intent = new Intent(
															UndoneActivity.this,
															CurrentLibActivity.class);
													intent.putExtra("joinid",
															joinid);
													if (status == 1) {
														// substring(7) drops the seven-character label that
														// getInId puts before the product name, so only the
														// name is passed on.
														intent.putExtra(
																"product_name",
																tv_company
																		.getText()
																		.toString()
																		.trim()
																		.substring(
																				7));
													}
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

	/**
	 * 是否为最后一条数据
	 * 
	 * @param size
	 */
	private void finishOut(int size) {
		// Acts only when size is 0; the handler calls it that way in mode 2 when no stock-out rows
		// remain.
		if (size == 0 && !UndoneActivity.this.isFinishing()) {
			new AlertDialog.Builder(UndoneActivity.this)
					.setTitle("出库已完成！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									startActivity(new Intent(
											UndoneActivity.this,
											MainActivity.class));
								}
							}).show();
		}
	}

	/**
	 * 判断出库时经销商id是否相同
	 * 
	 * @param newID
	 * @param name
	 */
	private void savedDepot(int newID, String name) {
		// The first call only records the id. A later call with a different id shows a dialog
		// naming the previous dealer, then replaces the entry. Example: ids 5 then 8 give a dialog
		// with dealer 5's name and leave {8: name}.
		if (map == null) {
			map = new HashMap<String, String>();
			map.put(newID + "", name);
			olddepot = newID;
			Log.e("depot", "初始化");
		} else if (newID != olddepot) {
			if (!UndoneActivity.this.isFinishing()) {
				new AlertDialog.Builder(UndoneActivity.this).setTitle("拣货提醒")
						.setMessage("经销商\"" + map.get(olddepot + "") + "\"的货物已拣完！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
			}
			map.clear();
			map.put(newID + "", name);
			olddepot = newID;
			Log.e("depot", "重置");
		} else {
			Log.e("depot", "相同");
		}
	}

	/**
	 * 判断入库时产品名称是否相同
	 * 
	 * @param newID
	 * @param name
	 */
	private void saveInId(int newID, String name) {
		// Works like savedDepot, but the name is the whole company-line text, so the dialog shows
		// the label together with the product name.
		if (InIdmap == null) {
			InIdmap = new HashMap<String, String>();
			InIdmap.put(newID + "", name);
			oldjoinInId = newID;
			Log.e("joinid", "初始化");
		} else if (newID != oldjoinInId) {
			if (!UndoneActivity.this.isFinishing()) {
				new AlertDialog.Builder(UndoneActivity.this).setTitle("拣货提醒")
						.setMessage("产品\"" + InIdmap.get(oldjoinInId + "") + "\"的货物已拣完！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
			}
			InIdmap.clear();
			InIdmap.put(newID + "", name);
			oldjoinInId = newID;
			Log.e("joinid", "重置");
		} else {
			Log.e("joinid", "相同");
		}
	}

	/**
	 * 获取当前出库经销商ID
	 * */
	private void getDepotID() {
		// POSTs usedData to the order-depot-id endpoint. On returncode 0 it stores depot_id and
		// company from the "daya" object, then loads the list; on 1 it reports stock-out complete.
		JsonObjectRequest mRequest = new JsonObjectRequest(
				JsonObjectRequest.Method.POST,
				Constants.getURL_GETORDERDEPOTID(), usedData(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject res) {
						tv_company.setVisibility(View.VISIBLE);
						rl_url_loser.setVisibility(View.GONE);
						Log.e("出库depot_id", res.toString());
						try {
							int returncode = res.getInt("returncode");
							// 如果后台返回正确数据
							if (returncode == 0) {
								depotid = res.getJSONObject("daya").getInt(
										"depot_id");
								company = res.getJSONObject("daya").getString(
										"company");
								tv_company.setText("当前经销商：\n" + company);
								getDataFromServer();
							} else if (returncode == 1
									&& !UndoneActivity.this.isFinishing()) {
								// 如果订单出库完成就提醒并回退到主界面
								new AlertDialog.Builder(UndoneActivity.this)
										.setTitle("出库已完成！")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														startActivity(new Intent(
																UndoneActivity.this,
																MainActivity.class));
													}
												}).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						rl_url_loser.setVisibility(View.VISIBLE);
						tv_company.setVisibility(View.GONE);
					}
				});
		// The tag lets onStop cancel this request with cancelAll(this).
		mRequest.setTag(UndoneActivity.this);
		// 5000 ms timeout and no retries, unlike the list request, which retries three times.
		mRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		DHCCApp.getRequestQueue().add(mRequest);
	}

	/**
	 * 获取当前入库的产品ID
	 * */
	private void getInId() {
		// Mode 1 counterpart of getDepotID: on returncode 0 it stores the join id, sets the
		// product line, records it with saveInId and loads the list.
		JsonObjectRequest mRequest = new JsonObjectRequest(
				JsonObjectRequest.Method.POST, Constants.getURL_GETJOINID(),
				usedDataByJoinID(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject res) {
						tv_company.setVisibility(View.VISIBLE);
						rl_url_loser.setVisibility(View.GONE);
						try {
							int returncode = res.getInt("returncode");
							// 如果后台返回正确数据
							if (returncode == 0) {
								// 保存ID
								joinid = res.getJSONObject("daya").getInt("id");
								tv_company.setText("当前产品名称："
										+ res.getJSONObject("daya").getString(
												"product_name"));
								saveInId(joinid, tv_company.getText()
										.toString().trim());
								getDataFromServer();
							} else if (returncode == 1
									&& !UndoneActivity.this.isFinishing()) {
								new AlertDialog.Builder(UndoneActivity.this)
										.setTitle("库位扫描已完成")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														startActivity(new Intent(
																UndoneActivity.this,
																MainActivity.class));
													}
												}).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("入库joinID", res.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						rl_url_loser.setVisibility(View.VISIBLE);
						tv_company.setVisibility(View.GONE);
					}
				});
		mRequest.setTag(UndoneActivity.this);
		mRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		DHCCApp.getRequestQueue().add(mRequest);
	}

	/**
	 * 获取ID需要的数据
	 * */
	private JSONObject usedDataByJoinID() {
		// Body for the join-id request: warehouse and role_id only.
		JSONObject json = new JSONObject();
		try {
			json.put("warehouse", DHCCApp.getWarehouse());
			json.put("role_id", DHCCApp.getRoleid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("joinid", json.toString());
		return json;
	}

	/**
	 * 获取出库产品ID需要的数据
	 * */
	private JSONObject usedData() {
		// Body for the depot-id request: the same fields plus jiedan.
		JSONObject json = new JSONObject();
		try {
			json.put("jiedan", DHCCApp.getJiedan());
			json.put("warehouse", DHCCApp.getWarehouse());
			json.put("role_id", DHCCApp.getRoleid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("depot_id", json.toString());
		return json;
	}

	/**
	 * 封装参数
	 * */
	private JSONObject packData() {
		// Builds the list request body: user and role fields plus page_num and flag, where flag is
		// status. Mode 2 adds depot_id and jiedan, mode 3 adds depot_id and the four filters, and
		// mode 1 adds join_id.
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", DHCCApp.getUserid());
			json.put("user_name", DHCCApp.getUserName());
			if (status == 2) {
				json.put("depot_id", depotid);
				json.put("jiedan", DHCCApp.getJiedan());

			} else if (status == 3) {
				json.put("depot_id", depotid);
				// Each filter is sent as its field text, or as an empty string when blank, so the
				// key is always present.
				if (TextUtils.isEmpty(ed_dealer.getText().toString())) {
					json.put("depot_name", "");
				} else {
					json.put("depot_name", ed_dealer.getText().toString());
				}

				if (TextUtils.isEmpty(ed_kuwei.getText().toString())) {
					json.put("kuwei", "");
				} else {
					json.put("kuwei", ed_kuwei.getText().toString());
				}

				if (TextUtils.isEmpty(cys_start.getText().toString())) {
					json.put("StartDate", "");
				} else {
					// Dates come from myDatePickerDialog in year-MM-dd form.
					json.put("StartDate", cys_start.getText().toString());
				}

				if (TextUtils.isEmpty(cys_end.getText().toString())) {
					json.put("EndDate", "");
				} else {
					json.put("EndDate", cys_end.getText().toString());
				}
			} else if (status == 1) {
				json.put("join_id", joinid);
			}
			json.put("role_id", DHCCApp.getRoleid());
			json.put("shouhuo", DHCCApp.getShouhuo());
			json.put("warehouse", DHCCApp.getWarehouse());
			json.put("ddlx", DHCCApp.getDdlx());
			json.put("page_num", pageNum);
			json.put("flag", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("参数", json.toString());
		return json;
	}

	/**
	 * 解析listview需要的数据
	 * */
	private void parseData(JSONObject res) {
		// returncode 0 forwards the reply to mHandler as message what -1; 1 shows the empty
		// marker; any other code changes nothing on screen.
		data1 = res;
		Log.e("查询", String.valueOf(res));
		try {
			success = (Integer) res.get("returncode");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (success == 0) {
			mHandler.obtainMessage(-1, res).sendToTarget();
		} else if (success == 1) {
			iv_ud.setVisibility(View.VISIBLE);
		}
	}

	// Only what -1 is handled. It sets the header count, updates the last-page tracking and
	// replaces the adapter.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONArray daya = null;
			switch (msg.what) {
			case -1:
				if (msg.obj == null) {
					break;
				}
				iv_ud.setVisibility(View.GONE);
				JSONObject j = (JSONObject) msg.obj;
				try {
					daya = j.getJSONArray("daya");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 如果查询结果为0
				if (daya.length() == 0 && status == 2) {
					// 如果没有未出库订单，提醒出库完成并回退到主界面
					iv_ud.setVisibility(View.VISIBLE);
					// With no rows, finishOut shows the stock-out complete dialog.
					finishOut(daya.length());
				} else if (daya.length() == 0 && status == 1) {
					// 如果入库数据为0就请求库位列表
					iv_ud.setVisibility(View.VISIBLE);
					// An empty stock-in list leads to the location-scan check.
					getKWData();
				} else if (daya.length() == 0 && status == 3) {
					// 如果收货数据为0就显示无数据
					iv_ud.setVisibility(View.VISIBLE);
				} else {

					tv.setText(title + "(" + daya.length() + ")");
					dataLength = daya.length();
					// A later page the same length as the previous one is taken as the end of the data.
					// For example, if a page returns 20 rows and the next request also returns 20,
					// isLast is set and pull-up stops paging.
					if (oldDataLength == daya.length() && pageNum != oldPageNum) {
						isLast = true;
						// Closes the pull-up indicator after 1000 ms.
						lv_ud_pullrefresh.postDelayed(new Runnable() {
							@Override
							public void run() {
								lv_ud_pullrefresh.onRefreshComplete();
							}
						}, 1000);

					} else {
						// Otherwise this page's size and number become the reference. Example:
						// page 1 has 20 rows (old 0), so 20 and 1 are stored; page 2 has 15, so 15
						// and 2 are stored; page 3 has 15, so isLast is set.
						oldDataLength = dataLength;
						oldPageNum = pageNum;
					}
				}

				try {
					// Runs even for an empty page; then getJSONObject(0) throws a JSONException,
					// which is logged, and salse_depot_id keeps its old value.
					if (status == 2) {
						// 出库时保存出库信息
						savedDepot(depotid, company);
						tv_company.setText("当前经销商：\n" + company);
						// 获取拣货单id
						salse_depot_id = daya.getJSONObject(0).getInt(
								"salse_depot_id");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (daya.length() > 0) {
					// The adapter holds only the page just received; earlier pages are not kept,
					// so paging replaces the list rather than extending it.
					Adapter adapter = new Adapter(daya, UndoneActivity.this);
					lv_ud.setAdapter(adapter);
					lv_ud.setSelection(position);
				}
				// Hidden after each reply; the scroll listener shows it again at the bottom when
				// isLast is set.
				listbottom.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// product_name reads tv_item_price, which getView fills with whcode; it is passed on
			// as "kuwei".
			TextView note = ((TextView) view.findViewById(R.id.tv_item_note));
			TextView product_name = ((TextView) view
					.findViewById(R.id.tv_item_price));
			try {
				// The list position is one higher than the row's index in "daya", because the
				// pull-to-refresh list keeps a header row at position 0. The row is read from the
				// adapter that is shown, so later responses do not change it.
				JSONObject row = (JSONObject) parent.getItemAtPosition(position);
				tiaoxingma = row.getString("product_code")
						+ row.getString("code_no");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Saved as the list position, header included, and restored by setSelection after the
			// reload.
			UndoneActivity.this.position = position;
			Intent intent2 = new Intent();
			// Role 4 opens DeatilActivityByKD without kuwei, joinid or salse_depot_id; any other
			// role opens DetailActivity with all of them.
			if (DHCCApp.getRoleid() == 4) {
				intent2.setClass(UndoneActivity.this,
						DeatilActivityByKD.class)
						.putExtra("tiaoxingma", tiaoxingma)//
						.putExtra("status", status)//
						.putExtra("scaned", false)//
						.putExtra("note", note.getText())//
						.putExtra("depotid", depotid);//
			} else {
				intent2.setClass(UndoneActivity.this, DetailActivity.class)
						.putExtra("tiaoxingma", tiaoxingma)//
						.putExtra("status", status)//
						.putExtra("scaned", false)//
						.putExtra("note", note.getText())//
						.putExtra("kuwei", product_name.getText())//
						.putExtra("joinid", joinid)//
						.putExtra("depotid", depotid)//
						.putExtra("salse_depot_id", salse_depot_id);//
			}
			// Request code 1; onActivityResult reloads whatever the result is.
			startActivityForResult(intent2, 1);
		}
	};

	// 扫到条码后
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code or result code, including a cancelled one, reloads through the same
		// id-first chain as onResume.
		super.onActivityResult(requestCode, resultCode, data);
		// Resetting the length tracking keeps a reload of the same page from being taken as the
		// last page; pageNum and oldPageNum are left as they are.
		oldDataLength = 0;
		dataLength = 0;
		// 加载不同的数据
		switch (status) {
		case 1:
			getInId();
			break;
		case 2:
			getDepotID();
			break;
		case 3:
			getDataFromServer();
			break;
		default:
			break;
		}
	}

	// 从url获取参数
	private void getDataFromServer() {
		// packData runs when the request is built, so the request carries the pageNum and filters
		// current at that moment.
		JsonObjectRequest mRequest = new JsonObjectRequest(
				JsonObjectRequest.Method.POST, url, packData(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject res) {
						Log.e("all", res.toString());
						rl_url_loser.setVisibility(View.GONE);
						parseData(res);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Log.e("TAG1", error.toString());
						rl_url_loser.setVisibility(View.VISIBLE);
					}
				});
		mRequest.setTag(UndoneActivity.this);
		// 5000 ms timeout with up to three retries.
		mRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		DHCCApp.getRequestQueue().add(mRequest);
		Log.e("mRequest", String.valueOf(mRequest));
	}

	// Wraps one page of rows; getItem returns the raw JSONObject, which the item click listener
	// reads through getItemAtPosition.
	public class Adapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private JSONArray obj;
		private JSONObject js;
		private String name1;
		private String price1;

		public Adapter(JSONArray obj, Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.obj = obj;
		}

		@Override
		public int getCount() {
			// Both branches return the array length.
			if (obj.length() == 0) {
				return 0;
			} else {
				return obj.length();
			}

		}

		@Override
		public JSONObject getItem(int arg0) {
			try {
				// js is a field, so when reading a row throws, the row returned last time is
				// returned again.
				js = obj.getJSONObject(arg0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return js;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			String note = null;
			String time = null;
			String jxs1 = null;
			String cys1 = null;
			String cysName = null;
			String code = null;

			try {
				// Role 4 rows also carry company, carrier id, carrier name and confirm time; role
				// 6 rows carry company for the dealer column.
				if (DHCCApp.getRoleid() == 4) {
					jxs1 = getItem(arg0).getString("company");
					cys1 = getItem(arg0).getString("kdid");
					cysName = getItem(arg0).getString("kdname");
					time = getItem(arg0).getString("confirmtime");
				}
				note = getItem(arg0).getString("out_no");
				name1 = getItem(arg0).getString("product_name");
				code = getItem(arg0).getString("product_code")
						+ getItem(arg0).getString("code_no");
				price1 = getItem(arg0).getString("whcode");
				if (DHCCApp.getRoleid() == 6) {
					jxs1 = getItem(arg0).getString("company");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The holder keeps the looked-up views on a recycled row, so findViewById runs only
			// when a row is first inflated.
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = mInflater.inflate(R.layout.item_shop, null);
				// 发货单
				holder._dd_time = (TextView) arg1
						.findViewById(R.id._dd_time);
				// 时间
				holder.dd_time = (TextView) arg1.findViewById(R.id.dd_time);
				// 承运商
				holder.cys = (TextView) arg1.findViewById(R.id.cys);
				holder.item_cys = (TextView) arg1
						.findViewById(R.id.tv_item_cys);
				holder.jxs1 = (TextView) arg1.findViewById(R.id.jxs);
				holder.jxs = (TextView) arg1.findViewById(R.id.tv_jxs);
				// 编号
				holder.note = (TextView) arg1
						.findViewById(R.id.tv_item_note);
				holder.name = (TextView) arg1
						.findViewById(R.id.tv_item_name);
				holder.code = (TextView) arg1
						.findViewById(R.id.tv_item_code);
				holder.price = (TextView) arg1
						.findViewById(R.id.tv_item_price);
				holder.kuwei_roleid = (TextView) arg1
						.findViewById(R.id.kuwei_roleid);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}

			// Carrier name and time are shown only for rows with a non-empty kdid, which happens
			// only for role 4.
			if (!TextUtils.isEmpty(cys1)) {
				holder._dd_time.setVisibility(View.VISIBLE);
				holder.dd_time.setVisibility(View.VISIBLE);
				holder.item_cys.setVisibility(View.VISIBLE);
				holder.item_cys.setText(cysName);
				holder.dd_time.setText(time);
			}

			holder.note.setText(note);
			holder.name.setText(name1);
			holder.code.setText(code);
			// Role 6 hides the location columns and shows the dealer column; other roles fill the
			// location column with whcode.
			if (DHCCApp.getRoleid() == 6) {
				holder.kuwei_roleid.setVisibility(View.GONE);
				holder.price.setVisibility(View.GONE);
				holder.jxs1.setVisibility(View.VISIBLE);
				holder.jxs.setVisibility(View.VISIBLE);
				holder.jxs.setText(jxs1);
			} else {
				holder.price.setText(price1);
			}
			return arg1;
		}
	}

	class ViewHolder {
		public TextView note;
		public TextView name;
		public TextView code;
		public TextView price;
		public TextView jxs;
		public TextView jxs1;
		public TextView cys;
		public TextView item_cys;

		public TextView dd_time;
		public TextView _dd_time;
		public TextView kuwei_roleid;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels every request tagged with this activity, so no reply is handled after the screen
		// stops; onResume issues the requests again.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ud:
			// Starts MainActivity without finishing this screen.
			startActivity(new Intent(UndoneActivity.this, MainActivity.class));
			break;
		case R.id.btn_cxjz:
			Utils.printToast(UndoneActivity.this, "重新加载");
			// GetDataTask only waits and then ends the refresh indicator; it does not request
			// data.
			new GetDataTask().execute();
			break;
		case R.id.tv_kwms:
			switch (status) {
			case 1:
				// 入库
				intent.setClass(UndoneActivity.this, UndoneInkwActivity.class);
				intent.putExtra("father", "undone");
				intent.putExtra("type", 0);
				break;
			case 2:
				// 出库
				intent.setClass(UndoneActivity.this, UndoneOutkwActivity.class);
				intent.putExtra("depotid", depotid);
				break;
			default:
				break;
			}
			startActivity(intent);
			break;
		case R.id.ll_ud_bottom:
		case R.id.tv_ud_bottom:
			// 快速扫描
			if (Build.MODEL.equalsIgnoreCase("i6200S")
					|| Build.MODEL.equalsIgnoreCase("SQ46")) {
				intent.setClass(UndoneActivity.this,
						BarCodeScannerActivity.class)//
						.putExtra("quickscan", 1)//
						.putExtra("status", status)//
						.putExtra("depotid", depotid)//
						.putExtra("joinid", joinid)//
						.putExtra("salse_depot_id", salse_depot_id);//
			} else {
				intent.setClass(UndoneActivity.this, CaptureActivity.class)//
						.putExtra("quickscan", 1)//
						.putExtra("status", status)//
						.putExtra("depotid", depotid)//
						.putExtra("joinid", joinid)//
						.putExtra("salse_depot_id", salse_depot_id);//
			}
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	// Sleeps 2 seconds off the main thread, then ends the pull-to-refresh indicator on the main
	// thread.
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// 模拟刷新时间
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lv_ud_pullrefresh.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 点击搜索按钮
	 */
	private View.OnClickListener KuWeiAndJxsChaxunListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Reset paging and page-length tracking, so a new search starts at the first page.
			oldDataLength = 0;
			dataLength = 0;
			pageNum = 1;
			isLast = false;
			// Restores BOTH because reaching the last page switches the list to PULL_FROM_START.
			lv_ud_pullrefresh.setMode(PullToRefreshBase.Mode.BOTH);
			// Sets the mode 3 endpoint again before requesting page 1 with the current filters.
			url = Constants.getURL_GETSALEDEPOTINFOBYKD();
			getDataFromServer();
		}
	};

	/**
	 * 时间控件
	 * 
	 */
	private View.OnClickListener KuWeiAndJxsChaxunTimeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The date field and its label both open the same picker for the start or end date.
			switch (v.getId()) {
			case R.id.cys_start:
			case R.id._cys_start:
				myDatePickerDialog(1);
				break;
			case R.id.cys_end:
			case R.id._cys_end:
				myDatePickerDialog(2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 修改指定时间件的数值
	 * 
	 * @param type
	 *            1 开始时间，2 结束时间
	 */
	private void myDatePickerDialog(final int type) {
		// The picker opens at today's date; theme 0 selects the default dialog theme.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dd = new DatePickerDialog(this,
				0, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so 1 is added; monthOfYear 2 and day 5 give
						// "-03-05" after the year.
						String date = String.format("%d-%02d-%02d", year,
								monthOfYear + 1, dayOfMonth);
						switch (type) {
						case 1:
							cys_start.setText(date);
							break;

						case 2:
							cys_end.setText(date);
							break;
						default:
							break;
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dd.show();
	}

	/**
	 * 监听上拉下拉
	 * */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// Pull-down updates the last-updated label and only runs GetDataTask; no data is
		// requested.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = Utils.getLabelTime(UndoneActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			new GetDataTask().execute();
		}

		// 上拉
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// On the last page the footer is shown, pull-up is disabled by switching to
			// PULL_FROM_START, and the indicator closes after 1000 ms.
			if (isLast) {
				listbottom.setVisibility(View.VISIBLE);
				lv_ud_pullrefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lv_ud_pullrefresh.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_ud_pullrefresh.onRefreshComplete();
					}
				}, 1000);
			} else {
				// The page number goes up before the request, so packData sends the next page;
				// modes 1 and 2 refetch their id first.
				pageNum++;
				switch (status) {
				case 1:// 入库
					getInId();
					break;
				case 2:// 出库
					getDepotID();
					break;
				case 3:// 收货
					getDataFromServer();
					break;
				default:
					break;
				}
				// The indicator closes after 2 seconds whether or not the reply has arrived.
				new GetDataTask().execute();
			}
		}
	};
	// Shows the footer only while the bottom of the list is visible and the last page has been
	// reached.
	private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True when the last row is on screen; e.g. first 10, visible 6, total 16.
			// totalItemCount includes the list's header rows.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (isLast) {
					listbottom.setVisibility(View.VISIBLE);
				}
			} else {
				listbottom.setVisibility(View.GONE);
			}
		}
	};
}
