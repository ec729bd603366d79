/*
 * Lists service parts waiting to be received. On create and on each pull gesture, it posts the
 * user, role, warehouse and page to the receipt-list endpoint and shows the rows with the same
 * adapter as the picking screen. returncode 1 shows the empty-state view and a count of 0, and
 * returncode 0 fills the list and puts the row count in the title. The last reply is kept in
 * data1, so a tap can build that row's barcode and open the receipt detail screen.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.FuWuJianAdapter;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.fenrivan.utils.Utils.postPackeddata;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 服务件收货列表
 */
public class FwjShouHuoActivity extends Activity implements OnClickListener {

	private PullToRefreshListView lv_fwjsh;
	private TextView tv_top;
	private JSONObject data1;
	/**
	 * The page sent with the next request: pull-down resets it to 1 and each pull-up adds one.
	 */
	protected int pageNum = 1;
	private Constants Constants = new Constants();
	protected RelativeLayout noinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwj_shou_huo);
		initView();
		getFwjShouHuo();
	}

	private void initView() {
		lv_fwjsh = (PullToRefreshListView) findViewById(R.id.lv_fwjsh);
		lv_fwjsh.setMode(Mode.BOTH);
		lv_fwjsh.setOnRefreshListener(refreshListener);
		lv_fwjsh.setOnItemClickListener(OnItemClickListener);
		tv_top = (TextView) findViewById(R.id.tv_top);
		noinfo = (RelativeLayout) findViewById(R.id.rl_noinfo);

		findViewById(R.id.backs).setOnClickListener(this);
	}

	private void getFwjShouHuo() {
		new postPackeddata(Constants.getURL_GETSALEDEPOTINFOBYKD(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject data = new JSONObject();
				try {
					data.put("user_id", DHCCApp.getUserid());
					data.put("user_name", DHCCApp.getUserName());
					// depot_id 0 and an empty depot_name are sent as fixed values. flag is 3 here,
					// while the picking screen sends 1.
					data.put("depot_id", 0);
					data.put("depot_name", "");
					data.put("role_id", DHCCApp.getRoleid());
					data.put("shouhuo", DHCCApp.getShouhuo());
					data.put("warehouse", DHCCApp.getWarehouse());
					data.put("ddlx", DHCCApp.getDdlx());
					data.put("page_num", pageNum);
					data.put("flag", 3);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				Log.e("参数", data.toString());
				return data;
			}

			@Override
			public void praseData(JSONObject object) {
				data1 = object;
				try {
					// Only codes 1 and 0 are handled, so any other code leaves the earlier list
					// and title in place.
					if (object.getInt("returncode") == 1) {
						noinfo.setVisibility(View.VISIBLE);
						tv_top.setText("服务件收货列表 (0)");

					} else if (object.getInt("returncode") == 0) {
						noinfo.setVisibility(View.GONE);
						try {
							JSONArray array = object.getJSONArray("daya");
							// The title count is the size of this page's array, not a total over
							// all pages.
							tv_top.setText("服务件收货列表 (" + array.length()+")");
							// A new adapter replaces the old one, so each reply replaces the list
							// instead of extending it.
							FuWuJianAdapter adapter = new FuWuJianAdapter(array,
									FwjShouHuoActivity.this);
							lv_fwjsh.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			String label = Utils.getLabelTime(FwjShouHuoActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageNum = 1;
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载
			pageNum++;
			new GetDataTask().execute();
		}
	};

	private OnItemClickListener OnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tv_note = (TextView) view.findViewById(R.id.tv_item_note);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_item_price);
			String tiaoxingma = null;
			try {
				// position - 1 indexes the array of the last reply, so the first data row is
				// expected at list position 1. The barcode is product_code followed by code_no,
				// and it stays null if the lookup throws.
				tiaoxingma = data1.getJSONArray("daya").getJSONObject(position-1).getString("product_code")
						+ data1.getJSONArray("daya").getJSONObject(position-1).getString("code_no");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent();
			// The detail class and extras are set only for role 4. The intent carries status 3 and
			// a receipt title, while the picking screen sends status 1.
			if (DHCCApp.getRoleid() == 4) {
				intent.setClass(FwjShouHuoActivity.this,
						DeatilActivityByKD.class)
						.putExtra("tiaoxingma", tiaoxingma)
						.putExtra("status", 3).putExtra("scaned", false)
						.putExtra("note", tv_note.getText())
						.putExtra("kuwei", tv_price.getText())
						.putExtra("depotid", 0)
						.putExtra("title", "服务件收货");
			} 
			startActivityForResult(intent, 1);
		}
	};

	/**
	 * The same empty background step as on the picking screen: onPostExecute posts the query again
	 * and closes the spinner without waiting for the reply.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getFwjShouHuo();
			lv_fwjsh.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels queued requests tagged with this activity when the screen stops.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backs:
			finish();
			break;
		default:
			break;
		}
	}
}
