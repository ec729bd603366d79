/*
 * Lists stock-in history from the server in a pull-to-refresh list, filtered by a start and end
 * time picked in a dialog. getStockInHistory sends the paging and time fields and rebuilds
 * infoList from the reply, and the adapter displays that list. Pull-down and search both call
 * resetPaging, while pull-up raises pageNum. GetDataTask or the dialog's confirm button then
 * issues the request. startTime and endTime persist between requests, so paging after a search
 * stays within the chosen range, and isLast, set from row counts, stops further pull-ups.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.HisRuChuKuAdapter;
import com.fenrivan.bean.HisRuChuKuInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.DateTimePickDialogUtil;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入库历史界面
 */
public class HisRuKuActivity extends Activity implements View.OnClickListener {

	/**
	 * Page requested next. It starts at 1, goes up on every pull-up, and is reset to 1 by a
	 * pull-down or a new search.
	 */
	private int pageNum = 1;

	private PullToRefreshListView lv_his_ruku;
	private RelativeLayout listbottom;
	private TextView tv_title;
	private HisRuChuKuAdapter adapter;
	/**
	 * An instance field that shares the class's name, so Constants.getURL_STOCKINHISTORY() is
	 * called on this instance.
	 */
	private Constants Constants = new Constants();
	private List<HisRuChuKuInfo> infoList = new ArrayList<HisRuChuKuInfo>();

	/**
	 * Set once a page returns the same row count as the page before it. A pull-down or a new
	 * search clears it.
	 */
	private boolean isLast = false;
	private RelativeLayout noinfo;
	/**
	 * Row count of the last page that differed from the one before it. resetPaging sets it back to
	 * 0.
	 */
	private int oldDataLength;
	private int dataLength;
	/**
	 * Date fields inside the search dialog. searchRuku reassigns them each time it inflates a new
	 * dialog view, and the confirm button reads them.
	 */
	private EditText startDateTime;
	private EditText endDateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_ru_ku);
		initView();
		// startTime and endTime are still empty here, so the first request sends empty starttime
		// and endtime values.
		getStockInHistory(startTime, endTime);// 已入库历史
	}

	private void initView() {
		listbottom = (RelativeLayout) this.findViewById(R.id.listbottom);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		noinfo = (RelativeLayout) this.findViewById(R.id.noinfo);
		lv_his_ruku = (PullToRefreshListView) this
				.findViewById(R.id.lv_his_ruku);
		lv_his_ruku.setOnItemClickListener(ItemClickListener);
		// initView sets BOTH. After pull-up is switched off, a pull-down or a new search sets it
		// again.
		lv_his_ruku.setMode(PullToRefreshBase.Mode.BOTH);
		lv_his_ruku.setOnRefreshListener(refreshListener);
		lv_his_ruku.setOnScrollListener(ScrollListener);
		this.findViewById(R.id.back).setOnClickListener(this);
		// 搜索
		this.findViewById(R.id.tv_search)
				.setOnClickListener(this);

		adapter = new HisRuChuKuAdapter(infoList, getApplicationContext());
		lv_his_ruku.setAdapter(adapter);
	}

	/**
	 * Range used by every request after a search. Only the dialog's confirm button sets it, in the
	 * yyyy年MM月dd日 HH:mm form the dialog shows.
	 */
	private String startTime = "";
	private String endTime = "";

	/**
	 * 已入库历史记录
	 */
	private void getStockInHistory(final String starttime, final String endtime) {
		// The anonymous subclass builds the body in usedData and handles the reply in praseData.
		// start() sends it with the current pageNum and the converted times.
		new Utils.postPackeddata(Constants.getURL_STOCKINHISTORY(),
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
					jObject.put("ddlx", DHCCApp.getDdlx());
					jObject.put("flag", 2);
					jObject.put("shouhuo", DHCCApp.getShouhuo());
					jObject.put("jiedan", DHCCApp.getJiedan());
					jObject.put("page_num", pageNum);
					// Both times go through getDate, so the server receives dash-separated dates
					// rather than the dialog's text.
					jObject.put("starttime", getDate(starttime));
					jObject.put("endtime", getDate(endtime));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Logs the full request body at error level under the method's name.
				Log.e("getStockInHistory", jObject.toString());
				return jObject;
			}

			// Replaces 年 and 月 with dashes and drops 日, so yyyy年MM月dd日 HH:mm becomes yyyy-MM-dd
			// HH:mm. An empty string stays empty.
			private String getDate(String str) {
				return str.replaceAll("年", "-").replaceAll("月", "-")
						.replaceAll("日", "");
			}

			@Override
			public void praseData(JSONObject json) {
				// Clearing first means that a no-data reply, an unparsable reply or an unknown
				// code leaves the list empty instead of showing the previous page.
				infoList.clear();
				adapter.notifyDataSetChanged();
				try {
					int returncode = json.getInt("returncode");
					// returncode 1 and an empty daya array both show the no-data panel and set the
					// title count to 0. The panel is hidden only when rows arrive.
					if (returncode == 1) {
						noinfo.setVisibility(View.VISIBLE);// 没有数据
						tv_title.setText("已入库列表 (0)");
					} else if (returncode == 0) {
						JSONArray dayaJson = json.getJSONArray("daya");
						if (dayaJson.length() == 0) {
							noinfo.setVisibility(View.VISIBLE);// 没有数据
							tv_title.setText("已入库列表 (0)");
						} else {
							noinfo.setVisibility(View.GONE);
							for (int i = 0; i < dayaJson.length(); i++) {
								String outNo = dayaJson.getJSONObject(i)
										.getString("out_no");
								String productName = dayaJson
										.getJSONObject(i).getString(
												"product_name").toString();
								// product_code and code_no are joined without a separator. This
								// joined value is later sent to ProductActivity as BarCodeNum.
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
							tv_title.setText("已入库列表 ("
									+ infoList.size() + ")");
							dataLength = dayaJson.length();// 本次数据的长度
							// Example: page 1 returns 15 rows, which differs from 0, so
							// oldDataLength becomes 15. Page 2 returns 7, so it becomes 7. Page 3
							// also returns 7, and isLast is set.
							if (oldDataLength == dayaJson.length()) {// 本次数据的长度和上次数据的长度一致
								isLast = true;// 标记为最后一页
							} else {
								oldDataLength = dataLength;// 把本次数据的长度赋值给旧数据
							}
						}
					}
				} catch (JSONException e) {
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
			// The bar shows only when the final row is visible and isLast is set. Any scroll that
			// leaves the end hides it.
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
			String label = Utils.getLabelTime(HisRuKuActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Pull-down reloads page 1.
			resetPaging();
			new GetDataTask().execute(); // 刷新数据
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Past the last page nothing is requested. Pull-up is switched off, and the indicator
			// is closed after 1000 ms.
			if (isLast) {
				listbottom.setVisibility(View.VISIBLE);
				lv_his_ruku.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lv_his_ruku.postDelayed(new Runnable() {

					@Override
					public void run() {
						lv_his_ruku.onRefreshComplete();
					}
				}, 1000);
			} else {
				// Raised before the task, so GetDataTask's request carries the next page number
				// together with the stored startTime and endTime.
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
			Intent intent = new Intent(HisRuKuActivity.this,
					ProductActivity.class);
			// position runs one ahead of infoList, so tapping position 1 opens index 0.
			intent.putExtra("BarCodeNum", infoList.get(position - 1).txm);
			startActivity(intent);
		}
	};

	/**
	 * Has no background work and exists only so that onPostExecute reissues the request with the
	 * stored range. The refresh indicator is closed right after the request starts, not when the
	 * reply arrives.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			getStockInHistory(startTime, endTime);// 已入库历史
			lv_his_ruku.onRefreshComplete();// 最后通知界面加载完成
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Search empties the list and title and resets paging before the dialog opens. The request
		// is made only on confirm, so cancelling leaves the list empty at (0).
		case R.id.tv_search:// 搜索
			infoList.clear();
			adapter.notifyDataSetChanged();
			tv_title.setText("已入库列表 ("
					+ infoList.size() + ")");
			resetPaging();
			searchRuku();
			break;
		default:
			break;
		}

	}

	/**
	 * Returns to page 1, clears the last-page state and turns pull-up back on. Pull-down and
	 * search share it so both start the same way.
	 */
	private void resetPaging() {
		pageNum = 1;
		isLast = false;
		oldDataLength = 0;
		lv_his_ruku.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * Initial texts for the two dialog fields. They are recomputed on every searchRuku call and
	 * passed to the date pickers as their starting value.
	 */
	private String initStartDateTime = "";
	private String initEndDateTime = "";

	@SuppressLint("InflateParams")
	private void searchRuku() {
		// 对话框显示日期
		View view = LayoutInflater.from(HisRuKuActivity.this).inflate(
				R.layout.select_time, null);
		// 开始时间
		startDateTime = (EditText) view.findViewById(R.id.inputDate);
		// 结束时间
		endDateTime = (EditText) view.findViewById(R.id.inputDate2);
		// 显示最新时间(当前时间)
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// The end defaults to now and the start to ten hours earlier, both in the yyyy年MM月dd日
		// HH:mm form that getDate later converts.
		initEndDateTime = format.format(new Date(System.currentTimeMillis()));
		// 初始化开始时间（当前时间减10小时）
		initStartDateTime = getTimeByHour(-10);// 初始化开始时间
		startDateTime.setText(initStartDateTime);// 设置startTime为初始时间
		endDateTime.setText(initEndDateTime);// 设置endTime为初始时间
		// 选择开始时间
		startDateTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DateTimePickDialogUtil(HisRuKuActivity.this,
						initStartDateTime).dateTimePicKDialog(startDateTime);
			}
		});
		// 选择结束时间
		endDateTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DateTimePickDialogUtil(HisRuKuActivity.this, initEndDateTime)
						.dateTimePicKDialog(endDateTime);
			}
		});
		// 时间选择对话框
		AlertDialog.Builder ibuilder = new AlertDialog.Builder(HisRuKuActivity.this);
		ibuilder.setTitle("请选择：");
		ibuilder.setIcon(android.R.drawable.ic_dialog_info);
		ibuilder.setView(view);
		ibuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen range is stored before the request so that later pulls reuse it.
				// pageNum was set to 1 by resetPaging before the dialog opened.
				startTime = startDateTime.getText().toString();
				endTime = endDateTime.getText().toString();
				getStockInHistory(startTime, endTime);
			}
		});
		// A null listener means cancel only closes the dialog and makes no request.
		ibuilder.setNegativeButton("取消", null);
		ibuilder.show();
	}

	/**
	 * 获取系统当前时间加上X小时的时间
	 */
	@SuppressLint("SimpleDateFormat")
	private static String getTimeByHour(int hour) {
		Calendar cal = Calendar.getInstance();
		// Calendar is lenient by default, so an hour outside 0–23 rolls into the next or previous
		// day. At 03:00 with hour -10 the field becomes -7, which resolves to 17:00 on the
		// previous day.
		cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + hour);
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");// 设置日期格式
		return df.format(cal.getTime());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels requests in the shared queue whose tag is this activity.
		DHCCApp.getRequestQueue().cancelAll(this);
	}
}
