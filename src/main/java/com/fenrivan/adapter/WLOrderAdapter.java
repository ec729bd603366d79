/*
 * Shows orders as rows with a serial number, order number, goods value and a receiving status,
 * plus two actions. The row's detail action opens WLProductsActivity with the order id and the
 * VouNo given to the constructor. The one-key receive action opens WLOneKeyHarvestActivity with
 * the order id only. Rows are recycled through a ViewHolder kept in the view tag, and every bind
 * resets the text, colour and listeners for the current position.
 */
package com.fenrivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.R;
import com.fenrivan.WLOneKeyHarvestActivity;
import com.fenrivan.WLProductsActivity;
import com.fenrivan.bean.WLOrderInfo;

import java.util.List;

public class WLOrderAdapter extends BaseAdapter{
    private String VouNo;
    private List<WLOrderInfo> infoList;
    private LayoutInflater mInflater;
    private Context context;

    /**
     * Holds a row's six text views so findViewById runs only when the row is first inflated.
     */
    public final class ViewHolder {
        public TextView xuhao;//序号
        public TextView ddh;//订单号
        public TextView huozhi;//货值
        public TextView yjsh;//一键收货
        public TextView detail;//详情
        public TextView status;//状态
    }

    public WLOrderAdapter(List<WLOrderInfo> infoList, Context con, String VouNo) {
        this.context = con;
        this.infoList = infoList;
        this.VouNo = VouNo;
        // 创建视图容器并设置上下文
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // 获得试图容器
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_wl_order,
                    parent, false);
            holder.ddh=(TextView)convertView.findViewById(R.id.tv_ddh);
            holder.huozhi=(TextView)convertView.findViewById(R.id.tv_huozhi);
            holder.xuhao=(TextView)convertView.findViewById(R.id.tv_xuhao);
            holder.yjsh=(TextView)convertView.findViewById(R.id.tv_yjsh);
            holder.detail=(TextView)convertView.findViewById(R.id.tv_detail);
            holder.status=(TextView)convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // bjs is parsed as an integer. A positive value shows "未收完" in red, while 0 or a negative
        // value shows "已收完" in black: "3" is red and "0" is black. An empty bjs or the literal
        // "null" blanks the status. Any other non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        if(!TextUtils.isEmpty(infoList.get(position).bjs) && !infoList.get(position).bjs.equals("null")){
            if(Integer.valueOf(infoList.get(position).bjs) > 0){
                holder.status.setText("未收完");
                holder.status.setTextColor(Color.RED);
            }else {
                holder.status.setText("已收完");
                holder.status.setTextColor(Color.BLACK);
            }
        }else {
            holder.status.setText("");
        }
        holder.ddh.setText(infoList.get(position).ddh);
        holder.huozhi.setText(infoList.get(position).huozhi);
        // Serial numbers start at 1, so position 0 shows "1".
        holder.xuhao.setText((position+1)+"");

        // Listeners are replaced on each bind, so a recycled row opens the order at its current
        // position rather than the one it was built for.
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent().setClass(context,WLProductsActivity.class);
                intent.putExtra("order_id",infoList.get(position).newid);
                intent.putExtra("VouNo",VouNo);
                context.startActivity(intent);
            }
        });

        holder.yjsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent().setClass(context,WLOneKeyHarvestActivity.class);
                intent.putExtra("order_id",infoList.get(position).newid);
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
