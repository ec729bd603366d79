/*
 * Shows a logistics scan list whose title depends on the 'title' extra. onCreate wires the views,
 * then posts a request through a Utils.postPackeddata subclass. That subclass supplies the body in
 * usedData and handles the reply in praseData, which either rebuilds infoList and the adapter or
 * shows the noinfo layout. onStop cancels queued requests tagged with this activity.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.WuLiuSaoMaAdapter;
import com.fenrivan.bean.WuLiuSaoMaInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流扫码页面
 */
public class WuLiuSaoMaActivity extends Activity implements View.OnClickListener
{
	private Intent intent;
	private TextView tv_title;
	private RelativeLayout noinfo;
	private PullToRefreshListView lv_wuliusaoma;
	private int pageNum = 1;
	private Constants Constants = new Constants();
	
	protected List<WuLiuSaoMaInfo> infoList = new ArrayList<WuLiuSaoMaInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wu_liu_sao_ma);
		initView();
		getWuLiuSaoMa();
	}
	
	/**
	 * 拿到控件
	 * 
	 */
	private void initView()
	{
		intent = getIntent();
		tv_title = (TextView) findViewById(R.id.tv_title);
		noinfo = (RelativeLayout) findViewById(R.id.noinfo);
		lv_wuliusaoma = (PullToRefreshListView) findViewById(R.id.lv_wuliusaoma);
		lv_wuliusaoma.setOnItemClickListener(ItemClickListener);
		findViewById(R.id.backs).setOnClickListener(this);
		findViewById(R.id.rl_bottom).setOnClickListener(this);
		// 'fa' and 'dao' pick the send and arrival titles; any other value leaves the layout's
		// title unchanged.
		if (intent.getStringExtra("title").equals("fa"))
		{
			tv_title.setText("发货扫码");
		}
		else if (intent.getStringExtra("title").equals("dao"))
		{
			tv_title.setText("到货扫码");
		}
	}
	
	/**
	 * listview的item点击事件
	 */
	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			
		}
		
	};
	
	/**
	 * 获得物流扫码列表
	 */
	private void getWuLiuSaoMa()
	{
		new Utils.postPackeddata(Constants.getURL_MESSAGE(), DHCCApp
				.getRequestQueue())
		{
			@Override
			public JSONObject usedData()
			{
				JSONObject json = new JSONObject();
				
				try
				{
					
					// The body carries the current user, pageNum, a fixed status of 1 and a
					// message_id of 0.
					json.put("user_id", DHCCApp.getUserid());
					json.put("page_num", pageNum);
					json.put("user_name", DHCCApp.getUserName());
					json.put("status", 1);
					json.put("message_id", 0);
					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				return json;
			}
			
			@Override
			public void praseData(JSONObject json)
			{
				// Clearing first makes the list reflect only this reply. A returncode other than 0
				// or 1 leaves the list empty without touching the adapter or the noinfo view.
				infoList.clear();
				try
				{
					int returncode = json.getInt("returncode");
					if (returncode == 1)
					{
						// 如果没有数据
						noinfo.setVisibility(View.VISIBLE);
					}
					else if (returncode == 0)
					{
						// 有数据
						noinfo.setVisibility(View.GONE);
						JSONArray jsonArray = json.getJSONArray("daya");
						String lxr = null;
						String lxrdh = null;
						String detail = null;
						String creatbody = null;
						String messageId = null;
						
						for (int i = 0; i < jsonArray.length(); i++)
						{
							// Response keys map in order to the constructor arguments: id,
							// company, VouNo, start_time, end_time.
							lxr = jsonArray.getJSONObject(i).getString("id");
							lxrdh = jsonArray.getJSONObject(i).getString("company");
							detail = jsonArray.getJSONObject(i).getString("VouNo");
							creatbody = jsonArray.getJSONObject(i)
									.getString("start_time");
							messageId = jsonArray.getJSONObject(i).getString(
									"end_time");
							
							WuLiuSaoMaInfo info = new WuLiuSaoMaInfo(lxr,
									lxrdh, detail, creatbody, messageId);
							
							infoList.add(info);
						}
						// The adapter is set only after the whole array parses. A bad element
						// jumps to the catch, which empties the list and shows noinfo instead.
						WuLiuSaoMaAdapter wuLiuSaoMaAdapter = new WuLiuSaoMaAdapter(infoList,
								WuLiuSaoMaActivity.this);
						lv_wuliusaoma.setAdapter(wuLiuSaoMaAdapter);
					}
				}
				catch (JSONException e)
				{
					
					e.printStackTrace();
					infoList.clear();
					noinfo.setVisibility(View.VISIBLE);
				}
			}
			
		}.start();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		DHCCApp.getRequestQueue().cancelAll(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the back view is handled; rl_bottom clicks reach default and do nothing.
		switch (v.getId())
		{
		case R.id.backs:
			finish();
			break;
		default:
			break;
		}
	}
}
