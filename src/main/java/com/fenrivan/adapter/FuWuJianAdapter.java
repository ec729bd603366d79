/*
 * Shows rows straight from a JSONArray of objects, reading out_no, product_name, product_code
 * joined with code_no, whcode and, for role id 6 only, company. All lookups happen before the view
 * is bound. Role 6 rows hide the whcode and kuwei views and show the company pair; other roles put
 * whcode into the price view.
 */
package com.fenrivan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.DHCCApp;
import com.fenrivan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuWuJianAdapter extends BaseAdapter {

    private JSONArray obj;
    private LayoutInflater mInflater = null;
    public FuWuJianAdapter(JSONArray obj, Context context){
        mInflater = LayoutInflater.from(context);
        this.obj = obj;
    }
    @Override
    public int getCount() {
        // Both branches give the array length.
        if (obj.length() == 0)
            return 0;
        return obj.length();
    }

    /**
     * js keeps the last object fetched, and productName and productPrice are also fields shared
     * across getView calls; getView clears the two names on each call.
     */
    private JSONObject js;
    private String productName, productPrice;
    @Override
    public JSONObject getItem(int position) {
        try {
            js = obj.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        String outNo = null, jxs = null, code = null;
        productName = null;
        productPrice = null;
        // A missing key throws and skips the remaining lookups. outNo, jxs and code then stay
        // null, and so do productName and productPrice, which are cleared before the lookups.
        try {
            if (DHCCApp.getRoleid() == 6) {
                jxs = getItem(position).getString("company");
            }
            outNo = getItem(position).getString("out_no");
            productName = getItem(position).getString("product_name");
            // The product code and code_no are joined with no separator, so "P10" and "007" give
            // "P10007".
            code = getItem(position).getString("product_code") + getItem(position).getString("code_no");
            productPrice = getItem(position).getString("whcode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (convertView == null) {
            holder = new ViewHolder();
            //根据自定义的listItem布局加载布局
            convertView = mInflater.inflate(R.layout.item_shop, null);
            holder.jxs1 = (TextView) convertView.findViewById(R.id.jxs);
            holder.jxs = (TextView) convertView.findViewById(R.id.tv_jxs);
            holder.note = (TextView) convertView.findViewById(R.id.tv_item_note);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.code = (TextView) convertView.findViewById(R.id.tv_item_code);
            holder.price = (TextView) convertView.findViewById(R.id.tv_item_price);
            holder.kuwei_roleid = (TextView) convertView.findViewById(R.id.kuwei_roleid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.note.setText(outNo);
        holder.name.setText(productName);
        holder.code.setText(code);
        // The role is read from DHCCApp on every bind. In the else branch only the price text is
        // set, and no view's visibility is changed.
        if (DHCCApp.getRoleid() == 6) {
            holder.kuwei_roleid.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            holder.jxs1.setVisibility(View.VISIBLE);
            holder.jxs.setVisibility(View.VISIBLE);
            holder.jxs.setText(jxs);
        } else {
            holder.price.setText(productPrice);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView jxs1, jxs, note, name, code, price, kuwei_roleid;
    }
}
