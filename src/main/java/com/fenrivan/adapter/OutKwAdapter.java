/*
 * Adapts OutKwInfo records to rows from item_shop3, with five labelled TextViews cached in a
 * ViewHolder tag. jxs is hidden when it is empty; the other four are always shown, each after a
 * fixed Chinese label. getItem returns the typed OutKwInfo, so callers need no cast.
 */
package com.fenrivan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.R;
import com.fenrivan.bean.OutKwInfo;

import java.util.List;

public class OutKwAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, and getCount and every bind read it directly.
	 */
	private List<OutKwInfo> infoList;

	private LayoutInflater mInflater = null;

	public OutKwAdapter(Context context, List<OutKwInfo> list) {
		this.infoList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infoList.size();

	}

	@Override
	public OutKwInfo getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			
			// Inflated without a parent, so the root's layout params from item_shop3 are not
			// applied.
			convertView = mInflater.inflate(R.layout.item_shop3, null);
			
			holder.jxs=(TextView) convertView.findViewById(R.id.jxs);
			holder.ddh=(TextView) convertView.findViewById(R.id.ddh);
			holder.ljzwm =(TextView) convertView.findViewById(R.id.ljzwm);
			holder.txm=(TextView) convertView.findViewById(R.id.txm);
			holder.kuwei=(TextView) convertView.findViewById(R.id.kuwei);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null or empty jxs hides its line. Otherwise visibility is set back to VISIBLE, because
		// a reused row may have been hidden for an earlier item.
		if(TextUtils.isEmpty(infoList.get(position).jxs)){
			holder.jxs.setVisibility(View.GONE);
		}else{
			holder.jxs.setVisibility(View.VISIBLE);
			// The full-width spaces inside the shorter labels bring them to five characters, so
			// the colons line up with the five-character labels below.
			holder.jxs.setText("经　销　商：" + infoList.get(position).jxs);
		}
		
		// Always shown; a null value appears as the text "null" after its label.
		holder.ddh.setText("外部订单号：" + infoList.get(position).wbddh);
		holder.ljzwm.setText("零件中文名：" + infoList.get(position).ljzwm);
		holder.txm.setText("条　形　码：" + infoList.get(position).txm);
		holder.kuwei.setText("库　　　位：" + infoList.get(position).kuwei);
		
		return convertView;
	}

	private class ViewHolder {
		 public TextView ddh,jxs,ljzwm,txm,kuwei;
	}
}
