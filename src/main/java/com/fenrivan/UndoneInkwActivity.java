/*
 * Lists location rows (whcode, product name and number, tuhao, id) fetched page by page from one
 * of two server endpoints, chosen by the "father" extra: "undone" uses the join-warehouse URL and
 * "fuwujian" the service-part URL. onCreate reads the launching intent through initView and loads
 * the first page. Pull-down reloads page 1, and pull-up asks for the next page, each after a
 * two-second GetDataTask delay. The fields pageNum, oldDataLength and isLast are shared by both
 * loaders, the refresh listener and the scroll listener, and together decide when pull-up stops
 * and the bottom footer appears. Tapping a row opens UndoneInActivity for that location and closes
 * this screen.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenrivan.adapter.CurrentLibAdapter;
import com.fenrivan.bean.CurrentLibInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UndoneInkwActivity extends Activity implements View.OnClickListener {
    /**
     * Assigned from getIntent in initView and read for the "father" extra by onCreate and
     * GetDataTask; onItemClick overwrites it with the outgoing intent, but finish follows straight
     * after.
     */
    protected Intent intent;
    private PullToRefreshListView lv_rkkw;
    private Constants Constants = new Constants();
    private RelativeLayout rl_rkkw_noinfo;  //未完成入库库位无数据
    /**
     * Read from the "type" extra with default 0 and passed on when a row is tapped, where it also
     * picks the "father" value for the next screen.
     */
    private int type;//待入库库位type=0,服务件type=1
    /**
     * Sent as page_num. It starts at 1, is reset to 1 on pull-down, and rises by one on each
     * pull-up while isLast is false.
     */
    private int pageNum = 1;
    /**
     * Holds only the rows of the latest response, because each successful parse clears it first;
     * the adapter and the tap handler both index into it.
     */
    private List<CurrentLibInfo> infoList = new ArrayList<CurrentLibInfo>();
    /**
     * Row count of the latest response; oldDataLength below keeps the count of the previous one
     * and is zeroed on pull-down.
     */
    private int dataLength;
    private int oldDataLength;
    private boolean isLast = false; //防止列表到底部后多次刷新同一页数据
    /**
     * Footer that marks the end of the data; the scroll and pull-up listeners show it only once
     * isLast is true.
     */
    private RelativeLayout listbottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undone_inkw);

        // initView must run first, since it assigns the intent field that the next line reads.
        initView();
        // A missing "father" extra, or any other value, loads nothing and leaves the list empty.
        if(!TextUtils.isEmpty(intent.getStringExtra("father"))&&intent.getStringExtra("father").equals("undone")){
            getRKKWData();
        }else if(!TextUtils.isEmpty(intent.getStringExtra("father"))&&intent.getStringExtra("father").equals("fuwujian")){
        	getFWJRKKWData();
        }
    }
    
    /**
     * 初始化控件
     */
    private void initView() {
        intent = getIntent();
        type = intent.getIntExtra("type", 0);
        listbottom = (RelativeLayout) this.findViewById(R.id.listbottom);

        lv_rkkw = (PullToRefreshListView) findViewById(R.id.lv_rkkw);
        rl_rkkw_noinfo = (RelativeLayout) findViewById(R.id.rl_rkkw_noinfo);
        findViewById(R.id.back_rkkw).setOnClickListener(this);
        lv_rkkw.setOnItemClickListener(ItemClickListener);
        // BOTH lets the user pull in either direction. Pull-down reloads page 1; pull-up advances pageNum.
        lv_rkkw.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        lv_rkkw.setOnRefreshListener(OnRefreshListener);
        lv_rkkw.setOnScrollListener(ScrollListener);
    }

    
    
    private void getFWJRKKWData() {
        // usedData builds the request body and praseData handles the reply; page_num takes
        // whatever pageNum holds when usedData runs.
        new Utils.postPackeddata(Constants.getURL_GET_FUWUJIAN_WAREHOUSE(), DHCCApp.getRequestQueue()) {
            @Override
            public JSONObject usedData() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("user_id", DHCCApp.getUserid());
                    obj.put("user_name", DHCCApp.getUserName());
                    obj.put("warehouse", DHCCApp.getWarehouse());
                    obj.put("role_id", DHCCApp.getRoleid());
                    obj.put("page_num", pageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("getjoinwarehouse", obj.toString());
                return obj;
            }

            @Override
            public void praseData(JSONObject datajson) {
                try {
                    // Code 0 carries the rows under "daya"; code 1 shows the empty panel but
                    // leaves the current rows in place; any other code changes nothing.
                    int returncode = datajson.getInt("returncode");
                    switch (returncode) {
                        case 0:

                            infoList.clear();
                            rl_rkkw_noinfo.setVisibility(View.GONE);
                            JSONArray jsonarray = datajson.getJSONArray("daya");

                            infoList.clear();
                            // A row that lacks one of the five keys throws JSONException, which
                            // the catch below logs. Rows parsed before it stay in infoList and on
                            // screen, and the isLast check is skipped for that response.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                String whcode = jsonarray
                                        .getJSONObject(i)
                                        .getString("whcode");
                                String id = jsonarray.getJSONObject(
                                        i).getString("id");
                                String product_name = jsonarray
                                        .getJSONObject(i).getString("product_name");
                                String product_num = jsonarray
                                        .getJSONObject(i).getString("product_num");
                                String tuhao = jsonarray.getJSONObject(i)
                                        .getString("tuhao");

                                CurrentLibInfo info = new CurrentLibInfo(tuhao,
                                        product_name, product_num, whcode, id);
                                infoList.add(info);
                                CurrentLibAdapter currentLibAdapter = new CurrentLibAdapter(UndoneInkwActivity.this, infoList);
                                lv_rkkw.setAdapter(currentLibAdapter);
                            }
                            // A page counts as the last one when it has the same number of rows as
                            // the page before. For example, if page 1 has 10 rows and page 2 also
                            // has 10, isLast becomes true. Because oldDataLength starts at 0, an
                            // empty first page sets isLast at once. Only a pull-down resets
                            // isLast to false.
                            dataLength = jsonarray.length();
                            if (oldDataLength == jsonarray.length()) {
                                isLast = true;
                            } else {
                                oldDataLength = dataLength;
                            }
                            break;
                        case 1:
                            rl_rkkw_noinfo.setVisibility(View.VISIBLE);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }
    
    /**
     * 从服务器读取数据
     */
    private void getRKKWData() {

        // Same request and parsing as getFWJRKKWData but against the join-warehouse endpoint; the
        // isLast rule described there applies here too.
        new Utils.postPackeddata(Constants.getURL_GETJOINWAREHOUSE(),
                DHCCApp.getRequestQueue()) {
            @Override
            public JSONObject usedData() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("user_id", DHCCApp.getUserid());
                    obj.put("user_name", DHCCApp.getUserName());
                    obj.put("warehouse", DHCCApp.getWarehouse());
                    obj.put("role_id", DHCCApp.getRoleid());
                    obj.put("page_num", pageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("getjoinwarehouse", obj.toString());
                return obj;
            }

            @Override
            public void praseData(JSONObject datajson) {
                try {
                    int returncode = datajson.getInt("returncode");
                    switch (returncode) {
                        case 0:

                            infoList.clear();
                            rl_rkkw_noinfo.setVisibility(View.GONE);
                            JSONArray jsonarray = datajson.getJSONArray("daya");

                            infoList.clear();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                String whcode = jsonarray
                                        .getJSONObject(i)
                                        .getString("whcode");
                                String id = jsonarray.getJSONObject(
                                        i).getString("id");
                                String product_name = jsonarray
                                        .getJSONObject(i).getString("product_name");
                                String product_num = jsonarray
                                        .getJSONObject(i).getString("product_num");
                                String tuhao = jsonarray.getJSONObject(i)
                                        .getString("tuhao");

                                CurrentLibInfo info = new CurrentLibInfo(tuhao,
                                        product_name, product_num, whcode, id);
                                infoList.add(info);
                                CurrentLibAdapter currentLibAdapter = new CurrentLibAdapter(UndoneInkwActivity.this, infoList);
                                lv_rkkw.setAdapter(currentLibAdapter);
                            }
                            dataLength = jsonarray.length();
                            if (oldDataLength == jsonarray.length()) {
                                isLast = true;
                            } else {
                                oldDataLength = dataLength;
                            }
                            break;
                        case 1:
                            rl_rkkw_noinfo.setVisibility(View.VISIBLE);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.start();

    }

    /**
     * 点击条目监听
     */
    private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        	intent = new Intent(UndoneInkwActivity.this, UndoneInActivity.class);
            // Only types 0 and 1 set "father"; any other type starts UndoneInActivity without it.
            switch (type) {
                case 0:
                	intent.putExtra("father", "undone");
                    break;
                case 1:
                	intent.putExtra("father", "fuwujian");
                    break;
            }
            intent.putExtra("type", type); // Back from UndoneInActivity brings it here again
            // The pull-to-refresh list puts one header row before the data, so position - 1 is the
            // infoList index: tapping the first data row gives position 1 and index 0.
            intent.putExtra("whcode", infoList.get(position - 1).whcode);
            intent.putExtra("product_name",
                    infoList.get(position - 1).product_name);
            // Parsed with Integer.valueOf, so text that is not a decimal int throws
            // NumberFormatException out of the click handler.
            intent.putExtra("join_id", Integer.valueOf(infoList.get(position - 1).here_depot_id));
            startActivity(intent);
            // Finishing here removes this screen from the back stack, so it is left only through
            // the screen just started.
            finish();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the shared request queue to cancel requests tagged with this activity when the
        // screen stops.
        DHCCApp.getRequestQueue().cancelAll(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rkkw:
                finish();
                break;
        }

    }


    /**
     * list滑动监听
     */
    private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The bottom is reached when the visible rows end at the last item, for example first
            // 5 + visible 8 = total 13. The footer appears there only after isLast is set.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {  //判断是否滚动到底部
                if (isLast) {
                    listbottom.setVisibility(View.VISIBLE);
                }
            } else {
                // Scrolling away from the bottom hides the footer again, even when isLast stays
                // true.
                listbottom.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 下拉、上拉监听
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> OnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            String label = Utils.getLabelTime(UndoneInkwActivity.this);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Pulling down reloads page 1 and switches paging on again.
            pageNum = 1;
            // Zeroing oldDataLength makes the next response start a fresh count, so the first
            // reloaded page cannot match a stale length.
            isLast = false;
            oldDataLength = 0;
            // Brings back pull-up, which onPullUpToRefresh switches off with PULL_FROM_START once
            // isLast is true.
            lv_rkkw.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
            new GetDataTask().execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Once the last page is reached, pull-up is switched off and the spinner is closed
            // after one second. A pull-down switches pull-up back on.
            if (isLast) {
                listbottom.setVisibility(View.VISIBLE);
                lv_rkkw.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                lv_rkkw.postDelayed(new Runnable() {
                    public void run() {
                        lv_rkkw.onRefreshComplete();
                    }
                }, 1000);
            } else {
                // The new page number is sent only after GetDataTask finishes its delay and calls
                // the loader.
                pageNum++;
                new GetDataTask().execute();
            }
        }
    };

    /**
     * 下拉刷新数据
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // Holds the worker thread for two seconds; onPostExecute then runs on the UI
                // thread.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	// Picks the loader by the same "father" rule as onCreate, using the pageNum the
        	// refresh listener has just set.
        	if(!TextUtils.isEmpty(intent.getStringExtra("father"))&&intent.getStringExtra("father").equals("undone")){
                getRKKWData();
            }else if(!TextUtils.isEmpty(intent.getStringExtra("father"))&&intent.getStringExtra("father").equals("fuwujian")){
            	getFWJRKKWData();
            }
            
            // Call onRefreshComplete when the list has been refreshed.
            lv_rkkw.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
}
