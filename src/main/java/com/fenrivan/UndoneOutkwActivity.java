/*
 * Lists the storage locations of one dealer depot's pending outbound orders in a pull-to-refresh
 * list that pulls from both ends. getCKKWData posts the depot id, an optional location code and
 * pageNum, then replaces infoList with the returned locations. Load-more raises pageNum and
 * expects the reply to hold every page up to it. A reply no longer than the one before sets
 * isLast. Both pull gestures wait two seconds in GetDataTask before requesting. A tapped row opens
 * UndoneOutActivity with its whcode and the depot id.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenrivan.adapter.CurrentLibAdapter;
import com.fenrivan.bean.CurrentLibInfo;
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
 * Lists the locations (whcode) holding the pending outbound goods of the dealer depot passed in as
 * depotid; a scanned location code ("BarCodeNum") narrows the list to that location. Tapping one
 * opens UndoneOutActivity with that code and closes this screen.
 */
public class UndoneOutkwActivity extends Activity implements View.OnClickListener {

	private Constants Constants = new Constants();
	/**
	 * pageNum starts at 1 and only grows; pull-down does not reset it, so a refresh keeps asking
	 * for every page loaded so far.
	 */
	private int pageNum = 1;
	private PullToRefreshListView lv_ckkw;
	private List<CurrentLibInfo> infoList = new ArrayList<CurrentLibInfo>();
	private CurrentLibAdapter mAdapter;
	private RelativeLayout rl_ckkw_noinfo;
	private RelativeLayout listbottom;
	/**
	 * Row count of the previous reply; it starts at 0, so a first reply with no rows sets isLast
	 * at once.
	 */
	private int oldDataLength;
	/**
	 * Once true, isLast stays true: no shown path resets it, and pull-up then stops asking for
	 * more.
	 */
	private boolean isLast = false;
	private int depot_id;
	private String whcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_undone_outkw);

		initView();
		getCKKWData();
	}

	private void initView() {
		Intent intent = getIntent();
		// depot_id is 0 when the extra is missing.
		depot_id = intent.getIntExtra("depotid", 0);
		// whcode may be null; usedData then sends "" for it.
		whcode = intent.getStringExtra("BarCodeNum");
		listbottom = (RelativeLayout) findViewById(R.id.listbottom);
		lv_ckkw = (PullToRefreshListView) findViewById(R.id.lv_ckkw);
		rl_ckkw_noinfo = (RelativeLayout) findViewById(R.id.rl_ckkw_noinfo);
		findViewById(R.id.back_ckkw).setOnClickListener(this);
		mAdapter = new CurrentLibAdapter(this, infoList);
		lv_ckkw.setAdapter(mAdapter);
		lv_ckkw.setOnItemClickListener(ItemClickListener);
		// BOTH enables pull-down refresh and pull-up load-more; onPullUpToRefresh narrows this to
		// PULL_FROM_START once isLast is set.
		lv_ckkw.setMode(PullToRefreshBase.Mode.BOTH);
		lv_ckkw.setOnRefreshListener(OnRefreshListener);
		lv_ckkw.setOnScrollListener(ScrollListener);
	}

	private void getCKKWData() {
		new Utils.postPackeddata(Constants.getURL_GETORDERWAREHOUSE(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("user_id", DHCCApp.getUserid());
					obj.put("user_name", DHCCApp.getUserName());
					obj.put("warehouse", DHCCApp.getWarehouse());
					obj.put("role_id", DHCCApp.getRoleid());
					obj.put("whdepot_id", depot_id);
					obj.put("whcode", whcode == null ? "" : whcode);
					obj.put("page_num", pageNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("geturl_getorderwarehouse", obj.toString());
				return obj;
			}

			@Override
			public void praseData(JSONObject result) {
				try {
					switch (result.getInt("returncode")) {
					// returncode 1 shows the empty notice but leaves infoList unchanged; codes
					// other than 0 and 1 do nothing.
					case 1:
						rl_ckkw_noinfo.setVisibility(View.VISIBLE);
						break;
					case 0:
						JSONArray array = result.getJSONArray("daya");
						// The list is rebuilt rather than appended to, because each reply carries
						// every page up to pageNum.
						infoList.clear();
						for (int j = 0; j < array.length(); j++) {
							String kw = array.getJSONObject(j).getString("whcode");
							// Only the location code is filled; the adapter row needs nothing else
							// here.
							infoList.add(new CurrentLibInfo(null, null, "", kw, null));
						}
						mAdapter.notifyDataSetChanged();
						rl_ckkw_noinfo.setVisibility(infoList.size() == 0 ? View.VISIBLE : View.GONE);
						// Pages 1..page_num come back together: an unchanged count is the last page.
						if (oldDataLength == array.length()) {
							isLast = true;
						} else {
							oldDataLength = array.length();
						}
						break;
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
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ckkw:
			finish();
			break;
		}
	}

	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(UndoneOutkwActivity.this, UndoneOutActivity.class);
			// Position 0 is the pull-to-refresh header row.
			intent.putExtra("whcode", infoList.get(position - 1).whcode);
			intent.putExtra("depotid", depot_id);
			startActivity(intent);
			// finish() takes this list off the back stack, so going back from UndoneOutActivity
			// skips it.
			finish();
		}
	};

	private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The footer shows only while the last row is in view and paging has ended; scrolling
			// away hides it.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (isLast) {
					listbottom.setVisibility(View.VISIBLE);
				}
			} else {
				listbottom.setVisibility(View.GONE);
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> OnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = Utils.getLabelTime(UndoneOutkwActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// -1 never equals a reply length, so the refresh reply only records its count and
			// cannot set isLast.
			oldDataLength = -1;
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (isLast) {
				listbottom.setVisibility(View.VISIBLE);
				// Turns off pull-up so no more load-more gestures fire; since no request is made,
				// onRefreshComplete after 1 s ends the pull animation.
				lv_ckkw.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lv_ckkw.postDelayed(new Runnable() {

					@Override
					public void run() {
						lv_ckkw.onRefreshComplete();
					}
				}, 1000);
			} else {
				// pageNum rises before the delayed request, so that reply holds pages 1 to
				// pageNum.
				pageNum++;
				new GetDataTask().execute();
			}
		}
	};

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The two-second wait runs on a background thread. The request starts from
				// onPostExecute on the UI thread, and still starts if the sleep is interrupted.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getCKKWData();
			// The pull indicator ends right after the request starts, not when its reply arrives.
			lv_ckkw.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
