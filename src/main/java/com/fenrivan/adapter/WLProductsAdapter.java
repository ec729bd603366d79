/*
 * Lists WLProductsInfo records, one row each, showing receiving company, external order number,
 * part name, barcode and drawing number, each after a Chinese label. The list is held by
 * reference, and rows are recycled through a ViewHolder stored in the view tag.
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
import com.fenrivan.bean.WLProductsInfo;

import java.util.List;

public class WLProductsAdapter extends BaseAdapter{
    private List<WLProductsInfo> infoList;
    private LayoutInflater mInflater = null;

    public WLProductsAdapter(List<WLProductsInfo> infoList, Context con) {
        this.infoList = infoList;
        this.mInflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null root, so layout width and height declared on the item layout's
            // root element are ignored.
            convertView = mInflater.inflate(R.layout.listviewitem_wlproduct, null);
            holder = new ViewHolder();
            holder.wldh = (TextView) convertView.findViewById(R.id.tv_wlProduct_wldh);
            holder.dhdw = (TextView) convertView.findViewById(R.id.tv_wlProduct_dhdw);
            holder.wbddh = (TextView) convertView.findViewById(R.id.tv_wlProduct_wbddh);
            holder.lhzwm = (TextView) convertView.findViewById(R.id.tv_wlProduct_lhzwm);
            holder.txm = (TextView) convertView.findViewById(R.id.tv_wlProduct_txm);
            holder.tohao = (TextView) convertView.findViewById(R.id.tv_wlProduct_th);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // wldh is hidden on every bind and never given text, so it does not show in any row.
        holder.wldh.setVisibility(View.GONE);
        // Each line is a label followed by the raw field. String concatenation turns a null field
        // into the text "null" after the label.
        holder.dhdw.setText("到货单位：" + infoList.get(position).company);
        holder.wbddh.setText("外部订单号：" + infoList.get(position).out_no);
        holder.lhzwm.setText("零件中文名：" + infoList.get(position).product_name);
        holder.txm.setText("条形码：" + infoList.get(position).txm);
        holder.tohao.setText("图号：" + infoList.get(position).tuhao);

        return convertView;
    }

    /**
     * Holds the six text views of a row; wldh is looked up only so it can be hidden.
     */
    private class ViewHolder {
        public TextView wldh;
        public TextView dhdw;
        public TextView wbddh;
        public TextView lhzwm;
        public TextView txm;
        public TextView tohao;
    }
}
