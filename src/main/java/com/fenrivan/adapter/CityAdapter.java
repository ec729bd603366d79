/*
 * Feeds a city list whose position 0 is a fixed header of nine hot-city buttons and whose later
 * positions show infoList entries shifted by one. Two view types keep header and city rows apart
 * in recycling. Each city row shows a letter section title only when the first letter of its
 * pinyin differs from the row above. getPositionForSection maps a letter back to a list position.
 * Hot-city taps go to topListener, and updateListView swaps in a new list and refreshes.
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
import com.pelmemex.locationselect.City;

import java.util.List;
import java.util.regex.Pattern;

public class CityAdapter extends BaseAdapter {

    private List<City> infoList;
    private List<City> hotList;
    private LayoutInflater mInflater = null;

    public CityAdapter(List<City> infoList, List<City> hotList, Context context) {
        this.hotList = hotList;
        this.infoList = infoList;
        mInflater = LayoutInflater.from(context);
    }

    public void updateListView(List<City> list){
        this.infoList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra 1 is the header row, so city i of infoList appears at position i + 1.
        return infoList.size() + 1;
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
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the ListView recycle header views only into position 0 and city rows only
        // into the other positions, which keeps the ViewHolder cast below valid.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // The header row itself can't be selected as a list item; its hot-city buttons get their
        // own click listener.
        return position != 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ViewHolder holder = null;
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = mInflater.inflate(R.layout.item_hotcity, null);
                    TextView alpha = (TextView) convertView.findViewById(R.id.alp);
                    // Fills the shared tv array from the nine ids, so hotList must hold at least
                    // nine cities; the names are set only when the header is first inflated.
                    for (int i = 0; i < 9; i++) {
                        tv[i] = (TextView) convertView.findViewById(ids[i]);
                        tv[i].setText(hotList.get(i).getName());
                        tv[i].setOnClickListener(textListener);
                    }
                    alpha.setVisibility(View.VISIBLE);
                    alpha.setText("热门城市");
                    break;
                case 1:
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.list_item, null);
                    holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    holder = (ViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 1:
                holder.name.setText(infoList.get(position - 1).getName());
                String currentStr = getAlpha(infoList.get(position - 1).getPinyi());
                // Row 1 compares against a single space, which getAlpha never returns, so the
                // first city always shows its title. Example: pinyin beijing, baoding, changsha
                // show B on the first row, hide it on the second and show C on the third.
                String previewStr = (position - 1) > 0 ? getAlpha(infoList.get(position - 2).getPinyi()) : " ";
                if (!previewStr.equals(currentStr)) {
                    holder.alpha.setVisibility(View.VISIBLE);
                    // A "#" section, from blank or non-letter pinyin, is titled with the same
                    // label as the header.
                    if (currentStr.equals("#")) {
                        currentStr = "热门城市";
                    }
                    holder.alpha.setText(currentStr);
                } else {
                    holder.alpha.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        TextView alpha, name;
    }

    private TextView[] tv = new TextView[9];
    private int[] ids = {R.id.on1, R.id.on2, R.id.on3, R.id.tw1, R.id.tw2, R.id.tw3, R.id.th1, R.id.th2, R.id.th3};

    /**
     * Forwards each hot-city tap, with the tapped TextView, to topListener, which must be set
     * before any tap.
     */
    private View.OnClickListener textListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            topListener.onClick(v);
        }
    };

    public interface topListener {
        void onClick(View v);
    }

    private topListener topListener;

    public void setTopListener(topListener listener) {
        this.topListener = listener;
    }

    @SuppressLint("DefaultLocale")
    public String getAlpha(String name) {
        if (name.equals("-")) {
            return "&";
        }
        if (name.trim().length() == 0) {
            return "#";
        }
        String headName = name.trim().substring(0, 1);
        char header = headName.charAt(0);
        String fChar = "" + header;
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(fChar).matches()) {
            return (fChar).toUpperCase();
        } else {
            return "#";
        }
    }

    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // Scans in list order and returns the first match plus one for the header. The section is
        // compared with the title's first char code, so 'C' (67) finds the first city titled C; -1
        // means no match.
        for (int i = 0; i < infoList.size(); i++) {
            String str = infoList.get(i).getPinyi();
            char first = getAlpha(str).charAt(0);
            if (first == section) {
                return i + 1;
            }
        }
        return -1;
    }
}
