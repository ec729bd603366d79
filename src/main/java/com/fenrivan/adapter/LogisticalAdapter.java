/*
 * Lists LogisticalInfo records in rows with six labelled fields and two clickable TextViews, fahuo
 * and chumen. Whether those two are visible depends on the constructor's mode and isMenwei and on
 * each item's isChuMen. Clicking either one sends a JSON body built from the row's Equi_code and
 * the logged-in user to a server endpoint through a Utils.postPackeddata subclass, then reads
 * returncode. When a send succeeds, LocalService starts and LocContiuneActivity opens; when an
 * arrival succeeds, LocalService stops. Every success also finishes the host, so the context must
 * be an Activity.
 */
package com.fenrivan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.DHCCApp;
import com.fenrivan.LocContiuneActivity;
import com.fenrivan.R;
import com.fenrivan.bean.LogisticalInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.update.service.LocalService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticalAdapter extends BaseAdapter{
	private List<LogisticalInfo> infoList;

	private LayoutInflater mInflater = null;
	
	/**
	 * With 1, the action views are shown depending on isMenwei; with 0, both are hidden. Any other
	 * value leaves their visibility as inflated or as set on an earlier bind.
	 */
	private int mode;
	private boolean isMenwei;
	/**
	 * Used as the fahuo button text and as the choice made in its click handler: only "确认发货" and
	 * "确认到货" lead to a request.
	 */
	private String status;
	/**
	 * Sent as chumenid in both the send and the arrival requests.
	 */
	private int chumenid;
	
	
	/**
	 * This field has the same name as its class, so the simple name Constants in the URL calls
	 * below refers to this instance.
	 */
	private Constants Constants = new Constants();
	/**
	 * Used for inflation, toasts and starting services and activities, and cast to Activity in the
	 * reply handlers to finish the screen.
	 */
	private Context context;
	public LogisticalAdapter(List<LogisticalInfo> infoList,Context context,int mode, boolean isMenwei, String status , int chumenid) {
		this.context=context;
		
		this.mode = mode;
		this.chumenid = chumenid;
		this.status = status;
		this.isMenwei = isMenwei;
		this.infoList = infoList;
		mInflater = LayoutInflater.from(context);        
	}
	public int getCount() {
		 return infoList.size();
	}

	public Object getItem(int position) {
		return infoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogisticalViewHolder holder = null;
		
		if (convertView == null) {
            holder = new LogisticalViewHolder();
            
            // Inflated with a null parent, so layout params on the root of listviewitem_logistical
            // are not applied; the annotation silences that lint check.
            convertView = mInflater.inflate(R.layout.listviewitem_logistical, null);
            
            holder.tv_txm = (TextView)convertView.findViewById(R.id.tv_log_txm);
            holder.tv_dhdw = (TextView)convertView.findViewById(R.id.tv_log_dhdw);
            holder.tv_dhsf = (TextView)convertView.findViewById(R.id.tv_log_dhsf);
            holder.tv_fh_time = (TextView)convertView.findViewById(R.id.tv_log_fh_time);
            holder.tv_yd_time = (TextView)convertView.findViewById(R.id.tv_log_yd_time);
            holder.tv_wlzt = (TextView)convertView.findViewById(R.id.tv_log_wlzt);
            convertView.setTag(holder);
        }else {
        	holder = (LogisticalViewHolder)convertView.getTag();
        }
    		
		holder.tv_txm.setText("单据编号："+infoList.get(position).Equi_code);
		holder.tv_dhdw.setText("到货单位："+infoList.get(position).ArriUnitName);
		holder.tv_dhsf.setText("到货省份："+infoList.get(position).ArriProvName);
		// Only characters 0–9 of each date are shown, so RealSendDate and PreArriDate must be at
		// least 10 characters long or substring throws.
		holder.tv_fh_time.setText("实发日期："+infoList.get(position).RealSendDate.substring(0,10));
		holder.tv_yd_time.setText("应到日期："+infoList.get(position).PreArriDate.substring(0,10));
		holder.tv_wlzt.setText("物流状态："+infoList.get(position).LogistStatusName);
		
		// Unlike the six fields above, the two action views are found again on every bind and then
		// stored in the holder.
		holder.fahuo = (TextView)convertView.findViewById(R.id.tv_fahuo);
		holder.chumen = (TextView)convertView.findViewById(R.id.tv_chumen);
		// An empty status keeps the button's current text, which on a reused row is whatever an
		// earlier bind set.
		if(!TextUtils.isEmpty(status)){
			holder.fahuo.setText(status);
		}
		if(mode==1){
			// Gate mode hides fahuo and shows chumen only while the item's isChuMen is 0, so a row
			// already marked as leaving cannot be marked again from here.
			if(isMenwei){
				holder.chumen.setVisibility(View.VISIBLE);
				holder.fahuo.setVisibility(View.GONE);
				
				if(infoList.get(position).isChuMen!=0){
					holder.chumen.setVisibility(View.GONE);
				}else{
					holder.chumen.setVisibility(View.VISIBLE);
				}
			}else{
				holder.chumen.setVisibility(View.GONE);
				holder.fahuo.setVisibility(View.VISIBLE);
			}
		}else if(mode==0){
			holder.fahuo.setVisibility(View.GONE);
			holder.chumen.setVisibility(View.GONE);
		}
		
		// A new listener is attached on each bind and captures this call's position, so a reused
		// row acts on the item it currently shows.
		holder.fahuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A request is sent only when isChuMen equals exactly 1; any other value shows a
				// toast and nothing is sent.
				if( infoList.get(position).isChuMen==1 ){
					if( status.equals("确认发货") ){
						updateChumenFaHuo();
					}else if( status.equals("确认到货") ){
						updateChumenDaoHuo();
					}
				}else{
					T.showShort(context,"门卫还没有扫码！");
				}
			}

			private void updateChumenFaHuo() {
				// The anonymous subclass supplies the request body in usedData and handles the
				// reply in praseData; start() is called on it right after construction.
				new Utils.postPackeddata(Constants.getURL_UPDATECHUMENFAHUO(), DHCCApp.getRequestQueue()){

					@Override
					public JSONObject usedData() {
						JSONObject jsonObject = new JSONObject();
						
						try {
							// VouNo carries the row's Equi_code, which ties the request to the
							// record shown in this row.
							jsonObject.put("VouNo", infoList.get(position).Equi_code);
							jsonObject.put("chumenid", chumenid);
							//发货人信息
							jsonObject.put("user_id", DHCCApp.getUserid());
							jsonObject.put("user_name", DHCCApp.getUserName());
							jsonObject.put("driver_realname", DHCCApp.getReal_name());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("updateChumenFaHuo", jsonObject.toString());
						return jsonObject;
					}

					@Override
					public void praseData(JSONObject jsonObject) {
						try {
							// With returncode 0, location upload starts, the shared location state
							// text is set, LocContiuneActivity opens and the current Activity
							// finishes. Code 1 shows a failure toast, any other code is ignored,
							// and a missing key is only printed.
							if(jsonObject.getInt("returncode")==0){
								//开启上传地理位置
								Intent service = new Intent(context, LocalService.class);
								context.startService(service);	
								DHCCApp.setIsLocation("正在定位");
								
								T.showShort(context, "发货成功");
								Intent intent = new Intent(context,LocContiuneActivity.class);
								intent.putExtra("title", "物流定位中(物流途中，请勿关闭此页面)");
								context.startActivity(intent);
								((Activity)context).finish();
								
							}else if(jsonObject.getInt("returncode")==1){
								T.showShort(context, "发货失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}.start();
			}

			private void updateChumenDaoHuo() {
				new Utils.postPackeddata(Constants.getURL_UPDATECHUMENDAOHUO(), DHCCApp.getRequestQueue()){

					@Override
					public JSONObject usedData() {
						JSONObject jsonObject = new JSONObject();
						
						try {
							// The arrival body matches the send body except that it has no
							// driver_realname.
							jsonObject.put("VouNo", infoList.get(position).Equi_code);
							jsonObject.put("chumenid", chumenid);
							jsonObject.put("user_id", DHCCApp.getUserid());
							jsonObject.put("user_name", DHCCApp.getUserName());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return jsonObject;
					}

					@Override
					public void praseData(JSONObject jsonObject) {
						try {
							if(jsonObject.getInt("returncode")==0){
								//关闭上传地理位置
								Intent service = new Intent(context, LocalService.class);
								// Reverses the send path by stopping the same LocalService and
								// setting the location state to its finished text.
								context.stopService(service);
								DHCCApp.setIsLocation("定位结束");
								
								T.showShort(context, "确认到货成功");
								((Activity)context).finish();
							}else if(jsonObject.getInt("returncode")==1){
								T.showShort(context, "到货失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		
		// This path does not check isChuMen. In gate mode the visibility logic above already hides
		// chumen once isChuMen is non-zero.
		holder.chumen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Utils.postPackeddata(Constants.getURL_ADDCHUMEN(),DHCCApp.getRequestQueue()) {

					@Override
					public JSONObject usedData() {
						JSONObject jsonObject = new JSONObject();
						try {
							// The leave request identifies the record by Equi_code and the user by
							// id, name and real name; chumenid is not sent.
							jsonObject.put("VouNo", infoList.get(position).Equi_code);
							jsonObject.put("user_id", DHCCApp.getUserid());
							jsonObject.put("user_name", DHCCApp.getUserName());
							jsonObject.put("user_realname", DHCCApp.getReal_name());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return jsonObject;
					}

					@Override
					public void praseData(JSONObject jsonObject) {
						try {
							// Success shows a toast and finishes the host Activity, code 1 shows a
							// failure toast, and other codes do nothing.
							if(jsonObject.getInt("returncode")==0){
								T.showShort(context, "出门成功");
								((Activity)context).finish();
							}else if(jsonObject.getInt("returncode")==1){
								T.showShort(context, "出门失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		return convertView;
	}
	
	private class LogisticalViewHolder{
		//单据编号、到货单位、到货省份、实发日期、应到日期、物流状态
		public TextView tv_txm,tv_dhdw,tv_dhsf,tv_fh_time,tv_yd_time,tv_wlzt;
		/** 发货按钮、出门按钮 **/
		public TextView fahuo,chumen;
	}
}
