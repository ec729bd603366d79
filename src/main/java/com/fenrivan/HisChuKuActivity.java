/*
 * Shows a paged list of stock-out history records fetched from a server, with pull-down reload,
 * pull-up paging and a dialog for filtering by time range and order number. Each fetch goes
 * through getStockOutHistory, which sends the user's session values plus the current page and
 * filters and then rewrites the list from the response. Paging state (pageNum, isLast,
 * oldDataLength) is shared by the refresh listener, the search button and the response parser, and
 * resetPaging must run before a fresh search so page 1 is asked for. The last filter values are
 * kept in fields so paging and reloads reuse them.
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.HisRuChuKuAdapter;
import com.fenrivan.bean.HisRuChuKuInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.DateTimePickDialogUtil;
import com.fenrivan.utils.Utils;
import com.fenrivan.utils.Utils.postPackeddata;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisChuKuActivity extends Activity implements OnClickListener{

	private PullToRefreshListView lv_his_chuku;
	private RelativeLayout listbottom,noinfo;
	private TextView tv_title;
	private int pageNum = 1;
	/**
	 * This field is declared before url on purpose: field initializers run in order, so url below
	 * reads its value from this instance.
	 */
	private Constants Constants = new Constants();
	private List<HisRuChuKuInfo> infoList =new ArrayList<HisRuChuKuInfo>();
	private HisRuChuKuAdapter adapter;
	private int dataLength,oldDataLength;
	 private String url =Constants.getURL_STOCKOUTHISTORY();
	 /**
	  * Set once a page comes back with the same row count as the previous one; it then stops
	  * pull-up paging until resetPaging clears it.
	  */
	 private boolean isLast = false;
	 
		private EditText endDateTime;
		private EditText startDateTime;
		private EditText ed_result;
		
		
	/** 列表滑到底部的监听 */
	private OnScrollListener ScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// True when the last row is on screen; the footer only shows there once the end has
			// been reached, and hides whenever the user scrolls away from the bottom.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if(isLast){
					listbottom.setVisibility(View.VISIBLE);
				}
			} else {
				listbottom.setVisibility(View.GONE);
			}
		}
	};

	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = Utils.getLabelTime(HisChuKuActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// Pull-down reloads from the first page and re-enables paging.
			resetPaging();
			new GetDataTask().execute();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// At the end, pull-up is switched off by allowing only pull-from-start, and the
			// refresh is completed now and again after 1000 ms.
			if(isLast){
				listbottom.setVisibility(View.VISIBLE);
				lv_his_chuku.setMode(Mode.PULL_FROM_START);//下拉刷新
				lv_his_chuku.onRefreshComplete();
				lv_his_chuku.postDelayed(new Runnable() {	 
					@Override
					public void run() {
						lv_his_chuku.onRefreshComplete();
					}
				}, 1000);
						
			}else{
				// Otherwise the next page is requested with the filters from the last search.
				pageNum++;
				new GetDataTask().execute();
				
			}
		}
	};
	
	private OnItemClickListener ItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(HisChuKuActivity.this, ProductActivity.class);
			// The position includes the pull-to-refresh header row, so one is subtracted to get
			// the index into infoList.
			intent.putExtra("BarCodeNum", infoList.get(position-1).txm);
			startActivity(intent);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_chu_ku);

		initView();
        // The filter fields are still empty strings here, so the first request sends empty
        // starttime, endtime and out_no.
        getStockOutHistory(url, startTime, endTime,out_no);
	}

	private void initView() {
		listbottom = (RelativeLayout) findViewById(R.id.listbottom);
		tv_title = (TextView) findViewById(R.id.tv_title);
		noinfo = (RelativeLayout) findViewById(R.id.noinfo);
		lv_his_chuku = (PullToRefreshListView) findViewById(R.id.lv_his_chuuku);
		lv_his_chuku.setOnItemClickListener(ItemClickListener);
		lv_his_chuku.setMode(Mode.BOTH);//上下拉刷新
		lv_his_chuku.setOnRefreshListener(refreshListener);
		lv_his_chuku.setOnScrollListener(ScrollListener);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);

        adapter = new HisRuChuKuAdapter(infoList, getApplicationContext());
        lv_his_chuku.setAdapter(adapter);
	}
	
	private void getStockOutHistory(String url, final String starttime, final String endtime,final String out_no) {
	
		
		new postPackeddata(url, DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject jsonobject = new JSONObject();
				try {					
					jsonobject.put("user_id", DHCCApp.getUserid());
					jsonobject.put("user_name", DHCCApp.getUserName());
					jsonobject.put("depot_id", DHCCApp.getDepot_id());
					jsonobject.put("role_id", DHCCApp.getRoleid());
					jsonobject.put("warehouse", DHCCApp.getWarehouse());
					jsonobject.put("ddlx", DHCCApp.getDdlx());
					jsonobject.put("flag", 3);
					jsonobject.put("shouhuo", DHCCApp.getShouhuo());
					jsonobject.put("jiedan", DHCCApp.getJiedan());
					jsonobject.put("page_num", pageNum);
					jsonobject.put("starttime", getDate(starttime));
					jsonobject.put("endtime", getDate(endtime));
					jsonobject.put("out_no", out_no);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("getSaleHistory", jsonobject.toString());
				return jsonobject;
			}

			// Turns the dialog's display format back into dashes, e.g. "yyyy年MM月dd日 HH:mm" becomes
			// "yyyy-MM-dd HH:mm".
			private String getDate(String datetime) {
				return datetime.replaceAll("年", "-").replaceAll("月", "-").replaceAll("日", "");
			}

			@Override
			public void praseData(JSONObject data) {
				try {
					// Code 1 shows the empty view and code 0 parses rows; any other code leaves
					// the screen as it was.
					int status = data.getInt("returncode");
					if (status == 1) {
						noinfo.setVisibility(View.VISIBLE);
						lv_his_chuku.setVisibility(View.GONE);
						tv_title.setText("已出库列表 ("+ 0 + ")");
					}else if (status == 0) {

						// Each successful response replaces the list contents with the rows of the
						// page just returned.
						infoList.clear();
						JSONArray array = data.getJSONArray("daya");
						
						if(array.length() == 0){
							noinfo.setVisibility(View.VISIBLE);
							lv_his_chuku.setVisibility(View.GONE);
							tv_title.setText("已出库列表 ("+ 0 + ")");
						}else{
							noinfo.setVisibility(View.GONE);
							lv_his_chuku.setVisibility(View.VISIBLE);
							for (int i = 0; i < array.length(); i++) {																
								String out_no = array.getJSONObject(i).getString("out_no");
								String product_name = array.getJSONObject(i).getString("product_name");
								// The shown code is product_code followed directly by code_no,
								// with no separator.
								String product_code = array.getJSONObject(i).getString("product_code")+
								array.getJSONObject(i).getString("code_no");
								String whcode = array.getJSONObject(i).getString("whcode");
								HisRuChuKuInfo info = new HisRuChuKuInfo(out_no,product_name,product_code,whcode);
								infoList.add(info);
							}
							adapter.notifyDataSetChanged();
							tv_title.setText("已出库列表 ("+ infoList.size() + ")");
							dataLength = array.length();
							// Trace: oldDataLength starts at 0; a 20-row page stores 20; a
							// following 20-row page sets isLast; a 7-row page instead stores 7. An
							// empty array never reaches here, so it leaves isLast unchanged.
							if(oldDataLength == array.length()){
								isLast = true;
							}else{
								oldDataLength = dataLength;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.tv_search:
			// The list and paging state are reset before the dialog opens. Cancelling the dialog
			// leaves the list empty until the next request.
			infoList.clear();
			adapter.notifyDataSetChanged();
			tv_title.setText("已出库列表 ("+ infoList.size() + ")");
			// Returns paging to page 1 so the search result starts from the first page.
			resetPaging();
			searchChuku();
			
			break;
		}
	}

	private void resetPaging() {
		pageNum = 1;
		isLast = false;
		oldDataLength = 0;
		// Turns pull-up back on, since reaching the last page limits the list to pull-from-start.
		lv_his_chuku.setMode(Mode.BOTH);
	}

	@SuppressLint("InflateParams")
	private void searchChuku() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View textEntryView = inflater.inflate(R.layout.select_time1, null);
		startDateTime = (EditText) textEntryView.findViewById(R.id.inputDate);
		endDateTime = (EditText) textEntryView.findViewById(R.id.inputDate2);
		ed_result = (EditText) textEntryView.findViewById(R.id.ed_result);
		// Both fields use this pattern so getDate can turn them back into dashes.
		SimpleDateFormat sf= new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		initEndDateTime = sf.format(new Date(System.currentTimeMillis()));
		// Prefills a window from ten hours ago up to now.
		initStartDateTime = getTimeByHour(-10);	
		startDateTime.setText(initStartDateTime);
		endDateTime.setText(initEndDateTime);

		startDateTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil( HisChuKuActivity.this,
						initStartDateTime);
				dateTimePicKDialog.dateTimePicKDialog(startDateTime);
			}
		});

		endDateTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil( HisChuKuActivity.this,
						initEndDateTime);
				dateTimePicKDialog.dateTimePicKDialog(endDateTime);
			}
		});

		new AlertDialog.Builder( HisChuKuActivity.this)
				.setTitle("请选择：")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(textEntryView)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Stored in fields so later pull-up and pull-down requests reuse
								// the same filters.
								startTime = startDateTime.getText().toString();// 开始时间
								endTime = endDateTime.getText().toString();// 结束时间
								out_no = ed_result.getText().toString();
								getStockOutHistory(url, startTime, endTime,out_no);
							}

						}).setNegativeButton("取消", null).show();

	}
	
	

	private String initStartDateTime = ""; // 初始化开始时间
	private String initEndDateTime = ""; // 初始化结束时间
	private String startTime = "";//開始時間
	private String endTime = "";//結束時間
	private String out_no = "";
	@SuppressLint("SimpleDateFormat")
	private static String getTimeByHour(int whichhour) {
		Calendar cc = Calendar.getInstance();
		// Calendar is lenient, so an out-of-range hour rolls over: at 03:00, 3 + (-10) = -7
		// becomes 17:00 on the previous day.
		cc.set(Calendar.HOUR_OF_DAY, cc.get(Calendar.HOUR_OF_DAY) + whichhour);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sf.format(cc.getTime());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Drops any queued requests tagged with this activity, so their responses no longer reach
		// the views after the screen leaves.
		DHCCApp.getRequestQueue().cancelAll(this);
	}
	
	/** 异步方式访问接口 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// No background work is done; the task only runs onPostExecute on the UI thread.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getStockOutHistory(url, startTime, endTime,out_no);
			// Called right after getStockOutHistory returns, which ends the pull animation.
			lv_his_chuku.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
