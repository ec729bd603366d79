/*
 * Binds a list of CarrierReceiptInfo items to rows that hold a checkbox and four text fields.
 * Recycled rows are reused through a ViewHolder stored as the view's tag. Each checkbox change is
 * written back into its item, then reported with the row position to the listener given to
 * setSetItemCkBoxListener. That listener must be set before any box can change, because the
 * checkbox listener calls it directly.
 */
package com.fenrivan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenrivan.R;
import com.fenrivan.bean.CarrierReceiptInfo;

import java.util.List;

public class CarrierReceiptAdapter extends BaseAdapter {

    private List<CarrierReceiptInfo> infoList;
    private LayoutInflater mInflater = null;

    public CarrierReceiptAdapter(List<CarrierReceiptInfo> infoList, Context context) {
        this.infoList = infoList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public CarrierReceiptInfo getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, so an ID names a slot in the list rather than a
        // particular item.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //创建ViewHolder
        ViewHolder holder;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; later calls reuse the holder from the tag.
        if (convertView == null) {
            //根据自定义的listItem布局加载布局
            convertView = mInflater.inflate(R.layout.item_shop2, null);
            holder = new ViewHolder();
            //为ViewHolder添加控件
            holder.isChecked = (CheckBox) convertView.findViewById(R.id.cb_carrier);
            holder.jxs = (TextView) convertView.findViewById(R.id.jxs_carrier);
            holder.ddh = (TextView) convertView.findViewById(R.id.tv_item_note);
            holder.ljzwm = (TextView) convertView.findViewById(R.id.ljzwm_carrier);
            holder.txm = (TextView) convertView.findViewById(R.id.txm_carrier);
            //将ViewHolder存入复用的View
            convertView.setTag(holder);
        } else {
            //有直接获得ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        final CarrierReceiptInfo info = getItem(position);
        holder.jxs.setText(info.getJxs());
        holder.ddh.setText(info.getDdh());
        holder.ljzwm.setText(info.getLjzwm());
        holder.txm.setText(info.getTxm());

        // The new listener is attached before setChecked. When a recycled box flips to this item's
        // state, the listener that fires is this row's: it writes back the value the item already
        // holds and reports this position, and it does not change the previous row's item.
        holder.isChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.setChecked(isChecked);
                setItemCkBoxListener.showCallback(isChecked,position);
            }
        });
        holder.isChecked.setChecked(info.isChecked());

        return convertView;
    }

    class ViewHolder {
        public CheckBox isChecked;
        public TextView jxs, ddh, ljzwm, txm;
    }

    public interface setItemCkBoxListener {
        void showCallback(boolean isChecked,int position);
    }
    private setItemCkBoxListener setItemCkBoxListener;
    public void setSetItemCkBoxListener(setItemCkBoxListener listener) {
        this.setItemCkBoxListener = listener;
    }
}
