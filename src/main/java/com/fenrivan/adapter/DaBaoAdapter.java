/*
 * Lists DaBaoInfo entries, each row showing name, code and time after fixed Chinese labels.
 * Recycled rows keep their views in a ViewHolder tag, and all three texts are rewritten on each
 * bind.
 */
package com.fenrivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.R;
import com.fenrivan.bean.DaBaoInfo;

import java.util.List;

public class DaBaoAdapter extends BaseAdapter {
    private List<DaBaoInfo> infoList;
    private LayoutInflater mInflater;

    public DaBaoAdapter(List<DaBaoInfo> infoList, Context context) {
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
            // Passing the parent with attachToRoot false lets the row root take layout params from
            // the list without being added to it; the ListView attaches it itself.
            view = mInflater.inflate(R.layout.adapter_dabao, viewGroup, false);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.code = (TextView) view.findViewById(R.id.tv_code);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null field is concatenated as the text "null".
        holder.name.setText("经销商：" + infoList.get(i).name);
        holder.code.setText("条形码：" + infoList.get(i).code);
        holder.time.setText("打包时间：" + infoList.get(i).time);

        return view;
    }

    public final class ViewHolder {
        public TextView name, code, time;
    }
}
