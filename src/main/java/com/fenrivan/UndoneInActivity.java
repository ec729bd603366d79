/*
 * Lists the unfinished inbound rows for one storage location and sends the user on to scanning or
 * detail screens. onCreate captures the launching intent, and onResume then uses its "father"
 * extra to pick one of two loaders. Each loader posts the shared user fields plus whcode, join_id
 * and pageNum, then rebuilds infoList and a new adapter from the reply's "daya" array. An empty
 * successful reply chains to getKWData, whose reply picks a dialog leading to MainActivity or
 * CurrentLibActivity. A pull in either direction changes pageNum and, after a two-second
 * background wait, reruns the same loader.
 */
package com.fenrivan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.OutKwAdapter;
import com.fenrivan.bean.OutKwInfo;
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
 * 未完成明细 库位入库明细
 */
public class UndoneInActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in initView from getIntent and read by onResume, GetDataTask and the getKWData dialog.
	 * onClick reuses it with setClass and putExtra, so the extras it adds stay on this object from
	 * then on.
	 */
	protected Intent intent;
	/**
	 * Instance that supplies the request URLs; because it shares its type's name, every
	 * Constants.getURL_ call in this class goes through this field.
	 */
	private Constants Constants = new Constants();
	/**
	 * Sent as page_num by all three requests; the refresh listener resets it to 1 or increments
	 * it.
	 */
	private int pageNum = 1;
	/**
	 * Cleared and refilled on each returncode 0 reply, so it only ever holds the latest page. The
	 * item click reads position - 1, and the scan buttons read element 0.
	 */
	protected List<OutKwInfo> infoList = new ArrayList<OutKwInfo>();
	private TextView tv_title_ckkwms;
	private PullToRefreshListView lv_rkkwms;
	/**
	 * Stays null until the first returncode 0 reply, which is why GetDataTask checks it before
	 * use.
	 */
	protected OutKwAdapter mAdapter;
	private RelativeLayout rl_rkkwms_noinfo;
	/**
	 * Comes from the launching intent. It is sent with both loaders' requests and is the fallback
	 * whcode for the scanners when infoList is empty.
	 */
	private String whcode;
	/**
	 * 0 when the launching intent has no "join_id" extra.
	 */
	private int join_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_undone_in);
		// Must run here because onResume, which the system calls after onCreate, reads the intent
		// field that initView sets.
		initView();
	}

	/**
	 * 获取数据
	 */
	@Override
	protected void onResume() {
		// Reloads every time the screen returns to the foreground, for example after
		// DetailActivity or a scanner closes. A missing "father" value, or one other than "undone"
		// or "fuwujian", loads nothing.
		if (!TextUtils.isEmpty(intent.getStringExtra("father"))
				&& intent.getStringExtra("father").equals("undone")) {
			getRKKWMSData();
		} else if (!TextUtils.isEmpty(intent.getStringExtra("father"))
				&& intent.getStringExtra("father").equals("fuwujian")) {
			getFWJRKKWMSData();
		}

		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		intent = getIntent();
		whcode = intent.getStringExtra("whcode");
		join_id = intent.getIntExtra("join_id", 0);
		tv_title_ckkwms = (TextView) findViewById(R.id.tv_title_rkkwms);
		lv_rkkwms = (PullToRefreshListView) findViewById(R.id.lv_rkkwms);
		rl_rkkwms_noinfo = (RelativeLayout) findViewById(R.id.rl_rkkwms_noinfo);
		findViewById(R.id.back_rkkwms).setOnClickListener(this);
		findViewById(R.id.ll_rkkwms).setOnClickListener(this);
		findViewById(R.id.tv_kssm).setOnClickListener(this);
		findViewById(R.id.tv_rkkwms).setOnClickListener(this);

		// The pull-to-refresh view forwards item clicks to its inner list, so the reported
		// positions include its header row.
		lv_rkkwms.setOnItemClickListener(ItemClickListener);
		// 设置刷新模式
		lv_rkkwms.setMode(PullToRefreshBase.Mode.BOTH);
		lv_rkkwms.setOnRefreshListener(refreshListener);
	}

	/**
	 * 服务件库位入库明细
	 */
	private void getFWJRKKWMSData() {
		// Builds the same request body as getRKKWMSData and sends it to a different URL. usedData
		// supplies the body, praseData handles the reply, and start sends it.
		new Utils.postPackeddata(Constants.getURL_GET_FUWUJIAN_TASKINFOBYWAREHOUSE(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject param = new JSONObject();
				try {
					param.put("user_id", DHCCApp.getUserid());
					param.put("user_name", DHCCApp.getUserName());
					param.put("warehouse", DHCCApp.getWarehouse());
					param.put("jiedan", DHCCApp.getJiedan());
					param.put("role_id", DHCCApp.getRoleid());
					param.put("shouhuo", DHCCApp.getShouhuo());
					param.put("whcode", whcode);
					param.put("join_id", join_id);
					param.put("flag", 1);
					param.put("page_num", pageNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("gettaskinfobywarehouse", param.toString());
				return param;
			}

			@Override
			public void praseData(JSONObject jsobjectRoot) {
				try {
					// Code 0 rebuilds the list. Code 1 only shows the empty view and leaves
					// infoList and the adapter as they were. Other codes change nothing. A missing
					// returncode throws and is caught below, which also changes nothing.
					switch (jsobjectRoot.getInt("returncode")) {
					case 0:
						infoList.clear();
						rl_rkkwms_noinfo.setVisibility(View.GONE);
						// If an element lacks any of the keys read below, the JSONException stops
						// the loop. The rows added so far then stay in infoList without a new
						// adapter being set.
						JSONArray dayaArr = jsobjectRoot.getJSONArray("daya");
						for (int i = 0; i < dayaArr.length(); i++) {
							String out_no = dayaArr.getJSONObject(i)
									.getString("out_no");
							String product_name = dayaArr.getJSONObject(i)
									.getString("product_name");
							String product_code = dayaArr.getJSONObject(i)
									.getString("product_code");
							String cod = dayaArr.getJSONObject(i).getString(
									"code_no");
							// Joins the two codes without a separator, so "A12" and "0034" give
							// "A120034".
							String Code = product_code+cod;
							// Shadows the field of the same name, so each row's whcode never
							// overwrites the screen's own whcode.
							String whcode = dayaArr.getJSONObject(i)
									.getString("whcode");

							OutKwInfo info = new OutKwInfo(null, out_no,
									product_name, Code, whcode);
							infoList.add(info);
						}
						// A fresh adapter per reply, bound to the same infoList instance.
						mAdapter = new OutKwAdapter(UndoneInActivity.this,
								infoList);
						lv_rkkwms.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						tv_title_ckkwms.setText("库位入库列表(" + infoList.size()
								+ ")");
						// An empty successful page means nothing is left to list, so the server is
						// asked whether location scanning is complete.
						if (infoList.size() == 0) {
							rl_rkkwms_noinfo.setVisibility(View.VISIBLE);
							getKWData();
						}
						break;
					case 1:
						rl_rkkwms_noinfo.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * 库位入库明细
	 */
	private void getRKKWMSData() {
		// Identical to getFWJRKKWMSData apart from the URL; a change to the parsing must be made
		// in both places.
		new Utils.postPackeddata(Constants.getURL_GETTASKINFOBYWAREHOUSE(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject param = new JSONObject();
				try {
					param.put("user_id", DHCCApp.getUserid());
					param.put("user_name", DHCCApp.getUserName());
					param.put("warehouse", DHCCApp.getWarehouse());
					param.put("jiedan", DHCCApp.getJiedan());
					param.put("role_id", DHCCApp.getRoleid());
					param.put("shouhuo", DHCCApp.getShouhuo());
					param.put("whcode", whcode);
					param.put("join_id", join_id);
					param.put("flag", 1);
					param.put("page_num", pageNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("gettaskinfobywarehouse", param.toString());
				return param;
			}

			@Override
			public void praseData(JSONObject jsobjectRoot) {
				try {
					switch (jsobjectRoot.getInt("returncode")) {
					case 0:
						infoList.clear();
						rl_rkkwms_noinfo.setVisibility(View.GONE);
						JSONArray dayaArr = jsobjectRoot.getJSONArray("daya");
						for (int i = 0; i < dayaArr.length(); i++) {
							String out_no = dayaArr.getJSONObject(i)
									.getString("out_no");
							String product_name = dayaArr.getJSONObject(i)
									.getString("product_name");
							String product_code = dayaArr.getJSONObject(i)
									.getString("product_code");
							String cod = dayaArr.getJSONObject(i).getString(
									"code_no");
							String Code = product_code+cod;
							String whcode = dayaArr.getJSONObject(i)
									.getString("whcode");

							OutKwInfo info = new OutKwInfo(null, out_no,
									product_name, Code, whcode);
							infoList.add(info);
						}
						mAdapter = new OutKwAdapter(UndoneInActivity.this,
								infoList);
						lv_rkkwms.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						tv_title_ckkwms.setText("库位入库列表(" + infoList.size()
								+ ")");
						if (infoList.size() == 0) {
							rl_rkkwms_noinfo.setVisibility(View.VISIBLE);
							getKWData();
						}
						break;
					case 1:
						rl_rkkwms_noinfo.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Asks the server whether scanning is finished for join_id. Code 1 offers a return to
	 * MainActivity. Code 0 asks for a location scan in CurrentLibActivity. Any other code shows no
	 * dialog.
	 */
	private void getKWData() {
		new Utils.postPackeddata(Constants.getURL_GETJOINWH(), DHCCApp
				.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject param = new JSONObject();
				try {
					param.put("user_name", DHCCApp.getUserName());
					param.put("page_num", pageNum);
					param.put("warehouse", DHCCApp.getWarehouse());
					param.put("join_id", join_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("getjoinwh", param.toString());
				return param;
			}

			@Override
			public void praseData(JSONObject jsobjectRoot) {
				try {
					if (jsobjectRoot.getInt("returncode") == 1) {
						new AlertDialog.Builder(UndoneInActivity.this)
								.setTitle("库位扫描已完成")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Opens MainActivity without finishing this screen,
												// so it stays on the back stack.
												startActivity(new Intent(
														UndoneInActivity.this,
														MainActivity.class));
											}
										}).show();
					} else if (jsobjectRoot.getInt("returncode") == 0) {
						new AlertDialog.Builder(UndoneInActivity.this)
								.setTitle("请扫描库位条码完成入库")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												Intent intent = new Intent(
														UndoneInActivity.this,
														CurrentLibActivity.class);
												intent.putExtra("father",
														"rkkwms");
												intent.putExtra("joinid",
														join_id);
												intent.putExtra(
														"product_name",
														UndoneInActivity.this.intent
																.getStringExtra("product_name"));
												startActivity(intent);
											}
										}).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 异步刷新列表数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The wait runs off the UI thread. An interrupt only shortens it, and the reload
				// still follows.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The same loader choice as onResume, made on the UI thread once the wait ends.
			if (!TextUtils.isEmpty(intent.getStringExtra("father"))
					&& intent.getStringExtra("father").equals("undone")) {
				getRKKWMSData();
			} else if (!TextUtils.isEmpty(intent.getStringExtra("father"))
					&& intent.getStringExtra("father").equals("fuwujian")) {
				getFWJRKKWMSData();
			}
			// 列表尚未加载过数据时没有适配器
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			// Hides the refresh indicator as soon as the request is dispatched, without waiting
			// for its reply.
			lv_rkkwms.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 退出该界面时取消请求队列
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	/**
	 * 列表刷新监听
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// The label is set on pull-down only; pull-up leaves the previous label in place.
			String label = Utils.getLabelTime(UndoneInActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Pulling down goes back to the first page; pulling up advances it. The next request
			// from either loader, or from getKWData, sends the new value.
			pageNum = 1;
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// pageNum has no upper bound here. Because each reply clears infoList, pulling up
			// replaces the visible rows with the next page rather than appending to them.
			pageNum++;
			new GetDataTask().execute();
		}

	};

	/**
	 * 列表条目点击监听
	 */
	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A new intent: the launching one in the field keeps "father" for onResume and Back.
			Intent intent = new Intent(UndoneInActivity.this, DetailActivity.class);
			// Position 0 is the refresh header, so a tap on position 1 sends infoList element 0.
			// whcode always comes from element 0, whatever row is tapped.
			intent.putExtra("tiaoxingma", infoList.get(position - 1).txm)
					.putExtra("status", 1).putExtra("kuweimoshi", 1)
					.putExtra("whcode", infoList.get(0).kuwei).putExtra("scaned", false)
					.putExtra("note", infoList.get(position - 1).wbddh)
					.putExtra("kuwei", infoList.get(position - 1).kuwei)
					.putExtra("joinid", join_id).putExtra("depotid", 0)
					.putExtra("salse_depot_id", 0);
			startActivity(intent);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rkkwms:
			// Reuses the launching intent, so UndoneInkwActivity receives every original extra
			// plus join_id, and finish removes this screen from the stack.
			intent.setClass(UndoneInActivity.this, UndoneInkwActivity.class);
			intent.putExtra("join_id", join_id);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_kssm:
		case R.id.ll_rkkwms:
			// The two listed device models open BarCodeScannerActivity. Every other model uses the
			// camera-based CaptureActivity. Both receive the same extras.
			if (Build.MODEL.equalsIgnoreCase("i6200S") || Build.MODEL.equalsIgnoreCase("SQ46")) {
				intent.setClass(this, BarCodeScannerActivity.class);
				// With no loaded rows, the whcode this screen was opened with is passed instead
				// of the first row's.
				intent.putExtra("quickscan", 1).putExtra("status", 1)
						.putExtra("depotid", 0).putExtra("joinid", join_id)
						.putExtra("whcode", infoList.isEmpty() ? whcode : infoList.get(0).kuwei)
						.putExtra("salse_depot_id", 0);
				startActivityForResult(intent, 0);
			} else {
				intent.setClass(this, CaptureActivity.class);
				intent.putExtra("quickscan", 1).putExtra("status", 1)
						.putExtra("depotid", 0).putExtra("joinid", join_id)
						.putExtra("whcode", infoList.isEmpty() ? whcode : infoList.get(0).kuwei)
						.putExtra("salse_depot_id", 0);
				startActivityForResult(intent, 0);
			}

			break;
		case R.id.tv_rkkwms:
			// Closes the screen without starting any other.
			finish();
			break;
		}
	}

}
