/*
 * Shows one attendance-style row per KaoQinInfo from adapter_kaoqin, reading the fields through
 * getters. add_time is shortened before display, and the other three values are shown unchanged.
 * Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.fenrivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.R;
import com.fenrivan.bean.KaoQinInfo;

import java.util.List;

public class KaoQinAdapter extends BaseAdapter {
	/**
	 * The caller's list, not a copy; positions passed to getItem and getView index straight into
	 * it.
	 */
	private List<KaoQinInfo> infoList;
	private LayoutInflater mInflater;

	public KaoQinAdapter(List<KaoQinInfo> list, Context mContext) {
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
		// First use of a row: inflate it without attaching it and cache its four TextViews in the
		// tag for later binds.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.adapter_kaoqin, parent, false);
			holder.addtime = (TextView) convertView.findViewById(R.id.tv_addtime);
			holder.singntime = (TextView) convertView.findViewById(R.id.tv_singntime);
			holder.signinflag = (TextView) convertView.findViewById(R.id.tv_signinflag);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Values longer than 9 characters are cut to characters 0–9. A 19-character value keeps
		// its first 10, and a 10-character value passes the test and is returned whole by
		// substring(0,10). Nine or fewer characters are shown as they are.
		if(infoList.get(position).getAdd_time().toString().length()>9){
			holder.addtime.setText(infoList.get(position).getAdd_time().substring(0, 10));
		}else{
			holder.addtime.setText(infoList.get(position).getAdd_time());
		}
		// The remaining getters are shown as they are; a null becomes empty text in the TextView.
		holder.singntime.setText(infoList.get(position).getSingntime());
		holder.signinflag.setText(infoList.get(position).getSigninflag());
		holder.address.setText(infoList.get(position).getAddress());


		return convertView;
	}

	public final class ViewHolder {

		public TextView addtime;
		public TextView singntime;
		public TextView signinflag;
		public TextView address;
	}
}
