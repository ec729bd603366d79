/*
 * Shows a paged list of carrier history barcode records fetched from the server, lets the user
 * tick records, and packs the ticked ones into one package through two chained requests.
 * getStockCysHistory posts session values from DHCCApp plus pageNum, and on returncode 0 it
 * replaces carrierReceiptInfoList with the returned page. The pull-to-refresh listeners change
 * pageNum and isLast before calling it again. On confirm, daBaoData creates the package, and its
 * reply triggers one updatecodedabaoid call per ticked record, each removing its record from
 * myInfoList; the activity closes once that list is empty.
 */
package com.fenrivan;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.CarrierReceiptAdapter;
import com.fenrivan.adapter.CarrierReceiptAdapter.setItemCkBoxListener;
import com.fenrivan.bean.CarrierReceiptInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.CommonUtils;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 承运商历史打包
 *
 */
public class HisCysActivity extends Activity implements OnClickListener {
	/**
	 * Page index sent as page_num: reset to 1 on pull-down and raised by one on each pull-up made
	 * before isLast is set.
	 */
	private int pageNum = 1;
	private Constants Constants = new Constants();
	/**
	 * Backing list shared by the adapter, the listeners and the packing flow. It holds only the
	 * most recently loaded page, because each response clears it before filling it.
	 */
	private ArrayList<CarrierReceiptInfo> carrierReceiptInfoList = new ArrayList<CarrierReceiptInfo>();
	private PullToRefreshListView lv_his_cys;
	/**
	 * Ticked records whose update request hasn't succeeded yet; filled in daBaoData's response and
	 * drained by updatecodedabaoid.
	 */
	ArrayList<CarrierReceiptInfo> myInfoList;
	private CheckBox cb_cr_all;
	private RelativeLayout listbottom, noinfo;
	/**
	 * Set when a page comes back with as many rows as the page before it; pull-up then stops
	 * requesting and only shows listbottom.
	 */
	private boolean isLast = false;
	/**
	 * dataLength is the row count of the latest page and oldDataLength the count kept from the
	 * previous one. Pull-down sets oldDataLength to 0, so a first page sets isLast only when it is
	 * empty.
	 */
	private int dataLength, oldDataLength;
	private TextView tv_num, tv_title;
	protected CarrierReceiptAdapter carrierReceiptAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_cys);
		initView();
		// The first page is requested only after initView, because praseData writes to the views
		// and the adapter created there.
		getStockCysHistory();
	}

	private void initView() {
		listbottom = (RelativeLayout) findViewById(R.id.listbottom);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_title = (TextView) findViewById(R.id.tv_title);
		noinfo = (RelativeLayout) findViewById(R.id.noinfo);
		cb_cr_all = (CheckBox) findViewById(R.id.cb_cr_all);
		cb_cr_all.setOnCheckedChangeListener(checkedChangeListener);
		lv_his_cys = (PullToRefreshListView) findViewById(R.id.lv_his_cys);
		lv_his_cys.setOnItemClickListener(ItemClickListener);
		// BOTH allows pull-down to reload and pull-up to fetch the next page; it is narrowed to
		// PULL_FROM_START once isLast is reached.
		lv_his_cys.setMode(Mode.BOTH);
		lv_his_cys.setOnRefreshListener(refreshListener);
		lv_his_cys.setOnScrollListener(ScrollListener);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_sure).setOnClickListener(this);
		// The adapter gets the same list instance, so the later clear and add calls only need
		// notifyDataSetChanged.
		carrierReceiptAdapter = new CarrierReceiptAdapter(carrierReceiptInfoList, this);
		lv_his_cys.setAdapter(carrierReceiptAdapter);

	}

	// 获取承运商历史条形码列表
	private void getStockCysHistory() {

		new Utils.postPackeddata(Constants.getURL_getSaleDepotInfobyKDHistory(), DHCCApp.getRequestQueue()) {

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
					jsonobject.put("flag", 4);
					jsonobject.put("shouhuo", DHCCApp.getShouhuo());
					jsonobject.put("jiedan", DHCCApp.getJiedan());
					// pageNum is read when usedData builds the body, so it carries the value a
					// refresh listener set just before calling getStockCysHistory.
					jsonobject.put("page_num", pageNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("getSaleDepotInfobyKDHistory", jsonobject.toString());
				return jsonobject;
			}

			@Override
			public void praseData(JSONObject jsonobject) {
				// Cleared before the returncode check, so a reply of 1, an unrecognized code or a
				// parse failure all leave the list empty; only codes 1 and 0 notify the adapter.
				carrierReceiptInfoList.clear();
				try {

					int returnCode = jsonobject.getInt("returncode");
					if (returnCode == 1) {
						noinfo.setVisibility(View.VISIBLE);
						carrierReceiptAdapter.notifyDataSetChanged();
					} else if (returnCode == 0) {
						noinfo.setVisibility(View.GONE);
						// Records come from the array under the key "daya". Any missing field
						// makes getString throw JSONException, which ends the loop and skips the
						// title, count and listener updates below.
						JSONArray jsonarray = jsonobject.getJSONArray("daya");
						for (int i = 0; i < jsonarray.length(); i++) {
							String newid = jsonarray.getJSONObject(i).getString("id");
							String orderNo = jsonarray.getJSONObject(i).getString("out_no");
							String productName = jsonarray.getJSONObject(i).getString("product_name");
							// productNo joins product_code and code_no with no separator, e.g.
							// "AB" and "001" give "AB001".
							String productNo = jsonarray.getJSONObject(i).getString("product_code") + jsonarray.getJSONObject(i).getString("code_no");
							String jxs = jsonarray.getJSONObject(i).getString("company");
							String depotId = jsonarray.getJSONObject(i).getString("depot_id");
							// Every record starts unticked, so a reload drops earlier ticks even
							// when the same ids come back.
							CarrierReceiptInfo CarrierReceiptInfo = new CarrierReceiptInfo(false, newid, orderNo, productName, productNo, jxs, depotId);
							carrierReceiptInfoList.add(CarrierReceiptInfo);
						}

						carrierReceiptAdapter.notifyDataSetChanged();
						tv_title.setText("承运商历史记录 (" + carrierReceiptInfoList.size() + ")");
						dataLength = jsonarray.length();
						// Example: page 1 returns 20 rows with oldDataLength 0, so oldDataLength
						// becomes 20. If page 2 also returns 20, isLast turns true; if it returns
						// 7, oldDataLength becomes 7.
						if (oldDataLength == jsonarray.length()) {
							isLast = true;
						} else {
							oldDataLength = dataLength;
						}

						// The tick callback is installed again on every successful load. It stores
						// the tick on the item, recounts the ticked items for tv_num and redraws.
						carrierReceiptAdapter.setSetItemCkBoxListener(new setItemCkBoxListener() {

							@Override
							public void showCallback(boolean ckStuate, int position) {
								carrierReceiptInfoList.get(position).setChecked(ckStuate);
								int index = 0;
								for (CarrierReceiptInfo info : carrierReceiptInfoList) {
									if (info.isChecked()) {
										index++;
									}
								}

								tv_num.setText("已选中：" + index + "个");
								carrierReceiptAdapter.notifyDataSetChanged();
							}
						});

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	// 下拉上拉刷新数据实现类
	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = Utils.getLabelTime(HisCysActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageNum = 1;
			isLast = false;
			oldDataLength = 0;
			lv_his_cys.setMode(Mode.BOTH);
			// GetDataTask does not wait for this request; it only closes the refresh header after
			// sleeping two seconds.
			getStockCysHistory();
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			// Past the last page no request is sent: the footer shows, pull-up is switched off,
			// and onRefreshComplete is called now and again one second later.
			if (isLast) {
				listbottom.setVisibility(View.VISIBLE);
				lv_his_cys.setMode(Mode.PULL_FROM_START);
				lv_his_cys.onRefreshComplete();
				lv_his_cys.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_his_cys.onRefreshComplete();
					}
				}, 1000);
			} else {
				// The next page number is sent, and because praseData clears the list first, the
				// loaded page replaces the rows shown instead of being appended.
				pageNum++;
				getStockCysHistory();
				new GetDataTask().execute();
			}

		}
	};

	/**
	 * Acts only as a timer: it sleeps two seconds off the UI thread, then onPostExecute closes the
	 * refresh header on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lv_his_cys.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	private OnScrollListener ScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// At the end of the list the footer shows only when isLast is set; scrolling away from
			// the end always hides it.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				if (isLast) {
					listbottom.setVisibility(View.VISIBLE);
				}
			} else {
				listbottom.setVisibility(View.GONE);
			}
		}
	};

	// 点击条目事件
	private OnItemClickListener ItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(HisCysActivity.this, CysHisDetailActivity.class);
			// position counts the pull-to-refresh header row, so the list index is position - 1.
			// The record's getTxm value is passed together with index 2.
			intent.putExtra("tiaoxingma", carrierReceiptInfoList.get(position - 1).getTxm());
			intent.putExtra("index", 2);
			startActivity(intent);

		}
	};

	// 全选反选事件
	private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Select-all applies the box state to every loaded record; the count shown is the list
			// size when ticked and 0 when cleared.
			int index = 0;
			for (CarrierReceiptInfo info : carrierReceiptInfoList) {
				info.setChecked(isChecked);
				if (isChecked) {
					index++;
				}
			}
			tv_num.setText("已选中：" + index + "个");
			carrierReceiptAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.tv_sure:// 待打包的条形码的列表
			// The ticked records are gathered first to check that there is at least one and that
			// all share the same getJxs value.
			ArrayList<CarrierReceiptInfo> daBaoInfoList = new ArrayList<CarrierReceiptInfo>();
			for (CarrierReceiptInfo info : carrierReceiptInfoList) {
				if (info.isChecked()) {
					daBaoInfoList.add(info);
				}
			}
			if (daBaoInfoList.size() == 0) {
				T.showShort(this, "打包数量不能为空！");
			} else {
				boolean isOk = false;
				for (int i = 0; i < daBaoInfoList.size(); i++) {
					// Each selection is compared with the first one, and any mismatch sets isOk,
					// which here means the selection spans more than one company.
					if (!daBaoInfoList.get(0).getJxs().equals(daBaoInfoList.get(i).getJxs())) {
						isOk = true;

					}
				}

				if (isOk) {
					T.showShort(this, "选择的打包产品有不同经销商，请检查！");
				} else {
					CommonUtils.createConfirmDialog(this, 0, "打包提示：", "确认打包？", "确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// After the loop, idlist, depotid and jxs hold the values of the last
							// ticked record, and index holds the number of ticked records.
							String idlist = null, jxs = null, depotid = null;
							int index = 0;
							for (CarrierReceiptInfo info : carrierReceiptInfoList) {
								if (info.isChecked()) {
									idlist = info.getNewid();
									depotid = info.getDepotId();
									jxs = info.getJxs();
									index++;
								}
							}
							daBaoData(idlist, depotid, jxs, index);
						}
					}, null).show();

				}
			}
			break;

		default:
			break;
		}
	}

	// 先添加打包
	private void daBaoData(final String newIds, final String depotid, final String company, final int selectnum) {
		// Creates the package from the shared depot and company, with dabao_code taken from
		// CommonUtils.getNowTime(); the dbid in the reply is then used to attach each ticked
		// record.
		new Utils.postPackeddata(Constants.getURL_ADDDABAO(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject jsonobject = new JSONObject();

				try {
					jsonobject.put("user_id", DHCCApp.getUserid());
					jsonobject.put("depotid", depotid);
					jsonobject.put("company", company);
					jsonobject.put("dabao_code", CommonUtils.getNowTime());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonobject;
			}

			@Override
			public void praseData(JSONObject jsonobject) {
				try {
					int returnCode = jsonobject.getInt("returncode");
					// myInfoList is rebuilt from the current ticks before the result is checked,
					// so on returncode 0 it lists exactly the records that get an update request.
					myInfoList = new ArrayList<CarrierReceiptInfo>();
					for (CarrierReceiptInfo info : carrierReceiptInfoList) {
						if (info.isChecked()) {
							myInfoList.add(info);
						}
					}

					if (returnCode == 0) {
						for (CarrierReceiptInfo info : myInfoList) {
							// One update request is started per ticked record without waiting for
							// the others. dbid is read for each one, and a missing dbid throws
							// JSONException, which ends the loop.
							updatecodedabaoid(jsonobject.getInt("dbid"), info);
						}

					} else if (returnCode == 1) {
						T.showShort(HisCysActivity.this, "打包失败");
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}.start();
	}

	// 跟新打包数据
	protected void updatecodedabaoid(final int dbid, final CarrierReceiptInfo info) {
		// Attaches one record's id to package dbid. A success removes the record from myInfoList,
		// so the success message and finish() run only when the last pending record succeeds; a
		// failed update keeps its record in the list.
		new Utils.postPackeddata(Constants.getURL_UPDATECODEDABAOID(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject json = new JSONObject();
				try {
					json.put("user_id", DHCCApp.getUserid());// 用户ID
					json.put("dbid", dbid);
					json.put("codeid", info.getNewid());// 单个的二维码id
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return json;
			}

			@Override
			public void praseData(JSONObject jsonObject) {

				try {
					int returnCode = jsonObject.getInt("returncode");
					if (returnCode == 0) {
						myInfoList.remove(info);
						if (myInfoList.size() == 0) {
							T.showShort(HisCysActivity.this, "打包更新成功");
							finish();
						}

					} else if (returnCode == 1) {
						T.showShort(HisCysActivity.this, "打包更新失败");
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels requests in the shared queue that are tagged with this activity.
		DHCCApp.getRequestQueue().cancelAll(this);
	}
}
