/*
 * Shows a pull-to-refresh list of logistics records fetched from a server by a Volley POST.
 * initView uses the launching intent to pick the endpoint and adapter mode: with a BarCodeNum
 * extra it queries the detail URL for that code, otherwise the general list URL. Every fetch goes
 * through logistequiManage, which builds its body from pageNum and app-wide user data, clears
 * logisticalInfoList and refills it from the response. onResume, the pull-up gesture and the
 * reload button all end in that fetch, the last two after a two-second GetDataTask delay, and
 * onStop cancels any requests still queued under this activity's tag.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.adapter.LogisticalAdapter;
import com.fenrivan.bean.LogisticalInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticalJsyActivity extends Activity implements View.OnClickListener {
    private List<LogisticalInfo> logisticalInfoList = new ArrayList<LogisticalInfo>();
    private TextView tv_title;
    /**
     * Starts at 1 and is only incremented, once per pull-up. It is sent as page_num on every
     * request.
     */
    private int pageNum = 1;
    /**
     * Field initializers run in declaration order, so this instance already exists when url below
     * is initialized from it. Inside this class, Constants.x resolves to this field.
     */
    private Constants Constants = new Constants();
    /**
     * Stays null unless the intent supplies BarCodeNum. When it is null, org.json's put removes
     * the VouNo key instead of sending a value.
     */
    private String BarCodeNum;
    private PullToRefreshListView mPullRefreshListView;
    protected LogisticalAdapter mAdapter;
    private ListView actualListView;
    /**
     * Default endpoint, kept when the intent carries no BarCodeNum.
     */
    private String url = Constants.getURL_LOGISTEQUIMANAGE();
    private RelativeLayout rl_url_loser, noinfo;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistical_jsy);
        initView();
    }

    private void initView() {
        intent = getIntent();
        rl_url_loser = (RelativeLayout) findViewById(R.id.rl_url_loser);
        noinfo = (RelativeLayout) findViewById(R.id.fl_logistical);
        tv_title = (TextView) findViewById(R.id.tv_wlTitle);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_cxjz).setOnClickListener(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_logistical_pullrefresh);
        // Only a pull-up at the end of the list triggers onRefresh; this screen has no pull-down
        // path.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(OnRefreshListener);
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setOnItemClickListener(OnItemClickListener);
        // isMW is checked before status, so it wins when both are present. Otherwise status picks
        // confirm-shipment or confirm-arrival mode, with chumenid defaulting to 0. The adapter
        // gets 1 in these barcode branches and 0 in the plain-list branch below.
        if (intent.getStringExtra("BarCodeNum") != null) {
            url = Constants.getURL_LOGISTEQUIMANAGEDETAIL();
            BarCodeNum = intent.getStringExtra("BarCodeNum");
            if (intent.getIntExtra("isMW", 0) == 1) {
                mAdapter = new LogisticalAdapter(logisticalInfoList, this, 1, true, "", 0);
            } else if (intent.getStringExtra("status").equals("确认发货")) {
                mAdapter = new LogisticalAdapter(logisticalInfoList, this, 1, false, "确认发货",
                        intent.getIntExtra("chumenid", 0));
            } else if (intent.getStringExtra("status").equals("确认到货")) {
                mAdapter = new LogisticalAdapter(logisticalInfoList, this, 1, false, "确认到货",
                        intent.getIntExtra("chumenid", 0));
            }
        } else {
            mAdapter = new LogisticalAdapter(logisticalInfoList, this, 0, false, "", 0);
        }
        actualListView.setAdapter(mAdapter);
    }

    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int p, long arg3) {
            Intent intent = new Intent().setClass(LogisticalJsyActivity.this, WLOderActivity.class);
            // positions are shifted by one for the pull-to-refresh header
            intent.putExtra("MastId", "" + logisticalInfoList.get(p - 1).id);
            startActivity(intent);
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> OnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = Utils.getLabelTime(LogisticalJsyActivity.this);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // pageNum advances before the delayed fetch, so the request built after the delay asks
            // for the next page. The response replaces the list rather than appending to it.
            pageNum++;
            new GetDataTask().execute();
        }
    };

    @Override
    protected void onResume() {
        // Fetches on every return to the foreground, including the first one after onCreate, using
        // whatever pageNum currently holds.
        logistequiManage();
        super.onResume();
    }

    private void logistequiManage() {
        // usedDataByLogist() is evaluated here, so the body captures pageNum and BarCodeNum at the
        // moment the request is built.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, usedDataByLogist(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        rl_url_loser.setVisibility(View.GONE);
                        // Cleared before parsing so that each response replaces the shown rows and
                        // never extends them.
                        logisticalInfoList.clear();
                        try {
                            // A returncode of 1 is treated as no data: the empty-state layout
                            // shows and the adapter is told the list is now empty.
                            if (response.getInt("returncode") == 1) {
                                noinfo.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                noinfo.setVisibility(View.GONE);
                                // Records come under the key "daya". A missing key or field throws
                                // JSONException, which is only printed, and any rows added before
                                // it stay in the list.
                                JSONArray jsonArray = response.getJSONArray("daya");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String VouNo = jsonArray.getJSONObject(i).getString("VouNo");
                                    String ArriUnitName = jsonArray.getJSONObject(i).getString("ArriUnitName");
                                    String ArriProvName = jsonArray.getJSONObject(i).getString("ArriProvName");
                                    String RealSendDate = jsonArray.getJSONObject(i).getString("RealSendDate");
                                    String PreArriDate = jsonArray.getJSONObject(i).getString("PreArriDate");
                                    String LogistStatusName = jsonArray.getJSONObject(i).getString("LogistStatusName");
                                    int id = jsonArray.getJSONObject(i).getInt("Id");
                                    int chumencount = jsonArray.getJSONObject(i).getInt("chumencount");

                                    LogisticalInfo logistical = new LogisticalInfo(id, chumencount, VouNo,
                                            ArriUnitName, ArriProvName, RealSendDate, PreArriDate, LogistStatusName);
                                    logisticalInfoList.add(logistical);
                                }
                                // The title count is the list size after this page; for example,
                                // 10 records give "(10)".
                                tv_title.setText("物流信息列表(" + logisticalInfoList.size() + ")");
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows the network-failure layout. The list keeps its previous contents
                        // because nothing is cleared on error.
                        rl_url_loser.setVisibility(View.VISIBLE);
                        error.printStackTrace();
                    }
                });
        // The tag lets onStop cancel this request through cancelAll(this).
        jsonObjectRequest.setTag(this);
        DHCCApp.getRequestQueue().add(jsonObjectRequest);
    }

    private JSONObject usedDataByLogist() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("VouNo", BarCodeNum);
            jsonObject.put("user_id", DHCCApp.getUserid());
            // The status id is fixed at 2 for every request from this screen.
            jsonObject.put("LogistStatusId", 2);
            jsonObject.put("page_num", pageNum);
            jsonObject.put("depot_id", DHCCApp.getDepot_id());
            jsonObject.put("role_id", DHCCApp.getRoleid());
            jsonObject.put("iswarehouse", DHCCApp.getIswarehouse());
            jsonObject.put("shouhuo", DHCCApp.getShouhuo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Waits two seconds off the main thread, then on the main thread queues a fetch and closes the
     * refresh indicator. onRefreshComplete runs as soon as the request is queued, not when its
     * response arrives.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupt just ends the wait early, and the fetch still runs.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            logistequiManage();
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_cxjz:
                Utils.printToast(LogisticalJsyActivity.this, "重新加载");
                // Reloads with the current pageNum; a reload does not change the page.
                new GetDataTask().execute();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops requests tagged with this activity that are queued or in flight, so their
        // listeners do not touch views after the screen stops. onResume issues a fresh request.
        DHCCApp.getRequestQueue().cancelAll(this);
    }
}
