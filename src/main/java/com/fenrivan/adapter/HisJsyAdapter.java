/*
 * Lists HisJsyInfo shipment records as labelled text lines. A row whose end_time is empty or the
 * literal string "null" gets a visible button. The button starts LocalService, records a locating
 * status in DHCCApp and opens LocContiuneActivity; rows with an end_time hide it. The Context
 * passed to the constructor is kept for those starts.
 */
package com.fenrivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.DHCCApp;
import com.fenrivan.LocContiuneActivity;
import com.fenrivan.R;
import com.fenrivan.bean.HisJsyInfo;
import com.update.service.LocalService;

import java.util.List;

public class HisJsyAdapter extends BaseAdapter {

    private List<HisJsyInfo> infoList;
    private LayoutInflater mInflater;
    private Context context;
    public HisJsyAdapter(List<HisJsyInfo> infoList, Context context) {
        this.infoList = infoList;
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            //根据自定义的Item布局加载布局
            view = mInflater.inflate(R.layout.adapter_his_jsy, viewGroup, false);
            holder.wltxm = (TextView) view.findViewById(R.id.tv_wltxm);
            holder.menwei = (TextView) view.findViewById(R.id.tv_menwei);
            holder.wmtime = (TextView) view.findViewById(R.id.tv_wmtime);
            holder.jsy = (TextView) view.findViewById(R.id.tv_jsy);
            holder.start = (TextView) view.findViewById(R.id.tv_start);
            holder.end = (TextView) view.findViewById(R.id.tv_end);
            holder.loc = (TextView) view.findViewById(R.id.tv_loc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.wltxm.setText("物流条码：" + infoList.get(i).VouNo);
        holder.menwei.setText("门卫：" + infoList.get(i).user_name);
        holder.wmtime.setText("门卫扫描时间：" + infoList.get(i).add_time);
        holder.jsy.setText("驾驶员：" + infoList.get(i).driver_name);
        holder.start.setText("发货时间：" + infoList.get(i).start_time);
        holder.end.setText("到货时间：" + infoList.get(i).end_time);
        // end_time may arrive as the text "null" rather than Java null, so both count as not yet
        // delivered; any other non-empty time string hides the button.
        if (TextUtils.isEmpty(infoList.get(i).end_time) || infoList.get(i).end_time.equals("null")) {
            holder.loc.setVisibility(View.VISIBLE);
            // A fresh listener on each bind replaces the one from the recycled row; it uses only
            // the stored context, not the position or the item.
            holder.loc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The service is started first, then the status string is set, then the
                    // activity is opened.
                    Intent intent = new Intent(context, LocalService.class);
                    context.startService(intent);
                    DHCCApp.setIsLocation("正在定位");
                    Intent in=new Intent(context, LocContiuneActivity.class);
                    in.putExtra("title", "物流定位中(物流途中，请勿关闭此页面)");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is
                    // not an Activity, such as an application context.
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(in);
                }
            });
        } else {
            // recycled rows may still show the button from an undelivered item
            holder.loc.setVisibility(View.GONE);
        }

        return view;
    }

    public final class ViewHolder {
        public TextView wltxm, menwei, wmtime, jsy, start, end, loc;
    }
}
