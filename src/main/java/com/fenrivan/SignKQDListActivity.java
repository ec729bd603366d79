/*
 * Shows a paged, pull-to-refresh list of sign-in setting entries from a server, each with an id,
 * department, address and on- and off-work times, and lets a long press delete one. getKQDSet is
 * the one loader. It runs from onCreate, from each refresh gesture after GetDataTask's two-second
 * wait, and after each successful delete, and every response replaces infoList and the adapter.
 * The paging state lives in pageNum, oldDataLength and isLast: a pull-up advances pageNum, a
 * pull-down resets all three, and the loader sets isLast once a response's row count equals the
 * previous one, which then closes pull-up and shows the listbottom footer.
 */
package com.fenrivan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenrivan.adapter.KQDdapter;
import com.fenrivan.bean.KQDInfo;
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

public class SignKQDListActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView lv_kqdlb;
    private RelativeLayout noinfo, listbottom;
    /**
     * dataLength holds the latest response's row count and oldDataLength the count the next
     * response is compared with; pageNum is the 1-based page sent as page_num.
     */
    private int dataLength, oldDataLength, pageNum = 1;
    /**
     * Rebuilt on every successful load rather than updated in place.
     */
    protected com.fenrivan.adapter.KQDdapter adapter;
    private List<KQDInfo> infoList = new ArrayList<KQDInfo>();
    /**
     * The field shadows the Constants class, so every Constants.getUrl_... call in this class goes
     * through this instance.
     */
    private Constants Constants = new Constants();
    /**
     * Set only by the loader when paging ends and cleared only by a pull-down.
     */
    private boolean isLast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_kqdlist);
        initView();
        // The first load sends page 1 with oldDataLength 0, so it sets isLast only if the server
        // returns an empty row array.
        getKQDSet();
    }

    private void initView() {
        listbottom = (RelativeLayout) findViewById(R.id.listbottom);
        noinfo = (RelativeLayout) findViewById(R.id.noinfo);
        lv_kqdlb = (PullToRefreshListView) findViewById(R.id.lv_kqdlb);
        lv_kqdlb.getRefreshableView().setOnItemLongClickListener(ItemLongClickListener);
        // BOTH allows pull-down and pull-up; it is narrowed to PULL_FROM_START when paging ends
        // and restored by the next pull-down.
        lv_kqdlb.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        lv_kqdlb.setOnRefreshListener(OnRefreshListener);
        lv_kqdlb.setOnScrollListener(ScrollListener);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * 长点击事件监听
     */
    private AdapterView.OnItemLongClickListener ItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long arg3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SignKQDListActivity.this);
            builder.setMessage("删除考勤点");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    new Utils.postPackeddata(Constants.getUrl_deleteSigninsetting(), DHCCApp.getRequestQueue()) {
                        @Override
                        public JSONObject usedData() {
                            JSONObject bodyData = new JSONObject();
                            try {
                                // The list position is one ahead of the data index, so a long
                                // press at position 3 deletes infoList entry 2. The entry is read
                                // when the body is built, so it comes from infoList as it stands
                                // at confirmation time.
                                bodyData.put("signinid", infoList.get(position - 1).id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return bodyData;
                        }

                        @Override
                        public void praseData(JSONObject data) {
                            try {
                                if (data.getInt("returncode") == 0) {
                                    T.showShort(SignKQDListActivity.this, "考勤点删除成功");
                                    // On success the list is reloaded with the current pageNum,
                                    // which replaces the shown rows. The reload is no new page, so
                                    // its count must not end the paging.
                                    oldDataLength = 0;
                                    getKQDSet();
                                } else {
                                    T.showShort(SignKQDListActivity.this, "考勤点删除失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }.start();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.cancel();
                }
            });
            builder.create().show();
            // Returning false reports the long click as not consumed.
            return false;
        }
    };

    /**
     * listview滑动监听
     */
    private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)

        {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)

        {
            // At the bottom the footer is shown only when isLast is set and is otherwise left as
            // it was; anywhere else it is hidden.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if (isLast)
                    listbottom.setVisibility(View.VISIBLE);
            } else {
                listbottom.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 下拉刷新监听事件
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> OnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = Utils.getLabelTime(SignKQDListActivity.this);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // A pull-down reloads from the first page and restarts paging.
            pageNum = 1;
            isLast = false;
            oldDataLength = 0;
            // Pull-up has to be switched back on here, because reaching the end turned it off.
            lv_kqdlb.setMode(PullToRefreshBase.Mode.BOTH);
            new GetDataTask().execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Once the end is reached, a pull-up shows the footer, and the mode change stops
            // further pull-ups. The refreshing state is closed at once and then closed again after
            // 1000 ms.
            if (isLast) {
                listbottom.setVisibility(View.VISIBLE);
                lv_kqdlb.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                lv_kqdlb.onRefreshComplete();
                lv_kqdlb.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        lv_kqdlb.onRefreshComplete();
                    }
                }, 1000);
            } else {
                // Each pull-up asks for the next page, and the loader replaces the shown rows with
                // that response.
                pageNum++;
                new GetDataTask().execute();
            }
        }
    };

    /**
     * 异步等待后在onPostExecute中重新获取数据并结束刷新
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {

            try {
                // The background step only waits; the request itself is started afterwards on the
                // main thread in onPostExecute.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // getKQDSet only queues the request, so the refresh indicator closes before the
            // response arrives.
            getKQDSet();
            // Call onRefreshComplete when the list has been refreshed.
            lv_kqdlb.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * 获取考勤点信息列表
     */
    private void getKQDSet() {
        new Utils.postPackeddata(Constants.getUrl_getSigninsetting(), DHCCApp.getRequestQueue()) {

            @Override
            public JSONObject usedData() {
                JSONObject bodyData = new JSONObject();
                try {
                    // pageNum is read when the body is built, so any change made before start() is
                    // sent.
                    bodyData.put("page_num", pageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return bodyData;
            }

            @Override
            public void praseData(JSONObject data) {
                // The rows already held are replaced only when a response reports no data or is
                // parsed in full.
                JSONArray jsonArray;
                try {
                    // A returncode of 1 shows the empty view and clears the rows, and 0 loads
                    // rows; any other value changes nothing.
                    if (data.getInt("returncode") == 1) {
                        noinfo.setVisibility(View.VISIBLE);
                        // The list is told the rows are gone, e.g. after the last point is deleted.
                        infoList.clear();
                        lv_kqdlb.setAdapter(new KQDdapter(infoList, getApplicationContext()));
                    } else if (data.getInt("returncode") == 0) {
                        noinfo.setVisibility(View.GONE);
                        jsonArray = data.getJSONArray("daya");
                        List<KQDInfo> newList = new ArrayList<KQDInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = jsonArray.getJSONObject(i).getString("id");
                            String netname = jsonArray.getJSONObject(i).getString("netname");
                            String deptid = jsonArray.getJSONObject(i).getString("deptid");
                            String add_time = jsonArray.getJSONObject(i).getString("add_time");
                            String address = jsonArray.getJSONObject(i).getString("address");
                            String deptname = jsonArray.getJSONObject(i).getString("deptname");
                            String onworktime = jsonArray.getJSONObject(i).getString("onworktime");
                            String offworktime = jsonArray.getJSONObject(i).getString("offworktime");
                            KQDInfo info = new KQDInfo(id, netname, add_time, deptid, address, deptname, onworktime, offworktime);
                            newList.add(info);
                        }
                        infoList.clear();
                        infoList.addAll(newList);
                        adapter = new KQDdapter(infoList, getApplicationContext());
                        lv_kqdlb.setAdapter(adapter);
                        dataLength = jsonArray.length();
                        // Paging ends when two responses in a row carry the same number of rows.
                        // For example, page 1 with 10 rows stores oldDataLength 10. If page 2 also
                        // returns 10, isLast becomes true, while 15 rows would store 15 and keep
                        // paging open.
                        if (oldDataLength == jsonArray.length()) {
                            isLast = true;
                        } else {
                            oldDataLength = dataLength;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the queued Volley requests tagged with this activity, so their responses are not
        // delivered after the screen stops.
        DHCCApp.getRequestQueue().cancelAll(SignKQDListActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
