/*
 * Shows a paged, pull-to-refresh list of logistics records loaded by a Volley POST, and detects
 * when paging has run out. initView picks the endpoint and adapter mode from the intent extras
 * BarCodeNum, isMW, isJsy and status. Pull-down resets pageNum, isLast and oldDataLength and
 * refetches. Pull-up advances pageNum, or, once isLast is set, shows the listbottom footer and
 * disables further pull-up. Every fetch goes through logistequimanage, whose response handler
 * replaces logisticalInfoList with the returned page and sets isLast when a page has the same
 * length as the one before; the scroll listener reads isLast to show or hide the footer.
 */
package com.fenrivan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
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
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticalJxsActivity extends Activity implements View.OnClickListener {
    private List<LogisticalInfo> logisticalInfoList = new ArrayList<LogisticalInfo>();
    private TextView tv_title;
    private int pageNum = 1;
    /**
     * Length of the last page whose size differed from the page before it; each new page is
     * compared with it to decide isLast. Pull-down and onResume reset it to 0.
     */
    private int oldDataLength;
    /**
     * Length of the latest parsed page; it is only copied into oldDataLength.
     */
    private int dataLength;
    private Constants Constants = new Constants();
    private PullToRefreshListView mPullRefreshListView;
    protected LogisticalAdapter mAdapter;
    private ListView actualListView;
    /**
     * Default endpoint, used when there is no BarCodeNum and chosen again explicitly in the final
     * barcode branch.
     */
    private String url = Constants.getURL_LOGISTEQUIMANAGE();
    private RelativeLayout rl_url_loser;
    private RelativeLayout listbottom;
    private RelativeLayout noinfo;
    private Intent intent;
    /**
     * Defaults to empty, so VouNo is present in every request body, even for the plain list.
     */
    private String BarCodeNum = "";
    /**
     * Set to true in the response handler, after which pull-up stops fetching until a pull-down
     * resets it.
     */
    private boolean isLast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistical_jxs);
        // Requests coarse and fine location with request code 0 before the views are built. The
        // list fetch in this class does not depend on the answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        initView();
    }

    private void initView() {
        intent = getIntent();
        listbottom = (RelativeLayout) findViewById(R.id.listbottom);
        rl_url_loser = (RelativeLayout) findViewById(R.id.rl_url_loser);
        noinfo = (RelativeLayout) findViewById(R.id.fl_logistical);
        tv_title = (TextView) findViewById(R.id.tv_wlTitle);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_cxjz).setOnClickListener(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_logistical_pullrefresh);
        // BOTH lets pull-down and pull-up trigger loads. Pull-down returns to page 1, pull-up
        // advances pageNum.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(OnRefreshListener);
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setOnItemClickListener(OnItemClickListener);
        // Scroll events drive the end-of-list footer through ScrollListener.
        mPullRefreshListView.setOnScrollListener(ScrollListener);
        // With a barcode, isMW selects the BYMENWEI endpoint. Otherwise isJsy selects the detail
        // endpoint with an adapter mode chosen by status, and the remaining case uses the general
        // endpoint with the plain adapter. Without BarCodeNum, the field's default url and the
        // plain adapter apply.
        if (intent.getStringExtra("BarCodeNum") != null) {
            BarCodeNum = intent.getStringExtra("BarCodeNum");
            if (intent.getIntExtra("isMW", 0) == 1) {
                url = Constants.getURL_GETXLOGISTEQUIMANAGEBYMENWEI();
                mAdapter = new LogisticalAdapter(logisticalInfoList, this, 1, true, "", 0);
            } else if (intent.getIntExtra("isJsy", 0) == 1) {
                url = Constants.getURL_LOGISTEQUIMANAGEDETAIL();
                if (intent.getStringExtra("status").equals("确认发货")) {
                    mAdapter = new LogisticalAdapter(logisticalInfoList, this, 1, false, "确认发货",
                            intent.getIntExtra("chumenid", 0));
                } else if (intent.getStringExtra("status").equals("确认到货")) {
                    mAdapter = new LogisticalAdapter(logisticalInfoList, this, 1, false, "确认到货",
                            intent.getIntExtra("chumenid", 0));
                }
            } else {
                url = Constants.getURL_LOGISTEQUIMANAGE();
                mAdapter = new LogisticalAdapter(logisticalInfoList, this, 0, false, "", 0);
            }
        } else {
            mAdapter = new LogisticalAdapter(logisticalInfoList, this, 0, false, "", 0);
        }
        actualListView.setAdapter(mAdapter);
    }

    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int p, long arg3) {
            Intent intent = new Intent().setClass(LogisticalJxsActivity.this, WLOderActivity.class);
            // positions are shifted by one for the pull-to-refresh header
            intent.putExtra("MastId", "" + logisticalInfoList.get(p - 1).id);
            // The record's Equi_code is passed as the VouNo extra, alongside its id as MastId.
            intent.putExtra("VouNo", logisticalInfoList.get(p - 1).Equi_code);
            startActivity(intent);
        }
    };

    private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when the last adapter row, header and footer included, is on screen; for
            // example, 4 visible rows starting at 8 out of 12 give 8 + 4 = 12. The footer appears
            // only there and only once isLast is set, and any scroll away from the end hides it.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if (isLast) {
                    listbottom.setVisibility(View.VISIBLE);
                }
            } else {
                listbottom.setVisibility(View.GONE);
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> OnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = Utils.getLabelTime(LogisticalJxsActivity.this);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Clearing isLast and oldDataLength lets last-page detection start over. Restoring
            // BOTH re-enables the pull-up that the last-page branch below turns off.
            pageNum = 1;
            isLast = false;
            oldDataLength = 0;
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            new GetDataTask().execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            if (isLast) {
                listbottom.setVisibility(View.VISIBLE);
                // PULL_FROM_START stops further pull-up attempts until a pull-down restores BOTH.
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // No fetch runs on this path, so nothing else would close the refresh indicator;
                // it is closed here after one second.
                mPullRefreshListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }, 1000);

                return;
            }
            // Advances before the delayed fetch, and the response replaces the list with that
            // page.
            pageNum++;
            new GetDataTask().execute();
        }
    };

    @Override
    protected void onResume() {
        oldDataLength = 0;// a reload of the same page is no last page
        // Refetches with whatever pageNum currently holds, so returning to this screen reloads the
        // page last requested.
        logistequimanage();
        super.onResume();
    }

    private void logistequimanage() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, usedDataByLogist(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        rl_url_loser.setVisibility(View.GONE);
                        logisticalInfoList.clear();
                        // Notifying right after clearing keeps the adapter in step with the
                        // emptied list, even if parsing below throws before the second notify.
                        mAdapter.notifyDataSetChanged();
                        try {
                            // A returncode of 1 means no data: the empty-state layout shows, and
                            // for barcode launches a short toast asks for a shipped logistics
                            // barcode to be scanned. isLast is left unchanged in this branch.
                            if (response.getInt("returncode") == 1) {
                                noinfo.setVisibility(View.VISIBLE);
                                if (intent.getStringExtra("BarCodeNum") != null) {
                                    T.showShort(LogisticalJxsActivity.this, "请扫描已发货物流条码");
                                }
                            } else {
                                noinfo.setVisibility(View.GONE);
                                // Records come under the key "daya". A missing key or field throws
                                // JSONException, which is only printed, so the rows added before
                                // it stay and isLast is not updated.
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
                                tv_title.setText("物流信息列表(" + logisticalInfoList.size() + ")");
                                mAdapter.notifyDataSetChanged();
                                // The footer is hidden on each successful page. The scroll
                                // listener shows it again once isLast is set and the end of the
                                // list is visible.
                                listbottom.setVisibility(View.GONE);
                                dataLength = jsonArray.length();
                                // With oldDataLength at 0 after a reset: page 1 returns 10 rows,
                                // 10 differs from 0, so oldDataLength becomes 10. Page 2 also
                                // returns 10, which matches, so isLast becomes true and the next
                                // pull-up stops. A page of 7 after 10 only updates oldDataLength
                                // to 7. An empty page right after a reset matches 0 and sets
                                // isLast at once.
                                if (oldDataLength == jsonArray.length()) {
                                    isLast = true;
                                } else {
                                    oldDataLength = dataLength;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try, so the whole response is logged at error level
                        // whether parsing succeeded or not.
                        Log.e("logistequimanage", "" + response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Shows the network-failure layout. The list keeps its previous rows
                        // because nothing is cleared on error.
                        rl_url_loser.setVisibility(View.VISIBLE);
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
        // Logs each request body at error level as it is built.
        Log.e("shouhuo", jsonObject.toString());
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
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            logistequimanage();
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
                Utils.printToast(LogisticalJxsActivity.this, "重新加载");
                // Reloads with the current pageNum and leaves isLast and oldDataLength as they
                // are.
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
