/*
 * Shows a paged list of logistics items for the record id passed in as MastId. Each onResume posts
 * page_num, MastId and a flag to the server with Volley, keeps the reply in json, and binds its
 * 'daya' array to the inner Adapter. When returncode is 1 or the request fails, it shows the empty
 * layout instead. Pulling up at the end raises pageNum and refetches after a two-second
 * GetDataTask. Tapping a row opens the product detail for its barcode, and the bottom bar opens a
 * scanner chosen by device model. Requests are tagged with the activity so that onStop can cancel
 * the ones still pending.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流历史记录
 */
public class WlHisActivity extends Activity implements View.OnClickListener
{
	private ImageView back;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private int pageNum = 1;
	private Intent intent;
	private JSONObject json;
	private Constants Constants = new Constants();
	private RelativeLayout fl_wlProduct;
	private String Id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wl_his);
		
		initView();
		
		intent = getIntent();
		// Id stays null when no MastId extra is given.
		if(intent.getStringExtra("MastId") != null){
			Id = intent.getStringExtra("MastId");
		}
	}
	
	@Override
	protected void onResume()
	{
		// Fetching in onResume rather than onCreate reloads the list each time the screen comes
		// back, including after the scanner returns.
		getDataFromServer();
		
		super.onResume();
	}
	
	/**
	 * 从服务器拿数据
	 */
	private void getDataFromServer()
	{
		JsonObjectRequest jr = new JsonObjectRequest(Method.POST, Constants.getURL_GETXLOGISTEQUIDETAIL(),
				packData(), new Response.Listener<JSONObject>()
				{
					
					@Override
					public void onResponse(JSONObject json)
					{
						// The reply is kept so the row click listener can read the same 'daya'
						// array that the adapter shows.
						WlHisActivity.this.json = json;
						try
						{
							parseData(json);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener()
				{
					
					@Override
					public void onErrorResponse(VolleyError error)
					{
						fl_wlProduct.setVisibility(View.VISIBLE);
						Utils.printToast(WlHisActivity.this, "网络不给力，请稍后再试！");
					}
				});
		// The tag lets onStop drop this request with cancelAll(this), so no callback touches the
		// views after the screen stops.
		jr.setTag(this);
		DHCCApp.getRequestQueue().add(jr);
	}
	
	/**
	 * 打包的数据
	 * 
	 * @return
	 */
	private JSONObject packData()
	{
		JSONObject json = new JSONObject();
		
		try
		{
			
			// If Id is null the key is dropped, since JSONObject.put with a null value removes the
			// mapping.
			json.put("MastId", Id);
			json.put("page_num", pageNum);
			json.put("flag", 5);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * 解析数据
	 * 
	 * @param json
	 * @throws JSONException 
	 */
	private void parseData(JSONObject json) throws JSONException
	{
		// Only returncode 1 means no data; every other code is treated as success. A missing
		// 'daya' array throws back to onResponse, which only logs it.
		if (json.getInt("returncode") == 1)
		{
			// 如果没有查询到数据
			fl_wlProduct.setVisibility(View.VISIBLE);
		}
		else
		{
			fl_wlProduct.setVisibility(View.GONE);
			// 展示数据
			Adapter adapter = new Adapter(json.getJSONArray("daya"), this);
			actualListView.setAdapter(adapter);
		}
	}
	
	/**
	 * Adapter
	 */
	public class Adapter extends BaseAdapter
	{
		private LayoutInflater mInflater = null;
		private JSONArray obj;
		private JSONObject js;
		
		public Adapter(JSONArray obj, Context context)
		{
			mInflater = LayoutInflater.from(context);
			this.obj = obj;
		}
		
		@Override
		public int getCount()
		{
			
			return obj.length();
		}
		
		/**
		 * On a JSONException this returns the object read for an earlier position, because js is a
		 * field and keeps its last value.
		 */
		public JSONObject getItem(int position)
		{
			try
			{
				js = obj.getJSONObject(position);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return js;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The barcode shown is product_code followed by code_no, so A12 and 0034 give A120034.
			// Any field left null prints as the text null after its label.
			String outNo = null;
			String code = null;
			String productName = null;
			String tuhao = null;
			String vouNo = null;
			String company = null;
			
			// 任一字段读取失败时，其后的字段都保持为空
			try
			{
				/**物流单号**/
				vouNo = getItem(position).getString("VouNo");
				/**到货单位**/
				company = getItem(position).getString("company");
				/**外部订单号**/
				outNo = getItem(position).getString("out_no");
				/**零件中文名**/
				productName = getItem(position).getString("product_name");
				/**条形码**/
				code = getItem(position).getString("product_code")
						+ getItem(position).getString("code_no");
				/**图号**/
				tuhao = getItem(position).getString("tuhao");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			ViewHolder holder;
			// Rows are inflated once and their TextViews are cached in a ViewHolder stored on the
			// view's tag. Recycled views skip findViewById and only receive new text.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listviewitem_wlproduct,
						null);
				holder.tv_wlProduct_wldh = (TextView) convertView
						.findViewById(R.id.tv_wlProduct_wldh);
				holder.tv_wlProduct_dhdw = (TextView) convertView
						.findViewById(R.id.tv_wlProduct_dhdw);
				holder.tv_wlProduct_wbddh = (TextView) convertView
						.findViewById(R.id.tv_wlProduct_wbddh);
				holder.tv_wlProduct_lhzwm = (TextView) convertView
						.findViewById(R.id.tv_wlProduct_lhzwm);
				holder.tv_wlProduct_txm = (TextView) convertView
						.findViewById(R.id.tv_wlProduct_txm);
				holder.tv_wlProduct_th = (TextView) convertView.findViewById(R.id.tv_wlProduct_th);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_wlProduct_wldh.setText("物流单号：" + vouNo);
			holder.tv_wlProduct_dhdw.setText("到货单位：" + company);
			holder.tv_wlProduct_wbddh.setText("外部订单号：" + outNo);
			holder.tv_wlProduct_th.setText("图号：" + tuhao);
			holder.tv_wlProduct_lhzwm.setText("零件中文名：" + productName);
			holder.tv_wlProduct_txm.setText("条形码：" + code);
			return convertView;
		}
		
	}
	
	/**
	 * Waits two seconds off the UI thread. onPostExecute, back on the UI thread, then refetches
	 * with the current pageNum and ends the pull-to-refresh animation.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void>
	{
		
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// An interrupted sleep simply ends the wait early.
				Thread.sleep(2000);
			}
			catch (InterruptedException e)
			{
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			getDataFromServer();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		DHCCApp.getRequestQueue().cancelAll(this);
	}
	
	private class ViewHolder
	{
		public TextView tv_wlProduct_wldh;
		public TextView tv_wlProduct_dhdw;
		public TextView tv_wlProduct_wbddh;
		public TextView tv_wlProduct_lhzwm;
		public TextView tv_wlProduct_txm;
		public TextView tv_wlProduct_th;
	}
	
	/**
	 * 初始控件
	 */
	private void initView()
	{
		fl_wlProduct = (RelativeLayout) findViewById(R.id.fl_wlProduct);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		findViewById(R.id.ll_ud_bottom).setOnClickListener(this);
		
		// onCreate overwrites this with getIntent() after initView returns, so onClick later
		// reuses the launching Intent along with its extras.
		intent = new Intent();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_wlProduct_pullrefresh);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// With PULL_FROM_END, only a pull at the bottom of the list fires this listener. pageNum
		// is raised before the task runs, so the delayed fetch asks for the next page.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				
				String label = Utils.getLabelTime(WlHisActivity.this);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNum++;
				// Do work to refresh the list here.
				new GetDataTask().execute();
				
			}
		});
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				String Barcode = null;
				try
				{
					// Rows are offset by one from the array: clicking position 1 reads element 0
					// of 'daya'. A malformed row returns early without opening anything.
					Barcode = json.getJSONArray("daya")
							.getJSONObject(position - 1)
							.get("product_code")
							.toString()
							+ json.getJSONArray("daya")
									.getJSONObject(position - 1)
									.get("code_no")
									.toString();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					return;
				}
				Intent intent = new Intent().setClass(WlHisActivity.this,
						WLProductDetailActivity.class);
				intent.putExtra("BarCodeNum", Barcode).putExtra("yqs", 1);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.ll_ud_bottom:
		case R.id.tv_ud_bottom:
			// The two listed device models use the hardware scanner activity, and every other
			// model uses the camera-based CaptureActivity. Both get the same extras and request
			// code 0.
			if(Build.MODEL.equalsIgnoreCase("i6200S") || Build.MODEL.equalsIgnoreCase("SQ46")){
				intent.setClass(this, BarCodeScannerActivity.class);
				intent.putExtra("quickscan", 1).putExtra("status", 4).putExtra("MastId", Id);
				startActivityForResult(intent, 0);
			}else{
				intent.setClass(this, CaptureActivity.class);
				intent.putExtra("quickscan", 1).putExtra("status", 4).putExtra("MastId", Id);
				startActivityForResult(intent, 0);
			}
			// The refetch is started right after the scanner launches and fires two seconds later,
			// whatever the scan does.
			new GetDataTask().execute();
			break;
		default:
			break;
		}
	}
}
