/*
 * Read-only twin of the checkbox receipt adapter. It shows the same four CarrierReceiptInfo fields
 * in a row inflated from its own layout, with no checkbox and no callback. Rows are recycled
 * through a ViewHolder kept in the view tag, and each bind rewrites all four texts, so no value
 * from a recycled row survives.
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
import com.fenrivan.bean.CarrierReceiptInfo;

import java.util.List;

public class CarrierReceiptAdapter2 extends BaseAdapter {

    private List<CarrierReceiptInfo> infoList;
    private LayoutInflater mInflater = null;

    public CarrierReceiptAdapter2(List<CarrierReceiptInfo> infoList, Context context) {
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
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //创建ViewHolder
        ViewHolder holder;

        // The row is inflated with a null parent, so its root gets no layout params from the list;
        // the InflateParams lint warning is suppressed for this.
        if (convertView == null) {
            //根据自定义的listItem布局加载布局
            convertView = mInflater.inflate(R.layout.item_shop4, null);
            holder = new ViewHolder();
            //为ViewHolder添加控件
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

        // getItem goes straight to List.get, so the position must lie in 0..size-1, as getCount
        // reports.
        final CarrierReceiptInfo info = getItem(position);
        holder.jxs.setText(info.getJxs());
        holder.ddh.setText(info.getDdh());
        holder.ljzwm.setText(info.getLjzwm());
        holder.txm.setText(info.getTxm());

        return convertView;
    }

    class ViewHolder {
        public TextView jxs, ddh, ljzwm, txm;
    }
}
