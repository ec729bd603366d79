/*
 * Shows CurrentLibInfo rows: the whcode value always, plus a block of product name, tuhao and
 * product_num that appears only when product_name is non-empty. Rows are recycled through a
 * ViewHolder tag. Visibility is set on every bind in both branches, so a recycled row never keeps
 * another item's block state.
 */
package com.fenrivan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivan.R;
import com.fenrivan.bean.CurrentLibInfo;

import java.util.List;

public class CurrentLibAdapter extends BaseAdapter {

    private List<CurrentLibInfo> infoList;
    private LayoutInflater mInflater = null;

    public CurrentLibAdapter(Context context, List<CurrentLibInfo> infoList) {
        this.infoList = infoList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public CurrentLibInfo getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_currentlib, null);
            holder = new ViewHolder();
            holder.tv_kuwei = (TextView) convertView.findViewById(R.id.tv_kuwei);
            holder.bom = (LinearLayout) convertView.findViewById(R.id.ll_bom);
            holder.cpname = (TextView) convertView.findViewById(R.id.tv_cpname);
            holder.tuhao = (TextView) convertView.findViewById(R.id.tv_tuhao);
            holder.shul = (TextView) convertView.findViewById(R.id.tv_shul);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CurrentLibInfo info = getItem(position);
        // When the block is hidden, its three texts are left as they were; once it is shown again,
        // all three are rewritten.
        if (TextUtils.isEmpty(info.product_name)) {
            holder.bom.setVisibility(View.GONE);
        } else {
            holder.bom.setVisibility(View.VISIBLE);
            holder.cpname.setText(info.product_name);
            holder.tuhao.setText(info.tuhao);
            holder.shul.setText(info.product_num);
        }
        // This is set outside the if, so the whcode text is refreshed for every item, with or
        // without a product.
        holder.tv_kuwei.setText(info.whcode);

        return convertView;
    }

    private class ViewHolder {
        public TextView tv_kuwei, cpname, tuhao, shul;
        public LinearLayout bom;
    }
}
