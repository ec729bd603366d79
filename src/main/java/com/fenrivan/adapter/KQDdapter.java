/*
 * Adapts a list of KQDInfo to rows inflated from adapter_kqd, reusing rows through a ViewHolder
 * kept in each view's tag. address, netname and deptname are shown as they are, while sbtime and
 * xbtime follow a Chinese label. getItem and getItemId return the raw list element and its
 * position.
 */
package com.fenrivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.R;
import com.fenrivan.bean.KQDInfo;

import java.util.List;

public class KQDdapter extends BaseAdapter {
	/**
	 * Held by reference from the constructor; changes the caller makes are visible on the next
	 * getCount or getView.
	 */
	private List<KQDInfo> infoList;
	private LayoutInflater mInflater;

	public KQDdapter(List<KQDInfo> list,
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and look up the five TextViews only when no row is being reused; later binds
		// take them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.adapter_kqd, parent,
					false);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.net = (TextView) convertView.findViewById(R.id.tv_net);
			holder.deptname = (TextView) convertView.findViewById(R.id.tv_deptname);
			holder.sbtime = (TextView) convertView.findViewById(R.id.tv_sbtime);
			holder.xbtime = (TextView) convertView.findViewById(R.id.tv_xbtime);

			convertView.setTag(holder);
		} else {
			// A reused row's holder is trusted to match adapter_kqd, because only this method sets
			// the tag.
			holder = (ViewHolder) convertView.getTag();
		}


		// These three are set without a prefix, and TextView shows a null value as empty text.
		holder.address.setText(infoList.get(position).address);
		holder.net.setText(infoList.get(position).netname);
		holder.deptname.setText(infoList.get(position).deptname);
		// Concatenation turns a null time into the text "null" after the label.
		holder.sbtime.setText("上班时间："+infoList.get(position).sbtime);
		holder.xbtime.setText("下班时间："+infoList.get(position).xbtime);

		return convertView;
	}

	public final class ViewHolder {
		public TextView address;
		public TextView net;
		public TextView deptname;
		public TextView sbtime;
		public TextView xbtime;
	}
}
