/*
 * Lists WuLiuSaoMaInfo records, one row each, showing the dealer (jxs), barcode, start time and
 * end time, each after a Chinese label. The list is held by reference, so the owner must call
 * notifyDataSetChanged after changing it. Rows are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.fenrivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.R;
import com.fenrivan.bean.WuLiuSaoMaInfo;

import java.util.List;

public class WuLiuSaoMaAdapter extends BaseAdapter{
    private List<WuLiuSaoMaInfo> infoList;
    private LayoutInflater mInflater;
    public final class ViewHolder {
        public TextView name;
        public TextView code;
        public TextView starttime;
        public TextView endtime;
    }


    public WuLiuSaoMaAdapter(List<WuLiuSaoMaInfo> infoList, Context con){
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
        // The position doubles as the row id, so ids shift when items are added or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against parent without attaching, so the row keeps the layout params
            // declared on its root element.
            convertView = mInflater.inflate(R.layout.adapter_wlsm, parent,
                    false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
            holder.endtime = (TextView) convertView.findViewById(R.id.tv_endtime);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Fields are concatenated after their labels, so a null field shows as "null".
        holder.name.setText("经销商：" + infoList.get(position).jxs);
        holder.code.setText("条形码：" + infoList.get(position).code);
        holder.starttime.setText("开始时间：" + infoList.get(position).starttime);
        holder.endtime.setText("结束时间：" + infoList.get(position).endtime);

        return convertView;
    }
}
