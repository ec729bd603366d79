/*
 * Shows the warehouse stock records for a scanned barcode in a list that loads more when pulled up
 * from the bottom. onResume and each pull post a request to an endpoint chosen by
 * DHCCApp.getState(). The request body is built by data(page) from the current pageNum and the
 * launching intent. The reply reaches the Handler hand as message 4. On returncode 0, getData
 * installs a new MyAdapter over the "daya" array; any other code shows a toast and closes the
 * screen. Because each reply replaces the adapter, the list shows only the most recently loaded
 * page.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_whdetail)
@SuppressLint("HandlerLeak")
public class WHDetailActivity extends Activity {
	/**
	 * 下拉控件、数据适配器、数据
	 */
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private int pageNum = 1;
	/**
	 * The field shadows the class name, so every Constants.getURL_... call below goes through this
	 * instance.
	 */
	private Constants Constants = new Constants();
	/**
	 * The launching Intent is stored here by init() and read by data() for "BarCodeNum", so init()
	 * must run before any request is built.
	 */
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void onResume() {
		// This runs on first display and again on every return to this screen, for example after
		// LossOfProfitActivity closes. It reloads whatever page pageNum currently points to, not
		// page 1.
		getDataFromServer(pageNum);
		super.onResume();
	}

	private void init() {
		intent = getIntent();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.sanmiao_listview);
		// PULL_FROM_END means only an upward pull at the bottom of the list triggers onRefresh,
		// which is used here as "load next page".
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = Utils.getLabelTime(WHDetailActivity.this);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The counter is incremented before the task runs, so a first pull requests page
				// 2. That page's rows then replace the ones on screen.
				pageNum++;
				new GetDataTask().execute();
			}
		});

		actualListView = mPullRefreshListView.getRefreshableView();
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private JSONArray obj;
		private JSONObject js;

		public MyAdapter(JSONArray objarray, Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.obj = objarray;
		}

		@Override
		public int getCount() {
			return obj.length();
		}

		@Override
		public JSONObject getItem(int position) {
			try {
				js = obj.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return js;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Fields start as null. If a key is missing, getString throws and the remaining fields
			// keep null, which string concatenation below displays as the text "null".
			String ljzwm = null, cptm = null, ckwz = null, kwtm = null, zxdw = null, th = null, ckmc = null, dqkc = null, tjsj = null;
			try {
				th = getItem(position).getString("tuhao");
				ljzwm = getItem(position).getString("product_name");
				cptm = getItem(position).getString("product_code");
				ckwz = getItem(position).getString("content");
				kwtm = getItem(position).getString("kuwei");
				zxdw = getItem(position).getString("number");
				ckmc = getItem(position).getString("warehousename");
				dqkc = getItem(position).getString("product_num");
				tjsj = getItem(position).getString("add_time");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			final ViewHolder holder;
			// Recycled rows reuse the TextViews cached in the ViewHolder tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.listviewitem_repoproduct, null);
				holder.th = (TextView) convertView.findViewById(R.id.tv_th);
				holder.ljzwm = (TextView) convertView
						.findViewById(R.id.tv_ljzwm);
				holder.cptm = (TextView) convertView.findViewById(R.id.tv_cptm);
				holder.ckwz = (TextView) convertView.findViewById(R.id.tv_ckwz);
				holder.kwtm = (TextView) convertView.findViewById(R.id.tv_kwtm);
				holder.zxdw = (TextView) convertView.findViewById(R.id.tv_zxdw);
				holder.ckmc = (TextView) convertView.findViewById(R.id.tv_ckmc);
				holder.dqkc = (TextView) convertView.findViewById(R.id.tv_dqkc);
				holder.tjsj = (TextView) convertView.findViewById(R.id.tv_tjsj);
				holder.tv_update = (TextView) convertView
						.findViewById(R.id.tv_update);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.th.setText("图      号：" + th);
			holder.ljzwm.setText("零件中文名：" + ljzwm);
			holder.cptm.setText("产品条码：" + cptm);
			holder.ckwz.setText("仓库位置：" + ckwz);
			holder.kwtm.setText("库位条码：" + kwtm);
			holder.zxdw.setText("最小单位：" + zxdw);
			holder.ckmc.setText("仓库名称：" + ckmc);
			holder.dqkc.setText("当前库存：" + dqkc);
			holder.tjsj.setText("添加时间：" + tjsj);

			Log.e("getIsstock", "getIsstock--" + DHCCApp.getIsstock());
			// Visibility is set explicitly in both branches because a recycled row keeps whatever
			// visibility it was last given. If isstock is neither 0 nor 1 and state is not 0, the
			// row keeps its previous visibility.
			if (DHCCApp.getIsstock() == 0 || DHCCApp.getState() == 0) {
				holder.tv_update.setVisibility(View.GONE);
			}
			else if (DHCCApp.getIsstock() == 1) {
				holder.tv_update.setVisibility(View.VISIBLE);
				holder.tv_update.setText("修改");
			}
			// The listener is re-set on every bind so that the captured position matches the row
			// now shown. It passes that row's product_code and product_name to
			// LossOfProfitActivity.
			holder.tv_update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(WHDetailActivity.this,
								LossOfProfitActivity.class);
						intent.putExtra("cptm", getItem(position).getString(
								"product_code"));
						intent.putExtra("ljzwm", getItem(position).getString(
								"product_name"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView th, ljzwm, cptm, ckwz, kwtm, zxdw, ckmc, dqkc, tjsj,
				tv_update;
	}

	/**
	 * Pull-To-Refresh AsyncTask to complete the Pull Down and Pull Up Refresh
	 * events
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs the request-posting call off the main thread. The list itself is only updated
			// later, when the reply reaches hand.
			getDataFromServer(pageNum);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Stops the pull indicator as soon as the background call returns.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private void getDataFromServer(int page) {
		String url = "";
		// State 0 selects the index endpoint and state 1 the warehouse endpoint. Any other value
		// leaves url as the empty string.
		if (DHCCApp.getState() == 0) {
			url = Constants.getURL_GETINDEXWAREHOUSE();
		} else if (DHCCApp.getState() == 1) {
			url = Constants.getURL_GETWAREHOUSE();
		}
		Utils.postData(url, data(page), hand, DHCCApp.getRequestQueue());
	}

	/**
	 * Builds the request body from the app-wide warehouse and role id, the scanned code from the
	 * launching intent, and the requested page number.
	 */
	private JSONObject data(int page) {
		JSONObject object = new JSONObject();
		try {
			object.put("warehouse", DHCCApp.getWarehouse());
			object.put("whcode", intent.getStringExtra("BarCodeNum"));
			object.put("page_num", page);
			object.put("role_id", DHCCApp.getRoleid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("this", object.toString());
		return object;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Volley's cancelAll(tag) drops pending requests tagged with this activity, so replies are
		// not delivered after the screen stops.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	private Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 4 is handled. The parsed reply is read from the static Utils.js rather
			// than from the message itself.
			if (msg.what == 4) {
				JSONObject js = Utils.js;
				try {
					if (js.getInt("returncode") == 1) {
						Utils.printToast(WHDetailActivity.this, "暂无此条形码信息！");
						finish();
					} else if (js.getInt("returncode") == 0) {
						getData(js);
					} else {
						Utils.printToast(WHDetailActivity.this, "网络不给力，请重试！");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

	private void getData(JSONObject js) throws JSONException {
		// The rows are read from the key "daya" exactly as spelled in the reply.
		MyAdapter adapter = new MyAdapter(js.getJSONArray("daya"), this);
		actualListView.setAdapter(adapter);
	}

	@OnClick(R.id.backwhd)
	private void Backwhd(View v) {
		finish();
	}

	@OnClick(R.id.tv_whd_rescan)
	private void Tv_whd_rescan(View v) {
		// The extra "index" = 1 goes to the scanner. Devices whose model is i6200S or SQ46 open
		// BarCodeScannerActivity, and all others open the camera-based CaptureActivity. Afterwards
		// this screen finishes.
		Intent intent = new Intent().putExtra("index", 1);
		if (android.os.Build.MODEL.equalsIgnoreCase("i6200S")
				|| android.os.Build.MODEL.equalsIgnoreCase("SQ46")) {
			intent.setClass(this, BarCodeScannerActivity.class);
			startActivityForResult(intent, 0);
		} else {
			intent.setClass(this, CaptureActivity.class);
			startActivityForResult(intent, 0);
		}
		finish();

	}
}
