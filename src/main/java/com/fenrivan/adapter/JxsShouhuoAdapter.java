/*
 * Feeds a list widget one row per JxsShouhuoInfo. Each row is inflated from item_jxs_shouhuo and
 * shows five TextViews: the record's company, out_no, kdname, product_name and txm, each after a
 * fixed Chinese label. The list is kept by reference, so getCount and getView always read the
 * caller's current contents.
 */
package com.fenrivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.R;
import com.fenrivan.bean.JxsShouhuoInfo;

import java.util.List;

public class JxsShouhuoAdapter extends BaseAdapter {
	/**
	 * Same list object the constructor received; it is not copied, and every count and bind reads
	 * it directly.
	 */
	private List<JxsShouhuoInfo> infoList;
	private LayoutInflater mInflater;

	public JxsShouhuoAdapter(List<JxsShouhuoInfo> list,
			Context mContext) {
		super();
		this.infoList = list;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.infoList.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so an item's id changes when earlier items are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is available for reuse. The row is inflated with
		// attachToRoot false so the parent's layout params apply without adding it yet, and the
		// five TextViews are looked up once and cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_jxs_shouhuo, parent,
					false);
			holder.jxs = (TextView) convertView.findViewById(R.id.tv_jxs);
			holder.ddh = (TextView) convertView.findViewById(R.id.tv_ddh);
			holder.cys = (TextView) convertView.findViewById(R.id.tv_cys);
			holder.zwm = (TextView) convertView.findViewById(R.id.tv_zwm);
			holder.txm = (TextView) convertView.findViewById(R.id.tv_txm);

			convertView.setTag(holder);
		} else {
			// For a reused row, the cached views come from the tag and all five texts are
			// overwritten below, so nothing from the previous item remains.
			holder = (ViewHolder) convertView.getTag();
		}


		// Plain string concatenation, so a null field shows as the label followed by "null".
		holder.jxs.setText("经销商："+infoList.get(position).company);
		holder.ddh.setText("外部订单号："+infoList.get(position).out_no);
		holder.cys.setText("承运商："+infoList.get(position).kdname);
		holder.zwm.setText("零件中文名："+infoList.get(position).product_name);
		holder.txm.setText("条形码："+infoList.get(position).txm);
		

		return convertView;
	}

	public final class ViewHolder {
		public TextView jxs;
		public TextView ddh;
		public TextView cys;
		public TextView zwm;
		public TextView txm;
	}
}
