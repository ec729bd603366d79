/*
 * Shows the user's attendance records for one of two tabs, sign-in or sign-out, each loaded from
 * its own URL, and can pass the loaded records to a calendar screen. getlist posts the user's
 * identity and pageNum to the current url through Volley, and parseData replaces infoList and the
 * adapter with each response. A pull from the end advances pageNum and requests again, and the
 * last-item listener saves a scroll position that parseData restores. Switching tabs cancels
 * pending requests, sets url and isSign, reloads, and restyles the two tabs through ChangeTitle.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.adapter.KaoQinAdapter;
import com.fenrivan.bean.KaoQinInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignlistActivity extends Activity implements View.OnClickListener {

    private View con_sign_top;
    private ListView lv_sl;
    private PullToRefreshListView lv_sl_pullrefresh;
    /**
     * tvs, ids, dw1 and dw2 are indexed by tab, 0 for sign-in and 1 for sign-out; dw1 holds the
     * selected backgrounds and dw2 the unselected ones.
     */
    private TextView[] tvs = new TextView[2];
    private int[] ids = {
            R.id.tv_sign_in, R.id.tv_sign_out
    };
    private int[] dw1 = {
            R.drawable.history_in1, R.drawable.history_out1
    };
    private int[] dw2 = {
            R.drawable.history_in0, R.drawable.history_out0
    };
    /**
     * current is the selected tab index and pageNum the 1-based page sent with each request.
     * position is the first visible row, saved when the last row came into view.
     */
    private int current = 0, pageNum = 1, position;
    private Constants Constants = new Constants();
    private RelativeLayout noinfo;
    /**
     * Field initializers run in textual order, so the Constants field is already set here and url
     * starts as the sign-in list URL.
     */
    private String url = Constants.getURL_SIGNLIST();
    protected ArrayList<KaoQinInfo> infoList = new ArrayList<KaoQinInfo>();
    /**
     * Mirrors the selected tab, 0 or 1, and is handed to the calendar screen.
     */
    private int isSign = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signlist);
        initView();
        getlist();
    }

    private void initView() {
        noinfo = (RelativeLayout) findViewById(R.id.noinfo);
        lv_sl_pullrefresh = (PullToRefreshListView) findViewById(R.id.lv_sl_pullrefresh);
        con_sign_top = findViewById(R.id.con_sign_top);
        findViewById(R.id.backsl).setOnClickListener(this);
        findViewById(R.id.tv_moshi).setOnClickListener(this);
        for (int i = 0; i < 2; i++) {
            tvs[i] = (TextView) con_sign_top.findViewById(ids[i]);
            tvs[i].setOnClickListener(this);
        }
        lv_sl = lv_sl_pullrefresh.getRefreshableView();
        // Only pulling from the end is enabled, so the gesture only ever asks for a further page.
        lv_sl_pullrefresh.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
        lv_sl_pullrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = Utils.getLabelTime(SignlistActivity.this);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Incremented before the request so that packdata sends the next page.
                pageNum++;
                new GetDataTask().execute();
            }
        });
        lv_sl_pullrefresh.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // The saved position lets parseData scroll back after it installs a new adapter,
                // since the list would otherwise start again at the top.
                position = lv_sl.getFirstVisiblePosition();
            }
        });
    }

    private void getlist() {
        // The body is built by packdata at call time, so it carries the current pageNum.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, packdata(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    parseData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // The tag is what lets cancelAll in onDestroy and in the tab switches drop this request.
        jsonRequest.setTag(SignlistActivity.this);
        DHCCApp.getRequestQueue().add(jsonRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DHCCApp.getRequestQueue().cancelAll(SignlistActivity.this);
    }

    private void parseData(JSONObject data) throws JSONException {
        JSONArray jsonArray;
        Log.e("data", data.toString());
        // Each response replaces the rows instead of adding to them, once it reports no rows or
        // is read in full.
        try {
            // A returncode of 1 shows the empty view and clears the rows, and 0 loads rows; any
            // other value changes nothing.
            if (data.getInt("returncode") == 1) {
                noinfo.setVisibility(View.VISIBLE);
                // The list is told the rows are gone, e.g. on a tab without records.
                infoList.clear();
                lv_sl.setAdapter(new KaoQinAdapter(infoList, getApplicationContext()));
            } else if (data.getInt("returncode") == 0) {
                noinfo.setVisibility(View.GONE);
                jsonArray = data.getJSONArray("daya");
                ArrayList<KaoQinInfo> newList = new ArrayList<KaoQinInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String add_time = jsonArray.getJSONObject(i).getString("add_time");
                    String singntime = jsonArray.getJSONObject(i).getString("singntime");
                    String signinflag = jsonArray.getJSONObject(i).getString("signinflag");
                    String address = jsonArray.getJSONObject(i).getString("address");
                    KaoQinInfo info = new KaoQinInfo(add_time, singntime, signinflag, address);
                    newList.add(info);
                }
                infoList.clear();
                infoList.addAll(newList);
                KaoQinAdapter adapter = new KaoQinAdapter(infoList, getApplicationContext());
                lv_sl.setAdapter(adapter);
                // Restores the row saved by the last-item listener; position stays 0 until that
                // listener first runs.
                lv_sl.setSelection(position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject packdata() {
        JSONObject bodyData = new JSONObject();
        try {
            // The user's identity is read from the application object on each request.
            bodyData.put("user_name", DHCCApp.getUserName());
            bodyData.put("user_id", DHCCApp.getUserid());
            bodyData.put("role_id", DHCCApp.getRoleid());
            bodyData.put("page_num", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyData;
    }

    /**
     * 请求后台数据
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {
            // This only queues the request, and Volley delivers the response on the main thread,
            // so onPostExecute closes the refresh indicator before the rows arrive.
            getlist();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            lv_sl_pullrefresh.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    private void ChangeTitle(int current) {
        // Selecting the current tab again does nothing. For a switch from 0 to 1, tvs[1] gets
        // dw1[1] with white text, tvs[0] gets dw2[0] with black text, and current becomes 1.
        if (current == this.current) {
            return;
        } else {
            tvs[current].setBackground(getResources().getDrawable(dw1[current]));
            tvs[current].setTextColor(getResources().getColor(R.color.white));
            tvs[this.current].setBackground(getResources().getDrawable(dw2[this.current]));
            tvs[this.current].setTextColor(getResources().getColor(R.color.black));
            this.current = current;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backsl:
                finish();
                break;
            case R.id.tv_sign_in:
                isSign = 0;
                // Pending requests are cancelled first, so a late response for the other tab
                // cannot overwrite this tab's rows.
                DHCCApp.getRequestQueue().cancelAll(SignlistActivity.this);
                url = Constants.getURL_SIGNLIST();
                getlist();
                ChangeTitle(0);
                break;
            case R.id.tv_sign_out:
                isSign = 1;
                DHCCApp.getRequestQueue().cancelAll(SignlistActivity.this);
                url = Constants.getURL_SIGNOUTLIST();
                getlist();
                ChangeTitle(1);
                break;
            case R.id.tv_moshi:
                // With no rows loaded, the button shows a message for the selected tab and does
                // not open the calendar.
                if (infoList.size() == 0) {
                    switch (isSign) {
                        case 0:
                            T.showShort(SignlistActivity.this, "还没有签到数据");
                            return;
                        case 1:
                            T.showShort(SignlistActivity.this, "还没有签退数据");
                            return;
                        default:
                            return;
                    }
                }
                Intent intent = new Intent(SignlistActivity.this, KQbyCalendarActivity.class);
                // putParcelableArrayListExtra requires KaoQinInfo to be Parcelable; the calendar
                // screen gets the rows under "list" and the tab under "isSign".
                intent.putParcelableArrayListExtra("list", infoList);
                intent.putExtra("isSign", isSign);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
}
