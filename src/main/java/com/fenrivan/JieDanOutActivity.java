/*
 * Lists the borrow-order rows waiting at one storage location, given by the whcode and depotid
 * extras of the launching intent, and lets the user open a row or scan items out with status 5.
 * getCKKWMSData posts the user, warehouse, whcode and pageNum and rebuilds infoList from the
 * response. onResume calls it directly, and both pull gestures call it through GetDataTask after a
 * two-second pause. The intent field is shared by the launch, item clicks and button clicks, so
 * whichever intent was stored last is reused for the next screen. savedDepot compares the first
 * row's company between loads to report when one dealer is finished.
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
 * 借单出库
 * */
public class JieDanOutActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView lv_ckkwms;
	private RelativeLayout rl_ckkwms_noinfo;
	private TextView tv_title_ckkwms;
	/**
	 * Starts as the launching intent; an item click replaces it with the detail intent, and the
	 * button handlers reuse whichever one is current.
	 */
	protected Intent intent;
	private int depot_id;
	private Constants Constants = new Constants();
	protected OutKwAdapter mAdapter;
	/**
	 * Sent as page_num; pull-down resets it to 1 and each pull-up raises it by one with no
	 * end-of-list check in this class.
	 */
	private int pageNum = 1;
	private String whcode;
	protected List<OutKwInfo> infoList = new ArrayList<OutKwInfo>();
	/**
	 * Company of the first row from the previous load; empty until savedDepot first runs.
	 */
	private String _company = "";

	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			intent = new Intent(JieDanOutActivity.this, DetailActivity.class);
			// Position is offset by one for the list's header row; the whcode extra always comes
			// from the first row, while kuwei comes from the clicked row.
			intent.putExtra("tiaoxingma", infoList.get(position - 1).txm)
					.putExtra("status", 2)
					.putExtra("kuweimoshi", 2)
					.putExtra("whcode", infoList.get(0).kuwei)
					.putExtra("scaned", false)
					.putExtra("note", infoList.get(position - 1).wbddh)
					.putExtra("kuwei",
							infoList.get(position - 1).kuwei)
					.putExtra("joinid", 0)
					.putExtra("depotid", depot_id)
					.putExtra("salse_depot_id", 0);
			startActivity(intent);

		}

	};

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			String label = Utils.getLabelTime(JieDanOutActivity.this);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageNum = 1;
			new GetDataTask().execute();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			pageNum++;
			new GetDataTask().execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiedan_out);
		initView();
	}

	@Override
	protected void onResume() {

		getCKKWMSData();
		super.onResume();
	}

	private void initView() {

		intent = getIntent();
		// whcode is sent with every list request and used for scanning while the list is empty;
		// depot_id falls back to 0 if the extra is missing.
		whcode = intent.getStringExtra("whcode");
		depot_id = intent.getIntExtra("depotid", 0);

		tv_title_ckkwms = (TextView) findViewById(R.id.tv_title_ckkwms);
		lv_ckkwms = (PullToRefreshListView) findViewById(R.id.lv_ckkwms);
		rl_ckkwms_noinfo = (RelativeLayout) findViewById(R.id.rl_ckkwms_noinfo);

		findViewById(R.id.back_ckkwms).setOnClickListener(this);
		findViewById(R.id.ll_ckkwms).setOnClickListener(this);
		findViewById(R.id.tv_kssm).setOnClickListener(this);
		findViewById(R.id.tv_ckkwms).setOnClickListener(this);

		lv_ckkwms.setOnItemClickListener(ItemClickListener);
		lv_ckkwms.setMode(PullToRefreshBase.Mode.BOTH);
		lv_ckkwms.setOnRefreshListener(refreshListener);
	}

	private void getCKKWMSData() {

		// This request sends jiedan and whcode, where JieDanActivity's list request sends
		// jiedandepot_id.
		new Utils.postPackeddata(Constants.getURL_GETSALEDEPOTINFOBYWAREHOUSEBYJIEDAN(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("user_id", DHCCApp.getUserid());
					jsonObject.put("user_name", DHCCApp.getUserName());
					jsonObject.put("warehouse", DHCCApp.getWarehouse());
					jsonObject.put("jiedan", DHCCApp.getJiedan());
					jsonObject.put("role_id", DHCCApp.getRoleid());
					jsonObject.put("shouhuo", DHCCApp.getShouhuo());
					jsonObject.put("whcode", whcode);
					jsonObject.put("flag", 2);
					jsonObject.put("page_num", pageNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject resultObject) {

				try {
					switch (resultObject.getInt("returncode")) {
					// returncode 1 shows the no-info view but leaves infoList and the adapter from
					// the last load as they were, so the old rows and count are not cleared.
					case 1:

						rl_ckkwms_noinfo.setVisibility(View.VISIBLE);

						break;
					case 0:

						// Only a code-0 response clears the list, so each one replaces the rows
						// rather than appending a page.
						infoList.clear();
						rl_ckkwms_noinfo.setVisibility(View.GONE);
						JSONArray mColorsDataArray = resultObject
								.getJSONArray("daya");

						for (int i = 0; i < mColorsDataArray.length(); i++) {
							String company = mColorsDataArray.getJSONObject(i)
									.getString("company");
							String outNo = mColorsDataArray.getJSONObject(i)
									.getString("out_no");
							String productName = mColorsDataArray
									.getJSONObject(i).getString("product_name");
							String code = mColorsDataArray.getJSONObject(i)
									.getString("product_code")
									+ mColorsDataArray.getJSONObject(i)
											.getString("code_no");
							String whcode = mColorsDataArray.getJSONObject(i)
									.getString("whcode");

							OutKwInfo infodata = new OutKwInfo(company, outNo,
									productName, code, whcode);
							infoList.add(infodata);
						}

						mAdapter = new OutKwAdapter(JieDanOutActivity.this,
								infoList);
						lv_ckkwms.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();

						tv_title_ckkwms
								.setText("借单库位出库列表(" + infoList.size() + ")");

						if (infoList.size() == 0) {
							rl_ckkwms_noinfo.setVisibility(View.VISIBLE);
						}
						// When the array is empty, getJSONObject(0) throws and the catch takes
						// over, so savedDepot runs only for a non-empty list, after the count and
						// the no-info view have been updated.
						String company = mColorsDataArray.getJSONObject(0)
								.getString("company");
						savedDepot(company);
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
	 * Compares by company name rather than depot id. The first non-empty value is stored. A
	 * different one triggers a dialog naming the previous company as finished, then takes its
	 * place. An equal one does nothing.
	 */
	private void savedDepot(String company) {

		if (TextUtils.isEmpty(_company)) {
			_company = company;
		} else if (!_company.equals(company)) {
			// isFinishing keeps the dialog from being shown for a screen that is already closing.
			if (!isFinishing()) {
				new AlertDialog.Builder(this)
						.setTitle("拣货提醒")
						.setMessage("经销商" + "\"" + _company + "\"" + "的货物已拣完！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();
									}
								}).show();
			}
			_company = company;
		}

	}

	/** 网络取消 */

	@Override
	protected void onStop() {

		super.onStop();
		// Cancels requests on the shared queue tagged with this activity, so their handlers do not
		// run after the screen leaves the foreground.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_ckkwms:

			// This reuses the current intent, so its existing extras go to JieDanOutkwActivity
			// along with depot_id.
			intent.setClass(this, JieDanOutkwActivity.class);
			intent.putExtra("depot_id", depot_id);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_ckkwms:
			// Closes this screen without opening the location list, unlike the back button.
			finish();
			break;
		case R.id.ll_ckkwms:
		case R.id.tv_kssm:

			// Two device models named here get BarCodeScannerActivity and all others
			// CaptureActivity, each with identical extras; setClass and putExtra overwrite only
			// the class and the listed keys of the reused intent.
			if (Build.MODEL.equalsIgnoreCase("i6200S")
					|| Build.MODEL.equalsIgnoreCase("SQ46")) {

				intent.setClass(this, BarCodeScannerActivity.class);
				// status 5 marks a location outbound scan here, while JieDanActivity sends status
				// 2. whcode is the first row's kuwei, or the launching whcode when the list is empty.
				intent.putExtra("quickscan", 1)
						.putExtra("status", 5)
						.putExtra("depotid", depot_id)
						.putExtra("joinid", 0)
						.putExtra("whcode",
								infoList.isEmpty() ? whcode : infoList.get(0).kuwei).putExtra("salse_depot_id", 0);

				startActivityForResult(intent, 0);
			} else {
				intent.setClass(this, CaptureActivity.class);
				intent.putExtra("quickscan", 1)
						.putExtra("status", 5)
						.putExtra("depotid", depot_id)
						.putExtra("joinid", 0)
						.putExtra("whcode",
								infoList.isEmpty() ? whcode : infoList.get(0).kuwei).putExtra("salse_depot_id", 0);

				startActivityForResult(intent, 0);
			}
			break;
		default:
			break;
		}

	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The two-second pause runs off the main thread and only delays the reload; no
				// data is fetched here.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getCKKWMSData();

			// the adapter only exists once a list has been loaded
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			// Ends the refresh right after the request is started, before its response is handled.
			lv_ckkwms.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

}
