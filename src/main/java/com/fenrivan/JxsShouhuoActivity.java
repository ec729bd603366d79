/*
 * Lists a dealer's items awaiting receipt as a pull-to-refresh list, opens a detail screen for a
 * tapped row, and launches a barcode scanner from the bottom bar. The list is fetched in onResume,
 * so it reloads on first show and each time the activity returns to the front. It is also fetched
 * through GetDataTask on pull-down (page 1) or pull-up (next page). The reply handler refills
 * infoList in place for the adapter set once in initView, and puts the row count in the title.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.JxsShouhuoAdapter;
import com.fenrivan.bean.JxsShouhuoInfo;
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

public class JxsShouhuoActivity extends Activity implements android.view.View.OnClickListener {

	private Constants Constants = new Constants();
	/**
	 * Sent as page_num. It starts at 1, is reset by pull-down and is raised by pull-up with no
	 * upper bound.
	 */
	private int pageNum = 1;
	private JxsShouhuoAdapter adapter;
	/**
	 * Handed to the adapter in initView. It is then only cleared and refilled, each time followed
	 * by notifyDataSetChanged.
	 */
	private List<JxsShouhuoInfo> infoList = new ArrayList<JxsShouhuoInfo>();
	private PullToRefreshListView lv_jxs;
	private RelativeLayout noinfo;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jxs_shouhuo);

		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		getSaleDepotInfobyJXS();
	}

	private void initView() {
		// TextView tv_title
		tv_title = (TextView) findViewById(R.id.tv_title);
		// RelativeLayout rl_noinfo
		noinfo = (RelativeLayout) findViewById(R.id.rl_noinfo);
		// PullToRefreshListView lv_jxs
		lv_jxs = (PullToRefreshListView) findViewById(R.id.lv_jxs);
		lv_jxs.setMode(PullToRefreshBase.Mode.BOTH);
		lv_jxs.setOnRefreshListener(refreshListener);
		lv_jxs.setOnItemClickListener(OnItemClickListener);
		adapter = new JxsShouhuoAdapter(infoList, this);
		lv_jxs.setAdapter(adapter);
		// back
		findViewById(R.id.back).setOnClickListener(this);
		// RelativeLayout 底部
		findViewById(R.id.rl_ud_bottom).setOnClickListener(this);
	}

	private void getSaleDepotInfobyJXS() {
		// The posted JSON carries session values, flag 4 and pageNum. praseData rebuilds the list
		// from the reply.
		new Utils.postPackeddata(Constants.getURL_GETSALEDEPOTINFOBYJXS(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("user_id", DHCCApp.getUserid());
					obj.put("user_name", DHCCApp.getUserName());
					obj.put("depot_id", DHCCApp.getDepot_id());
					obj.put("iswarehouse", DHCCApp.getIswarehouse());
					obj.put("flag", 4);// 4 5代表待收货 已收货
					obj.put("role_id", DHCCApp.getRoleid());
					obj.put("page_num", pageNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return obj;
			}

			@Override
			public void praseData(JSONObject result) {

				// Clearing and notifying first empties the screen even when the reply has
				// returncode 1, another code, or fails to parse.
				infoList.clear();
				adapter.notifyDataSetChanged();

				try {
					int returncode = result.getInt("returncode");
					if (returncode == 1) {
						noinfo.setVisibility(View.VISIBLE);
					} else if (returncode == 0) {
						noinfo.setVisibility(View.GONE);
						JSONArray array = result.getJSONArray("daya");

						// An empty page shows the empty-state panel and leaves the title with its
						// previous count.
						if (array.length() == 0) {
							noinfo.setVisibility(View.VISIBLE);
						} else {

							for (int i = 0; i < array.length(); i++) {
								String sname = array.getJSONObject(i).getString("company");
								String ddh = array.getJSONObject(i).getString("out_no");
								String warehouse = array.getJSONObject(i).getString("kdname");
								String zwm = array.getJSONObject(i).getString("product_name");
								// The barcode is product_code followed by code_no, so "AB12" and
								// "0007" give "AB120007". The detail screen receives this value as
								// its product_code extra.
								String tiaoxingma = array.getJSONObject(i).getString("product_code")
										+ array.getJSONObject(i).getString("code_no");
								JxsShouhuoInfo info = new JxsShouhuoInfo(sname, ddh, warehouse, zwm, tiaoxingma);
								infoList.add(info);
							}

							adapter.notifyDataSetChanged();
							// The count covers only the rows of this page, since each reply
							// replaces the list.
							tv_title.setText("经销商未收货列表" + "(" + infoList.size() + ")");

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = Utils.getLabelTime(JxsShouhuoActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Pulling down returns to page 1. Pulling up asks for the next page.
			pageNum = 1;
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum++;
			new GetDataTask().execute();

		}
	};
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(JxsShouhuoActivity.this, JxsShouhuoDetailActivity.class);
			// position - 1 skips the pull-to-refresh header row.
			intent.putExtra("product_code", infoList.get(position - 1).txm);
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_ud_bottom:
			Intent intent = new Intent();
			// The two device models named here get BarCodeScannerActivity, and any other model
			// gets CaptureActivity. Both receive the same extras and request code 0.
			if (Build.MODEL.equalsIgnoreCase("i6200S") || Build.MODEL.equalsIgnoreCase("SQ46")) {
				intent.setClass(JxsShouhuoActivity.this, BarCodeScannerActivity.class);

				intent.putExtra("quickscan", 1).putExtra("status", 7).putExtra("depotid", 0).putExtra("joinid", 0)
						.putExtra("salse_depot_id", 0);

				startActivityForResult(intent, 0);
			} else {
				intent.setClass(JxsShouhuoActivity.this, CaptureActivity.class);

				intent.putExtra("quickscan", 1).putExtra("status", 7).putExtra("depotid", 0).putExtra("joinid", 0)
						.putExtra("salse_depot_id", 0);

				startActivityForResult(intent, 0);
			}
			break;
		}

	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getSaleDepotInfobyJXS();
			// The refresh indicator closes once the request is started, before its reply arrives.
			lv_jxs.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
