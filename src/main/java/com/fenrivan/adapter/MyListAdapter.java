/*
 * Shows a plain list of strings, one per row, from adapter_popu. Each row's single TextView is
 * cached in a ViewHolder tag and set to the string at that position.
 */
package com.fenrivan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.R;

import java.util.List;

public class MyListAdapter extends BaseAdapter {
	private List<String> infoList;
	private LayoutInflater mInflater = null;

	public MyListAdapter(Context context, List<String>list) {
		this.infoList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public String getItem(int position) {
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

			// With a null parent, the row root's layout params are ignored; the annotation
			// suppresses the lint warning about it.
			convertView = mInflater.inflate(R.layout.adapter_popu, null);
			
			holder.ckname=(TextView) convertView.findViewById(R.id.tv_ckname);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, so a reused row always shows the current position's string.
		holder.ckname.setText(infoList.get(position));

		return convertView;
	}

	private class ViewHolder {
		/** 仓库名称 **/
		public TextView ckname;
	}
}
