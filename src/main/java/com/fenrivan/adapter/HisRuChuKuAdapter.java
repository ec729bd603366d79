/*
 * Lists HisRuChuKuInfo records as three labelled lines for wbddh, ljzwm and txm. Rows are recycled
 * through a ViewHolder tag, and all three texts are rewritten on each bind.
 */
package com.fenrivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.R;
import com.fenrivan.bean.HisRuChuKuInfo;

import java.util.List;

public class HisRuChuKuAdapter extends BaseAdapter {
    private List<HisRuChuKuInfo> infoList;
    private LayoutInflater mInflater;
    public HisRuChuKuAdapter(List<HisRuChuKuInfo> infoList, Context context) {
        this.infoList = infoList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int i) {
        return infoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            //根据自定义的Item布局加载布局
            view = mInflater.inflate(R.layout.adapter_his_ruku, viewGroup, false);
            holder.wbddh = (TextView) view.findViewById(R.id.tv_wbddh);
            holder.ljzwm = (TextView) view.findViewById(R.id.tv_ljzwm);
            holder.txm = (TextView) view.findViewById(R.id.tv_txm);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.wbddh.setText("外部订单号:" + infoList.get(i).wbddh);
        holder.ljzwm.setText("零件中文名:" + infoList.get(i).ljzwm);
        holder.txm.setText("条\u3000形\u3000码:" + infoList.get(i).txm);

        return view;
    }

    public final class ViewHolder {
        public TextView wbddh, ljzwm, txm;
    }
}
