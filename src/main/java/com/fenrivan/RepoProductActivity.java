/*
 * Shows a warehouse's products in a list that loads more when pulled up at its end. onCreate reads
 * the warehouse code from the intent, resets the static page counter and posts a request through
 * Utils.postPackeddata. Its praseData shows the end-of-data layout when returncode is 1; when it
 * is 0, it replaces the list adapter with one built from the "daya" array. A pull-up increments
 * pageNum and runs GetDataTask, which repeats the request and ends the pull indicator. onResume
 * requests the current page again, and onStop cancels queued requests tagged with this activity.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepoProductActivity extends Activity {
	/**
	 * Instance field named like its class, so the Constants.getURL_... calls below go through this
	 * instance.
	 */
	private Constants Constants = new Constants();
	// 当前页数
	private static int pageNum = 1;
	// 仓库编码
	private String whcode;
	// 下拉刷新ListView
	private PullToRefreshListView mPullRefreshListView;
	// 下拉刷新中实体控件ListView
	private ListView actualListView;
	// 加载完毕标志布局
	private RelativeLayout iv_ud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repo_product);
		// 控件初始化
		init();
		// 取得从前一个界面传递过来的仓库编码
		whcode = this.getIntent().getStringExtra("whcode");
		pageNum = 1;
		// 获取接口数据
		repoProduct(pageNum);
	}

	// 请求库存产品数据并根据返回码处理
	private void repoProduct(final int pageNum) {
		// The parameter shadows the static pageNum, so the request carries the value passed in.
		// usedData builds the body, praseData handles the reply, and start() sends it.
		new Utils.postPackeddata(Constants.getURL_REPOPRODUCT(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject jo = new JSONObject();
				try {
					// If the launching intent had no "whcode" extra, whcode is null, and
					// org.json's put with a null value leaves the key out.
					jo.put("whcode", whcode);
					jo.put("page_num", pageNum);
					jo.put("role_id", DHCCApp.getRoleid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jo;
			}

			@Override
			public void praseData(JSONObject obj) {
				int returncode;
				try {
					returncode = obj.getInt("returncode");
					// Only 0 and 1 are handled: 1 keeps the current rows and shows the end marker.
					// Any other code changes nothing, and a missing "returncode" key ends up in
					// the catch below.
					if (returncode == 1) {
						iv_ud.setVisibility(View.VISIBLE);
					} else if (returncode == 0) {
						iv_ud.setVisibility(View.GONE);
						// getData throws if "daya" is missing or not an array; the catch below
						// only prints it, and the list stays as it was.
						getData(obj);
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
		// Uses the activity as the cancel tag, so only requests queued with that tag are dropped.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	/**
	 * Must run after setContentView, since every lookup here reads from the inflated layout.
	 */
	private void init() {
		iv_ud = (RelativeLayout) findViewById(R.id.iv_ud);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_repo_detail_pullrefresh);
		// 将下拉刷新设置为上拉加载
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 给下拉或是上拉事件绑定监听
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = Utils.getLabelTime(RepoProductActivity.this);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// The counter is static and shared by every instance; onCreate resets it
						// so a reopened screen starts from page 1.
						pageNum++;
						// The task reads the static pageNum just incremented above.
						new GetDataTask().execute();
					}
				});
		// 取得实体ListView
		actualListView = mPullRefreshListView.getRefreshableView();
	}

	// 关闭当前界面
	public void backListener(View view) {
		finish();
	}

	/**
	 * Each reply builds a fresh adapter, so the list shows only the latest page's rows and earlier
	 * rows are dropped rather than appended.
	 */
	private void getData(JSONObject js)throws JSONException 
	{
		MyAdapter myAdapter = new MyAdapter(js.getJSONArray("daya"),
				RepoProductActivity.this);
		actualListView.setAdapter(myAdapter);
	}

	// 为ListView添加适配器
	// 为了显示相应样式
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Holds the item most recently fetched by getItem; if getJSONObject fails, getItem returns
		 * this earlier item, or null before any fetch succeeded.
		 */
		private JSONObject js;
		private JSONArray obj;

		// 加载布局
		public MyAdapter(JSONArray obj, Context context) {
			mInflater = LayoutInflater.from(context);
			this.obj = obj;
		}

		@Override
		public int getCount() {
			// An empty "daya" array gives a count of 0 and an empty list.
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
			// All fields start as null, and the first missing key aborts the rest of the try
			// block. If "content" is absent, for example, ckwz through tjsj stay null, and the
			// labels below print "null".
			String th = null, ljzwm = null, cptm = null, ckwz = null, kwtm = null, zxdw = null, dqkc = null, tjsj = null, ckmc = null;
			try {
				// 图号
				th = getItem(position).getString("tuhao");
				// 零件中文名
				ljzwm = getItem(position).getString("product_name");
				// 产品条码
				cptm = getItem(position).getString("product_code");
				// 仓库位置
				ckwz = getItem(position).getString("content");
				// 库位条码
				kwtm = getItem(position).getString("kuwei");
				// 最小单位
				zxdw = getItem(position).getString("number");
				// 仓库名称
				ckmc = getItem(position).getString("warehousename");
				// 当前库存
				dqkc = getItem(position).getString("product_num");
				// 添加时间
				tjsj = getItem(position).getString("add_time");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 检索视图集中的所有子部件
			ViewHolder holder;
			// Reuses a recycled row when one is given; the ViewHolder stored in its tag saves
			// repeating the findViewById lookups.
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
			// 为listviewItem的子控件赋值
			holder.th.setText("图      号：" + th);
			holder.ljzwm.setText("零件中文名：" + ljzwm);
			holder.cptm.setText("产品条码：" + cptm);
			holder.ckwz.setText("仓库位置：" + ckwz);
			holder.kwtm.setText("库位条码：" + kwtm);
			holder.zxdw.setText("最小单位：" + zxdw);
			holder.ckmc.setText("仓库名称：" + ckmc);
			holder.dqkc.setText("当前库存：" + dqkc);
			holder.tjsj.setText("添加时间：" + tjsj);
			Log.e("wode", DHCCApp.getIsstock() + "");
			// The edit link is hidden only when the stock flag is exactly 0; any other value shows
			// it.
			if (DHCCApp.getIsstock() == 0) {
				holder.tv_update.setVisibility(View.GONE);
			} else {
				holder.tv_update.setVisibility(View.VISIBLE);
				holder.tv_update.setText("修改");
			}
			// The listener is reset on each bind, so a recycled row opens the item at its current
			// position. It passes the product code and name as "cptm" and "ljzwm".
			holder.tv_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent it = new Intent(RepoProductActivity.this, LossOfProfitActivity.class);
						it.putExtra("cptm", getItem(position)
								.getString("product_code"));
						it.putExtra("ljzwm", getItem(position)
								.getString("product_name"));
						startActivity(it);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}

	}

	// ViewHolder赋值容器
	public final class ViewHolder {
		public TextView th;
		public TextView ljzwm;
		public TextView cptm;
		public TextView ckwz;
		public TextView kwtm;
		public TextView zxdw;
		public TextView ckmc;
		public TextView dqkc;
		public TextView tjsj;
		public TextView tv_update;
	}

	// 加载更多数据
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the AsyncTask worker thread and posts the page number that the refresh
			// listener already incremented.
			repoProduct(pageNum);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground returns and stops the pull-to-refresh
			// animation.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so on first display page 1 is requested from
		// both places. Later resumes re-request whatever page the counter has reached.
		repoProduct(pageNum);
		super.onResume();
	}
}
