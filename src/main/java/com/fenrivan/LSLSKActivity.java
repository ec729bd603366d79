/*
 * Lists the records returned for one product id in a pull-to-refresh list. The id arrives as an
 * int extra, as LSActivity sets it. getliushuikainfo sends the id with page_num right after
 * initView binds the views. A returncode of 0 rebuilds infoList from every daya element and shows
 * it through LiuShuiKaAdapter, while 1 shows the noinfo layout. onStop cancels requests in the
 * shared DHCCApp queue that are tagged with this activity.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.fenrivan.adapter.LiuShuiKaAdapter;
import com.fenrivan.bean.LiuShuiKaInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSLSKActivity extends Activity implements OnClickListener {
	private PullToRefreshListView lv_lsk;
	protected Intent intent;
	/**
	 * 0 when the extra is absent, and 0 is then sent as productid.
	 */
	private int id;
	private Constants Constants = new Constants();
	private RelativeLayout noinfo;
	/**
	 * Starts at 1 and is only read in usedData, so the request asks for page 1.
	 */
	private int pageNum = 1;
	/**
	 * One list shared by every adapter built below; it is cleared before each rebuild.
	 */
	private List<LiuShuiKaInfo> infoList = new ArrayList<LiuShuiKaInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lslsk);
		initView();
		getliushuikainfo();
	}

	private void initView() {
		intent = getIntent();
		id = intent.getIntExtra("id", 0);

		lv_lsk = (PullToRefreshListView) findViewById(R.id.lv_lsk);
		noinfo = (RelativeLayout) findViewById(R.id.noinfo);
		findViewById(R.id.back).setOnClickListener(this);
	}

	private void getliushuikainfo() {
		new Utils.postPackeddata(Constants.getURL_GETLIUSHUIKAINFO(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("productid", LSLSKActivity.this.id);
					jsonObject.put("page_num", pageNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject jsonObject) {
				Log.e("geturl_getliushuikainfo", jsonObject.toString());
				try {
					int returncode = jsonObject.getInt("returncode");
					switch (returncode) {
					case 0:
						// Clearing first stops a repeated 0 reply from appending duplicate rows.
						infoList.clear();
						// Hidden before parsing; with an empty daya the loop sets no adapter, and
						// noinfo still stays hidden.
						noinfo.setVisibility(View.GONE);
						JSONArray daya = jsonObject.getJSONArray("daya");
						infoList.clear();

						for (int i = 0; i < daya.length(); i++) {// 遍历返回json中的数组项
							String add_time = daya.getJSONObject(i).getString(
									"add_time");
							String tuhao = daya.getJSONObject(i).getString(
									"tuhao");
							String product_name = daya.getJSONObject(i)
									.getString("product_name");
							String out_no = daya.getJSONObject(i).getString(
									"out_no");
							String ru_num = daya.getJSONObject(i).getString(
									"ru_num");
							String chu_num = daya.getJSONObject(i).getString(
									"chu_num");
							String jieyu = daya.getJSONObject(i).getString(
									"jieyu");
							String username = daya.getJSONObject(i).getString(
									"username");
							String demo = daya.getJSONObject(i).getString(
									"demo");

							// A missing key in any element throws JSONException, which ends the
							// loop. For example, if element 2 of 3 lacks demo, only row 1 is
							// shown, because the adapter was last set after it.
							LiuShuiKaInfo liuShuiKaInfo = new LiuShuiKaInfo(
									add_time, tuhao, product_name, out_no,
									ru_num, chu_num, jieyu, username, demo);
							infoList.add(liuShuiKaInfo);

							// A fresh adapter over the same list is set after each row, so after
							// the loop the view holds every parsed row.
							LiuShuiKaAdapter liushuikaInfoAdapter = new LiuShuiKaAdapter(
									infoList, LSLSKActivity.this);
							lv_lsk.setAdapter(liushuikaInfoAdapter);
						}
						break;
					case 1:
						// Other returncodes leave the view unchanged.
						noinfo.setVisibility(View.VISIBLE);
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
		// Volley's cancelAll with a tag cancels only queued requests tagged with this activity;
		// other users of the shared queue are unaffected.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
