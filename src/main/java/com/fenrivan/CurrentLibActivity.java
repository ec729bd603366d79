/*
 * Lists the storage locations of one inbound task, given by the joinid extra, that still wait to
 * be scanned, and sends the user to a scanner to mark them. getKWData posts user name, page
 * number, warehouse and join_id through Utils.postPackeddata and refills infoList from each row's
 * whcode; returncode 1 empties the list and offers a dialog back to MainActivity. pageNum,
 * oldDataLength and isLast are shared by the pull-to-refresh listener, the scroll listener and the
 * reply handler: pulling up raises pageNum until a reply's row count stops changing, which sets
 * isLast and shows listbottom. Every reload, whether by pull, delayed task or return from the
 * scanner, goes through getKWData.
 */
package com.fenrivan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.CurrentLibAdapter;
import com.fenrivan.bean.CurrentLibInfo;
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

/**
 * 当前库位: the locations of the inbound task "joinid" that are still to be scanned. Scanning a
 * location code (scanner quick mode, status 11) marks it; when none are left the inbound is done.
 */
public class CurrentLibActivity extends Activity implements View.OnClickListener {

	private Constants Constants = new Constants();
	/**
	 * Starts at 1 and only grows, by one per pull-up while isLast is false; pull-down and the
	 * scanner's return reload the current page.
	 */
	private int pageNum = 1;
	/**
	 * 0 when the starting intent has no joinid extra; sent as join_id and handed on to the
	 * scanner.
	 */
	private int joinid;
	private PullToRefreshListView lv_currentlib;
	private RelativeLayout iv_dqkw_noinfo;
	private RelativeLayout listbottom;
	private TextView tv_title;
	private List<CurrentLibInfo> infoList = new ArrayList<CurrentLibInfo>();
	private CurrentLibAdapter mAdapter;
	/**
	 * Row count of the previous reply; -1 makes the next reply count as new, so a plain reload is
	 * not taken for the last page.
	 */
	private int oldDataLength;
	/**
	 * Once set it stays true for the life of the screen; it stops further page increments and lets
	 * listbottom show at the end of the list.
	 */
	private boolean isLast = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_lib);
		initView();
		getKWData();
	}

	private void initView() {
		joinid = getIntent().getIntExtra("joinid", 0);
		tv_title = (TextView) findViewById(R.id.tv_title);
		((TextView) findViewById(R.id.tv_company)).setText("当前产品名称："
				+ getIntent().getStringExtra("product_name"));
		listbottom = (RelativeLayout) findViewById(R.id.listbottom);
		iv_dqkw_noinfo = (RelativeLayout) findViewById(R.id.iv_dqkw_noinfo);
		lv_currentlib = (PullToRefreshListView) findViewById(R.id.lv_currentlib_pullrefresh);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_kssm).setOnClickListener(this);
		mAdapter = new CurrentLibAdapter(this, infoList);
		lv_currentlib.setAdapter(mAdapter);
		// BOTH allows pull-down reloads and pull-up paging; onPullUpToRefresh narrows this to
		// PULL_FROM_START once isLast is set.
		lv_currentlib.setMode(PullToRefreshBase.Mode.BOTH);
		lv_currentlib.setOnRefreshListener(OnRefreshListener);
		lv_currentlib.setOnScrollListener(ScrollListener);
	}

	/**
	 * The task's locations still to scan; returncode 1 means all are scanned.
	 */
	private void getKWData() {
		new Utils.postPackeddata(Constants.getURL_GETJOINWH(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("user_name", DHCCApp.getUserName());
					obj.put("page_num", pageNum);
					obj.put("warehouse", DHCCApp.getWarehouse());
					obj.put("join_id", joinid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("getjoinwh", obj.toString());
				return obj;
			}

			@Override
			public void praseData(JSONObject result) {
				try {
					int returncode = result.getInt("returncode");
					if (returncode == 1) {
						// Cleared even though returncode 1 carries no rows, so stale locations
						// disappear behind the empty view.
						infoList.clear();
						mAdapter.notifyDataSetChanged();
						tv_title.setText("当前库位(0)");
						iv_dqkw_noinfo.setVisibility(View.VISIBLE);
						// A reply that arrives while the activity is finishing shows no dialog.
						if (!isFinishing()) {
							new AlertDialog.Builder(CurrentLibActivity.this)
									.setTitle("库位扫描已完成")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Opens MainActivity and closes this screen, so back
											// does not lead to the finished task.
											startActivity(new Intent(CurrentLibActivity.this, MainActivity.class));
											finish();
										}
									}).show();
						}
					} else if (returncode == 0) {
						JSONArray array = result.getJSONArray("daya");
						infoList.clear();
						for (int i = 0; i < array.length(); i++) {
							String whcode = array.getJSONObject(i).getString("whcode");
							// Only whcode is read from each row; the other CurrentLibInfo fields
							// stay null or empty.
							infoList.add(new CurrentLibInfo(null, null, "", whcode, null));
						}
						mAdapter.notifyDataSetChanged();
						tv_title.setText("当前库位(" + infoList.size() + ")");
						iv_dqkw_noinfo.setVisibility(infoList.size() == 0 ? View.VISIBLE : View.GONE);
						// Pages 1..page_num come back together: an unchanged count is the last page.
						if (oldDataLength == array.length()) {
							isLast = true;
						} else {
							oldDataLength = array.length();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the scanner: show what is left. A reload of the same page is no last page.
		oldDataLength = -1;
		getKWData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Asks the shared request queue to cancel requests tagged with this activity.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_kssm:
			Intent intent = new Intent();
			// These two device models get BarCodeScannerActivity; every other model gets
			// CaptureActivity.
			if (Build.MODEL.equalsIgnoreCase("i6200S") || Build.MODEL.equalsIgnoreCase("SQ46")) {
				intent.setClass(this, BarCodeScannerActivity.class);
			} else {
				intent.setClass(this, CaptureActivity.class);
			}
			// quickscan 1 and status 11 select the location-marking mode named in the class
			// comment; joinid tells the scanner which task to mark.
			intent.putExtra("quickscan", 1).putExtra("status", 11).putExtra("joinid", joinid);
			// onActivityResult reloads for any result code, so a cancelled scan also refreshes the
			// list.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// True only when the last row is on screen; listbottom appears there only once isLast
			// is set and hides as soon as the list scrolls away from the end.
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
			String label = Utils.getLabelTime(CurrentLibActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Pull-down reloads the same pageNum, so resetting the count keeps that reply from
			// setting isLast.
			oldDataLength = -1;
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (isLast) {
				listbottom.setVisibility(View.VISIBLE);
				// Once the last page is known pull-up is switched off, and onRefreshComplete is
				// delayed a second so the footer's refresh state ends.
				lv_currentlib.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lv_currentlib.postDelayed(new Runnable() {

					@Override
					public void run() {
						lv_currentlib.onRefreshComplete();
					}
				}, 1000);
			} else {
				pageNum++;
				new GetDataTask().execute();
			}
		}
	};

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The sleep only delays the reload; the request itself is started by getKWData on
				// the main thread afterwards.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getKWData();
			// Runs right after getKWData starts the request, not when its reply arrives.
			lv_currentlib.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
