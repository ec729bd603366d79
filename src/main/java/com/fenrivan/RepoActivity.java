/*
 * Shows a paged list of storage locations fetched from the server, with pull-up to load more and
 * pull-down to restart from page one. getDataFromServer posts the user, page, warehouse and role.
 * parseData keeps successful replies and hands them to mHandler, which rebuilds the adapter from
 * the reply's daya array, updates the title count and decides when paging has reached its end.
 * isLast, pageNum and position are shared by the pull listener, scroll listener and handler, and
 * tapping a row opens RepoProductActivity with that row's whcode.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库位列表
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class RepoActivity extends Activity implements View.OnClickListener {

	private ListView actualListView;
	private JSONObject json;
	private int dataLength;
	private int success;
	private Constants Constants   = new Constants();
	// The first visible row, saved when the last row comes into view. The handler scrolls back to
	// it after each rebuild, so loading more does not jump to the top.
	private int position = 0;
	// Static and shared by every instance; onCreate resets it so a new screen starts from page 1.
	private static int pageNum = 1;
	/** 上拉刷新 */
	private PullToRefreshListView mPullRefreshListView;
	/** 没有数据 */
	private RelativeLayout iv_ud;
	/** 上一个dataLength */
	private int oldDataLength;
	/** 上一个dataLength的页码 */
	private int oldPageNum;
	/** 加载中 */
	private RelativeLayout listbottom;
	/** 标题 */
	private TextView tv_title;
	/** 网络响应异常 */
	private RelativeLayout rl_url_loser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repo);
		pageNum = 1;

		initView();
	}

	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible, so returning from a location's product screen
		// reloads the current page.
		getDataFromServer(pageNum);
		super.onStart();
	}

	// Replies reach this handler as messages with what = -1, so the list is rebuilt on the main
	// thread.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case -1:
				if (msg.obj == null) {
					return;
				}
				JSONObject json = (JSONObject) msg.obj;
				JSONArray obj = null;
				try {
					obj = json.getJSONArray("daya");
					// The title shows the row count of this reply, which is the whole list and not
					// one page.
					tv_title.setText("库位列表(" + obj.length() + ")");

					dataLength = obj.length();
					// Each response replaces the whole list, and the end counts as reached when a
					// later page brings as many rows as the one before. For example, responses of
					// 20, 40, then 40 rows set isLast on the third; reloading the same page never does.
					if (oldDataLength == obj.length() && pageNum != oldPageNum) {
						isLast = true;
					} else {
						oldDataLength = dataLength;
					}
					// Remembering the page here lets the next reply tell a new page from a reload
					// of the same one.
					oldPageNum = pageNum;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A fresh adapter over the reply's array replaces the old one each time, and
				// setSelection then returns to the saved position.
				Adapter mAdapter = new Adapter(obj, RepoActivity.this);
				actualListView.setAdapter(mAdapter);
				actualListView.setSelection(position);// 跳转列表项
				break;

			default:
				break;
			}
		}
	};

	private void getDataFromServer(int pageNum) {

		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				Constants.getURL_REPO(), packData(pageNum),

				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Any reply hides the network-error panel; only the error listener shows
						// it.
						rl_url_loser.setVisibility(View.GONE);
						parseData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						rl_url_loser.setVisibility(View.VISIBLE);
					}
				});
		// The tag lets onStop cancel this request through cancelAll(this).
		request.setTag(this);
		DHCCApp.getRequestQueue().add(request);

	}

	@Override
	protected void onStop() {
		super.onStop();
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	protected void parseData(JSONObject response) {
		try {
			// returncode must be an integer in the reply, or the cast fails. 0 shows the list, 1
			// shows the no-data panel, and other codes change nothing.
			success = (Integer) response.get("returncode");
			if (success == 0) {

				// 列表
				// Kept only for successful responses, since item clicks read whcode from it.
				json = response;
				iv_ud.setVisibility(View.GONE);
				mHandler.obtainMessage(-1, response).sendToTarget();

			} else if (success == 1) {

				// 没有找到信息
				iv_ud.setVisibility(View.VISIBLE);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	private JSONObject packData(int pageNum) {

		JSONObject data = new JSONObject();	
		try {
			data.put("user_id", DHCCApp.getUserid());
			// page_num is the page counter passed in, starting at 1. The user, warehouse and role
			// come from the app-wide DHCCApp values.
			data.put("page_num", pageNum);
			data.put("warehouse", DHCCApp.getWarehouse());
			data.put("role_id", DHCCApp.getRoleid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	/** 是否滑到了最底部 */
	private boolean isLast = false;

	private void initView() {
		listbottom = (RelativeLayout) findViewById(R.id.listbottom);
		rl_url_loser = (RelativeLayout) this
				.findViewById(R.id.rl_url_loser);
		// 返回
		findViewById(R.id.back_repo).setOnClickListener(this);
		// 重新加载
		findViewById(R.id.btn_cxjz)
				.setOnClickListener(this);
		// 无数据
		iv_ud = (RelativeLayout) this.findViewById(R.id.iv_ud);
		// 标题
		tv_title = (TextView) findViewById(R.id.tv_title);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_repo_pullrefresh);
		actualListView = mPullRefreshListView.getRefreshableView();

		// Only pull-up is enabled at first. The mode flips to pull-from-start once the end is
		// reached, and back to pull-up when the user pulls down.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 上拉加载模式
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				String label = Utils.getLabelTime(RepoActivity.this);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pulling down goes back to the first page and lets pull-up page again.
				pageNum = 1;
				isLast = false;
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// At the end, no request is made. The bottom label is shown, pull-up is switched
				// off in favour of pull-down, and the refresh indicator is closed after 1000 ms
				// because no task will close it.
				if (isLast) {
					listbottom.setVisibility(View.VISIBLE);
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mPullRefreshListView.postDelayed(
							new Runnable() {
								@Override
								public void run() {
									mPullRefreshListView
											.onRefreshComplete();
								}
							}, 1000);
				} else {
					// Otherwise the next page number is requested, and GetDataTask closes the
					// refresh indicator afterwards.
					pageNum++;
					new GetDataTask().execute();
				}
			}
		});
		mPullRefreshListView.setOnScrollListener(ScrollListener);
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// 获得当前的 Position
						position = actualListView.getFirstVisiblePosition();
					}
				});
		// 点击库位进入库位商品列表
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				String whcode = null;
				try {
					// The clicked position is one more than the array index, so row position 1
					// reads daya element 0. json is the last successful reply, the same one the
					// adapter shows.
					whcode = json.getJSONArray("daya").getJSONObject(arg2 - 1)
							.get("whcode").toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Intent intent = new Intent().setClass(RepoActivity.this,
						RepoProductActivity.class);
				intent.putExtra("whcode", whcode);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		// 返回
		case R.id.back_repo:
			finish();
			break;

		// 重新加载
		case R.id.btn_cxjz:
			Utils.printToast(RepoActivity.this, "重新加载");
			// Retry repeats the current page without changing pageNum.
			new GetDataTask().execute();
			break;

		}
	}

	// 上拉刷新
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The task only queues the request. onPostExecute closes the refresh indicator as soon
			// as this returns, not when the reply arrives.
			getDataFromServer(pageNum);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	// ListView 滑动的监听
	private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// The bottom label appears only when the last row is on screen and the end was
			// reached. Scrolling away from the end hides it.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (isLast) {
					listbottom.setVisibility(View.VISIBLE);
				}
			} else {
				listbottom.setVisibility(View.GONE);
			}
		}
	};

	public class Adapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		private JSONObject js;
		private JSONArray obj;

		public Adapter(JSONArray obj, Context context) {
			mInflater = LayoutInflater.from(context);
			this.obj = obj;
		}

		@Override
		public int getCount() {
			// Both branches return the array length, so an empty reply gives 0 rows.
			if (obj.length() == 0) {
				return 0;
			} else {
				return obj.length();
			}
		}

		@Override
		public JSONObject getItem(int position) {
			try {
				// The row is cached in js, so if the element at position cannot be read, the
				// previously fetched row is returned instead.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			String warehousename = null;
			String whtitle = null;
			String whcode = null;
			String content = null;

			try {
				// A missing key stops the reads at that point and leaves the remaining texts null,
				// but the row is still drawn.
				warehousename = getItem(position).getString("warehousename");
				whtitle = getItem(position).getString("whtitle");
				whcode = getItem(position).getString("whcode");
				content = getItem(position).getString("content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Inflated rows keep their four TextViews in a ViewHolder tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_repo, null);
				holder.note = (TextView) convertView
						.findViewById(R.id.item_repo_note);// 库位备注
				holder.no = (TextView) convertView
						.findViewById(R.id.item_repo_no);// 仓库名
				holder.wh = (TextView) convertView
						.findViewById(R.id.item_repo_wh);// 库位标题
				holder.code = (TextView) convertView
						.findViewById(R.id.item_repo_code);// 库位编码

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.note.setText(content);
			holder.no.setText(warehousename);
			holder.code.setText(whcode);
			holder.wh.setText(whtitle);

			return convertView;
		}
	}

	static class ViewHolder {
		public TextView note, no, code, wh;
	}
}
