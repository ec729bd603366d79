/*
 * Binds each LiuShuiKaInfo to a row from adapter_lsk with nine TextViews. The texts are copied
 * straight from the record's public fields, with two exceptions: time is blanked or shortened, and
 * bz is blanked when it holds the literal text "null". A ViewHolder in the view's tag keeps the
 * nine lookups to one per inflated row.
 */
package com.fenrivan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.R;
import com.fenrivan.bean.LiuShuiKaInfo;

import java.util.List;

public class LiuShuiKaAdapter extends BaseAdapter {
	/**
	 * The list is shared with the caller and read on each call; it is never modified here.
	 */
	private List<LiuShuiKaInfo> infoList;
	private LayoutInflater mInflater;

	public LiuShuiKaAdapter(List<LiuShuiKaInfo> list, Context mContext) {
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
		// A new row is inflated with attachToRoot false, and all nine views are found once and
		// cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.adapter_lsk, parent, false);
			holder.tuhao = (TextView) convertView.findViewById(R.id.tuhao);
			holder.cpmc = (TextView) convertView.findViewById(R.id.cpmc);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.wbddh = (TextView) convertView.findViewById(R.id.wbddh);
			holder.rknum = (TextView) convertView.findViewById(R.id.rknum);
			holder.cknum = (TextView) convertView.findViewById(R.id.cknum);

			holder.jiecun = (TextView) convertView.findViewById(R.id.jiecun);
			holder.czy = (TextView) convertView.findViewById(R.id.czy);
			holder.bz = (TextView) convertView.findViewById(R.id.bz);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A non-empty time longer than 10 characters is cut to at most its first 16. For example, a
		// 19-character value keeps characters 0 to 15.
		holder.time.setText("");
		// The text was cleared just above, so when a reused row's time is empty or 10 characters
		// or fewer, the label shows nothing rather than the previous item's time.
		if(!TextUtils.isEmpty(infoList.get(position).time)){
			if(infoList.get(position).time.length()>10){
				holder.time.setText(infoList.get(position).time.substring(0,Math.min(16,infoList.get(position).time.length())));
			}
		}

		// These fields go in unchanged; TextView displays a null value as empty.
		holder.tuhao.setText(infoList.get(position).tuhao);

		holder.cpmc.setText(infoList.get(position).cpmc);
		holder.wbddh.setText(infoList.get(position).wbddh);
		holder.rknum.setText(infoList.get(position).rknum);
		holder.cknum.setText(infoList.get(position).cknum);
		holder.jiecun.setText(infoList.get(position).jiecun);
		holder.czy.setText(infoList.get(position).czy);
		// Only the exact four-character string "null" is replaced with blank. An empty bz, or any
		// other text, is shown as it is.
		if(infoList.get(position).bz.equals("null")){
			holder.bz.setText("");
		}else{
			holder.bz.setText(infoList.get(position).bz);
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView tuhao;//图号
		public TextView cpmc;//产品名称
		/**
		 * Filled only from a time longer than 10 characters; otherwise left blank.
		 */
		public TextView time;
		public TextView wbddh;
		public TextView rknum;
		public TextView cknum;
		public TextView jiecun;
		public TextView czy;
		public TextView bz;

	}
}
