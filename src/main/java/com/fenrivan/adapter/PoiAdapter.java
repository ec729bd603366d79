/*
 * Feeds a list view with Baidu map search results, one row per PoiInfo showing its name and
 * address. The list passed to the constructor is held by reference, so after the caller changes
 * it, notifyDataSetChanged must be called before the view reflects the change. getView inflates a
 * row only when no recycled view is offered; otherwise it reuses the ViewHolder stored in that
 * view's tag.
 */
package com.fenrivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.fenrivan.R;

import java.util.List;

public class PoiAdapter extends BaseAdapter{

    private List<PoiInfo> infoList;
    private LayoutInflater mInflater;
    /**
     * Holds the two text views of a row so findViewById runs only once per inflated row.
     */
    public final class ViewHolder {
        public TextView name;
        public TextView add;
    }

    public PoiAdapter(List<PoiInfo> infoList, Context con){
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
        // The row id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_poi, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.add = (TextView) convertView.findViewById(R.id.tv_add);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(infoList.get(position).name);
        holder.add.setText(infoList.get(position).address);
        return convertView;
    }

}
