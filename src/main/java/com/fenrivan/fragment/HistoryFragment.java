/*
 * Shows history lists from a server in one refreshable list, choosing the request URL, request
 * body, cache slot and row layout from the current role, depot id and an int mode held in flag (2,
 * 3, 4 or 5, plus a separate logistics path). Tab clicks, a search box, pull-to-refresh and
 * onResume all set flag and url first and then call getDataFromServer or getLogisticalData. Those
 * methods either reuse a cached response field (json1 to json5) or post a Volley request whose
 * reply is cached and parsed into an adapter. For the list built by setCYSData, rows can be
 * checked and then bundled through two chained server calls that end by reloading that list.
 */
package com.fenrivan.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.CysHisDetailActivity;
import com.fenrivan.DHCCApp;
import com.fenrivan.JxsShouhuoDetailActivity;
import com.fenrivan.ProductActivity;
import com.fenrivan.R;
import com.fenrivan.WlHisActivity;
import com.fenrivan.adapter.CarrierReceiptAdapter;
import com.fenrivan.adapter.LogisticalAdapter;
import com.fenrivan.bean.CarrierReceiptInfo;
import com.fenrivan.bean.LogisticalInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.ACache;
import com.fenrivan.utils.CommonUtils;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史记录fragment
 *
 */
@SuppressLint("InflateParams")
public class HistoryFragment extends Fragment implements View.OnClickListener {
    /**
     * The inner ListView of the pull-to-refresh widget; every adapter built in this class is
     * installed here.
     */
    private ListView lv;
    /**
     * Last raw response from either network path, read by the item click handler to find the
     * clicked row, so it follows whichever request answered last.
     */
    private JSONObject json;
    private CheckBox cb_cr_all;
    private RelativeLayout rl_url_loser;
    private PullToRefreshListView lv_sl_pullrefresh;
    /**
     * Tab labels indexed 0 to 2, matching ids; index i belongs to mode flag i + 2, which is how
     * ChangeTitle picks them.
     */
    private TextView[] tvs = new TextView[3];
    private TextView tv_num;
    private RelativeLayout noinfo;
    private EditText ed_result;
    private TextView tv_chaxun, tv_left, tv_jxsHis, tv_shanghu_sh;
    private View con_top, con_sh_wl, container_his_chacun;
    private int[] ids = {com.fenrivan.R.id.tv_his_in, com.fenrivan.R.id.tv_his_out,
            com.fenrivan.R.id.tv_his_wl};
    /**
     * Backgrounds that ChangeTitle applies to the newly chosen tab, indexed like tvs.
     */
    private int[] dw1 = {com.fenrivan.R.drawable.history_in1,
            com.fenrivan.R.drawable.history_out01, com.fenrivan.R.drawable.history_out01};
    /**
     * Backgrounds that ChangeTitle puts back on the tab being left, indexed like tvs.
     */
    private int[] dw2 = {com.fenrivan.R.drawable.history_in0,
            com.fenrivan.R.drawable.history_out00, com.fenrivan.R.drawable.history_out00};
    /**
     * Current mode; starts at 2 with the matching stock-in URL below, and is overwritten in init,
     * onResume, GetDataTask and onClick before each load.
     */
    private int flag = 2;
    /**
     * Index into tvs of the highlighted tab, always flag - 2 after ChangeTitle has run; 0 matches
     * the initial flag of 2.
     */
    private int current = 0;
    /**
     * First visible row saved when the last row comes into view, restored by mHandler after the
     * adapter is replaced so a reload keeps the scroll place.
     */
    private int position = 0;
    /**
     * Page number sent as page_num; pull-down resets it to 1, pull-up adds one, and other loads
     * reuse its current value.
     */
    private int pageNum = 1;
    private boolean isSelect;
    /**
     * This field's name hides the imported Constants class, so every Constants.getURL_ call below
     * goes through this instance; it must stay above url because field initializers run in textual
     * order.
     */
    private Constants Constants = new Constants();
    private String url = Constants.getURL_STOCKINHISTORY();

    private View mViewRoot;
    /**
     * Main-thread handler; message -1 carries a response whose "daya" array becomes a fresh
     * Adapter, so parseData only posts here and the list changes after parseData returns.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // parseData is the only sender of -1 and sends it only when the array is
                // non-empty.
                case -1:
                    if (msg.obj == null) {
                        return;
                    }
                    JSONObject json = (JSONObject) msg.obj;
                    try {
                        JSONArray jsa = json.getJSONArray("daya");
                        Adapter adapter = new Adapter(getActivity(), jsa);
                        lv.setAdapter(adapter);
                        // Restores the position captured by the last-item listener; with the
                        // default 0 the list starts at the top.
                        lv.setSelection(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Cached response per mode: json1 for flag 2, json2 for 3, json4 for 4, json5 for 5; non-null
     * means getDataFromServer skips the network, so code that wants fresh data nulls the slot
     * first.
     */
    JSONObject json1 = null;
    JSONObject json2 = null;
    JSONObject json4 = null;
    JSONObject json5 = null;
    /**
     * Disk cache that every response passes through before it is parsed; it is read back under the
     * same key right after put.
     */
    private ACache mCache;
    /**
     * 承运商收货记录集合
     */
    private ArrayList<CarrierReceiptInfo> carrierReceiptInfoList = new ArrayList<CarrierReceiptInfo>();

    /**
     * 保存选中的物品数据
     */
    ArrayList<CarrierReceiptInfo> myInfoList;

    /**
     * 承运商收货记录适配器
     */
    protected CarrierReceiptAdapter carrierReceiptAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init must run here, before onResume, because onResume and the listeners use the views it
        // finds.
        mViewRoot = inflater.inflate(R.layout.fragment_history, null);
        init();

        return mViewRoot;
    }

    /**
     * Finds views, wires the listeners and sets the starting mode by role; it needs mViewRoot to
     * be inflated already.
     */
    private void init() {
        mCache = ACache.get(getActivity());
        rl_url_loser = (RelativeLayout) mViewRoot
                .findViewById(R.id.rl_url_loser);
        tv_jxsHis = (TextView) mViewRoot.findViewById(R.id.tv_jxsHis);
        mViewRoot.findViewById(R.id.btn_cxjz).setOnClickListener(this);
        con_sh_wl = mViewRoot.findViewById(R.id.container_his_sh_wl);
        con_top = mViewRoot.findViewById(R.id.container_his_top);
        container_his_chacun = mViewRoot.findViewById(R.id.container_his_chacun);
        ed_result = (EditText) container_his_chacun
                .findViewById(R.id.ed_result);
        tv_chaxun = (TextView) container_his_chacun
                .findViewById(R.id.tv_chaxun);
        tv_left = (TextView) container_his_chacun.findViewById(R.id.tv_left);
        tv_shanghu_sh = (TextView) con_sh_wl
                .findViewById(R.id.tv_shanghu_sh);
        tv_chaxun.setOnClickListener(this);
        // For role id 4 the tab bar is hidden and mode 3 with the check URL is set, though
        // onResume then sets flag to 4 or 5 and its own URL for that role.
        if (DHCCApp.getRoleid() == 4) {
            con_top.setVisibility(View.GONE);
            con_sh_wl.setVisibility(View.VISIBLE);
            flag = 3;
            url = Constants.getURL_CHECK();
        } else {
            con_top.setVisibility(View.VISIBLE);
            con_sh_wl.setVisibility(View.GONE);
        }
        lv_sl_pullrefresh = (PullToRefreshListView) mViewRoot
                .findViewById(R.id.lv_his_pullrefresh);
        // The refresh widget wraps this ListView; adapters go on lv, while refresh state is
        // reported on lv_sl_pullrefresh.
        lv = lv_sl_pullrefresh.getRefreshableView();

        // BOTH enables pull-down (reload page 1) and pull-up (next page) in refreshListener.
        lv_sl_pullrefresh.setMode(PullToRefreshBase.Mode.BOTH);
        lv_sl_pullrefresh
                .setOnRefreshListener(refreshListener);


        lv_sl_pullrefresh
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // Stores the first visible row so the next adapter swap in mHandler can
                        // scroll back to it.
                        position = lv.getFirstVisiblePosition();
                    }
                });
        // Wires the three tabs; the loop bound 3 matches the length of tvs, ids, dw1 and dw2.
        for (int i = 0; i < 3; i++) {
            tvs[i] = (TextView) con_top.findViewById(ids[i]);
            tvs[i].setOnClickListener(this);
        }

        lv.setOnItemClickListener(ItemClickListener);
        lv.setTextFilterEnabled(true);

        noinfo = (RelativeLayout) mViewRoot.findViewById(R.id.fl_his);

        // The select-all box and tv_sure are used only with the rows built by setCYSData.
        cb_cr_all = (CheckBox) mViewRoot.findViewById(R.id.cb_cr_all);
        cb_cr_all.setOnCheckedChangeListener(checkedChangeListener);
        mViewRoot.findViewById(R.id.tv_sure).setOnClickListener(this);
        tv_num = (TextView) mViewRoot.findViewById(R.id.tv_num);
    }

    /**
     * Both directions only change pageNum and then run GetDataTask, which picks the request from
     * role and flag.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Label text from Utils shown as the last-updated time on the pull header.
            String label = Utils.getLabelTime(getActivity());

            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Pull-down reloads the first page; pull-up moves to the next page.
            pageNum = 1;
            new GetDataTask().execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // No upper limit here; the server's reply for a page beyond the end goes through the
            // same parsing as any other.
            pageNum++;
            new GetDataTask().execute();
        }
    };


    /**
     * doInBackground does no work, so all loading starts in onPostExecute on the main thread,
     * where touching views is allowed.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Mirrors the branching in onResume, but first nulls the cache slot of the chosen mode
            // so the load always goes to the network.
            if (DHCCApp.getDepot_id() != 0) {
                container_his_chacun.setVisibility(View.GONE);
                tv_jxsHis.setVisibility(View.VISIBLE);
                con_sh_wl
                        .setVisibility(View.GONE);
                flag = 5;
                // Clearing json5 before getDataFromServer makes its cached branch fail and forces
                // a POST with the current pageNum.
                json5 = null;
                url = Constants.getURL_GETSALEDEPOTINFOBYJXSHISTORY();
                getDataFromServer(flag, pageNum);

            } else {
                tv_jxsHis.setVisibility(View.GONE);
                if (DHCCApp.getRoleid() == 4) {
                    con_sh_wl.setVisibility(View.VISIBLE);
                    url = Constants.getURL_getSaleDepotInfobyKDHistory();
                    flag = 4;
                    json4 = null;
                    container_his_chacun.setVisibility(View.GONE);
                    getDataFromServer(flag, pageNum);
                } else {
                    con_sh_wl.setVisibility(View.GONE);
                    // Mode 4 without role id 4 is the logistics list, which has its own cache
                    // (json3) and request.
                    if (flag == 4) {
                        json3 = null;
                        getLogisticalData();
                    } else {
                        // Only modes 2 and 3 have a slot cleared here; any other value reaches
                        // getDataFromServer with its cache untouched.
                        if (flag == 2) {
                            json1 = null;
                        } else if (flag == 3) {
                            json2 = null;
                        }
                        getDataFromServer(flag, pageNum);
                    }
                }
            }


            // Call onRefreshComplete when the list has been refreshed.
            lv_sl_pullrefresh.onRefreshComplete();

            // onRefreshComplete above runs as soon as the request is queued, not when the response
            // arrives.
            super.onPostExecute(result);
        }
    }

    /**
     * Picks the detail screen from role, depot id and flag; the first three branches read row data
     * from a JSON response by the clicked index.
     */
    private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The clicked position is one higher than the data index, so it is lowered first; a
            // tap at list position 3 reads element 2 of "daya".
            position--;
            if (DHCCApp.getRoleid() == 4) {
                if (DHCCApp.getDepot_id() != 0) {
                    // product_code and code_no are joined as text, e.g. "P10" and "23" give
                    // "P1023"; if either key is missing the exception is printed and a null extra
                    // is sent.
                    String tiaoxingma = null;
                    try {
                        tiaoxingma = json.getJSONArray("daya")
                                .getJSONObject(position)
                                .get("product_code").toString()
                                + json.getJSONArray("daya")
                                .getJSONObject(position)
                                .get("code_no").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // isHis 1 is passed to the detail screen along with the joined code.
                    Intent it = new Intent()
                            .setClass(getActivity(),
                                    JxsShouhuoDetailActivity.class);
                    it.putExtra("product_code", tiaoxingma);
                    it.putExtra("isHis", 1);
                    startActivity(it);
                } else {
                    String tiaoxingma = null;
                    try {
                        tiaoxingma = json.getJSONArray("daya")
                                .getJSONObject(position)
                                .getString("product_code")
                                + json.getJSONArray("daya")
                                .getJSONObject(position)
                                .getString("code_no");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent it = new Intent().setClass(getActivity(),
                            CysHisDetailActivity.class);
                    it.putExtra("tiaoxingma", tiaoxingma);
                    it.putExtra("index", 2);
                    startActivity(it);
                }
            } else {
                // Logistics rows are read from json3, not json, using the "Id" key as the MastId
                // extra.
                if (flag == 4) {
                    String MastId = null;
                    try {
                        MastId = json3.getJSONArray("daya")
                                .getJSONObject(position).get("Id").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent it = new Intent()
                            .setClass(getActivity(), WlHisActivity.class);
                    it.putExtra("MastId", MastId);
                    startActivity(it);
                } else {
                    // Modes 2 and 3 read the code from the clicked row's own text view, so the
                    // shifted position is not used here.
                    Intent it = new Intent();
                    String tiaoxingma = ((TextView) view
                            .findViewById(R.id.tv_item_code)).getText()
                            .toString();
                    it.setClass(getActivity(), ProductActivity.class)
                            .putExtra("BarCodeNum", tiaoxingma);
                    startActivity(it);
                }
            }
        }
    };

    /**
     * returncode 1 shows the empty view; any other value reads "daya" and shows the empty view if
     * it has no items, otherwise hides it and posts the object to mHandler.
     */
    protected void parseData(JSONObject object) throws JSONException {
        if (object.getInt("returncode") == 1) {
            noinfo.setVisibility(View.VISIBLE);
        } else {
            JSONArray jsa = object.getJSONArray("daya");
            if (jsa.length() != 0) {
                // The adapter is built later in mHandler, so noinfo is hidden before the list
                // actually changes.
                mHandler.obtainMessage(-1, object).sendToTarget();
                noinfo.setVisibility(View.GONE);
            } else {
                noinfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads data each time the fragment resumes; unlike GetDataTask it leaves the caches in place,
     * so coming back reuses a stored response when one exists.
     */
    @Override
    public void onResume() {
        if (DHCCApp.getDepot_id() != 0) {// 是经销商
            container_his_chacun.setVisibility(View.GONE);
            tv_jxsHis.setVisibility(View.VISIBLE);
            con_sh_wl.setVisibility(View.GONE);
            flag = 5;
            url = Constants.getURL_GETSALEDEPOTINFOBYJXSHISTORY();
            getDataFromServer(flag, pageNum);
        } else {
            tv_jxsHis.setVisibility(View.GONE);
            if (DHCCApp.getRoleid() == 4) {
                con_sh_wl.setVisibility(View.VISIBLE);
                url = Constants.getURL_getSaleDepotInfobyKDHistory();
                flag = 4;
                container_his_chacun.setVisibility(View.GONE);
                getDataFromServer(flag, pageNum);
            } else {
                con_sh_wl.setVisibility(View.GONE);
                // Mode 4 outside role id 4 is the logistics tab, which keeps its own request and
                // cache.
                if (flag == 4) {
                    getLogisticalData();
                } else {
                    getDataFromServer(flag, pageNum);
                }
            }
        }
        super.onResume();
    }

    /**
     * Builds the POST body from the app's user fields; the parameter flag hides the field of the
     * same name, so the caller's mode is what gets sent.
     */
    private JSONObject packData(int flag, int pageNum) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", DHCCApp.getUserid());
            object.put("user_name", DHCCApp.getUserName());
            object.put("depot_id", DHCCApp.getDepot_id());
            object.put("role_id", DHCCApp.getRoleid());
            object.put("warehouse", DHCCApp.getWarehouse());
            object.put("ddlx", DHCCApp.getDdlx());
            // For role id 4 the sent flag is 5 only when the mode is 5 and 4 in every other case;
            // e.g. role 4 with mode 3 sends "flag": 4, plus shouhuo instead of jiedan.
            if (DHCCApp.getRoleid() == 4) {
                if (flag == 5) {
                    object.put("flag", flag);
                } else {
                    object.put("flag", 4);
                }
                object.put("shouhuo", DHCCApp.getShouhuo());
            } else {
                object.put("flag", flag);
                object.put("jiedan", DHCCApp.getJiedan());
            }
            // page_num is the caller's value, which comes from the pageNum field in every call
            // here.
            object.put("page_num", pageNum);
            // isSelect is set by a search and cleared when a tab is chosen, so requests built
            // here carry out_no only while the search is active.
            if (isSelect) {
                object.put("out_no", ed_result.getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("历史记录参数", object.toString());
        return object;
    }

    /**
     * Serves the mode from its cache field when set, otherwise POSTs to the current url; the final
     * flag parameter is captured by the listener, so a reply is filed under the mode it was asked
     * for even if the tabs change meanwhile.
     */
    private void getDataFromServer(final int flag, int pageNum) {
        // Each cached branch needs both a non-null slot and a matching mode; any other case falls
        // through to a network request.
        if (json1 != null && flag == 2) {
            Log.e("加载缓存的", "入库记录");
            try {
                rl_url_loser.setVisibility(View.GONE);
                parseData(json1);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (json2 != null && flag == 3) {
            Log.e("加载缓存的", "出库记录");
            try {
                rl_url_loser.setVisibility(View.GONE);
                parseData(json2);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (json4 != null && flag == 4) {
            Log.e("加载缓存的", "承运商记录");
            try {
                rl_url_loser.setVisibility(View.GONE);
                setCYSData(json4);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (json5 != null && flag == 5) {
            Log.e("加载缓存的", "经销商记录");
            try {
                rl_url_loser.setVisibility(View.GONE);
                parseData(json5);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            // url must already match the mode; onClick, onResume and GetDataTask set url and flag
            // together before calling.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, url, packData(flag, pageNum),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Kept for the item click handler, which reads rows from this object.
                            json = response;
                            rl_url_loser.setVisibility(View.GONE);
                            // Stores under a per-mode key, reads back into that mode's slot and
                            // parses from the slot; mode 4 uses setCYSData, the others parseData.
                            switch (flag) {
                                case 2:
                                    Log.e("第一次加载", "入库记录");
                                    // If the cache read below yields null, a toast is shown and
                                    // nothing is parsed, leaving the list as it was.
                                    mCache.put("HistoryRJsonObject", response);
                                    json1 = mCache
                                            .getAsJSONObject("HistoryRJsonObject");
                                    try {
                                        if (json1 == null) {
                                            Utils.printToast(getActivity(),
                                                    "JSONObject cache is null ...");
                                        } else {
                                            parseData(json1);
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    break;
                                case 3:
                                    Log.e("第一次加载", "出库记录");
                                    mCache.put("HistoryCJsonObject", response);
                                    json2 = mCache
                                            .getAsJSONObject("HistoryCJsonObject");
                                    try {
                                        if (json2 == null) {
                                            Utils.printToast(getActivity(),
                                                    "JSONObject cache is null ...");
                                        } else {
                                            parseData(json2);
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    break;
                                // Mode 4 replies fill the checkable list used for bundling.
                                case 4:
                                    Log.e("第一次加载", "承运商记录");
                                    mCache.put("HistoryCYSJsonObject", response);
                                    json4 = mCache
                                            .getAsJSONObject("HistoryCYSJsonObject");
                                    try {
                                        if (json4 == null) {
                                            Utils.printToast(getActivity(),
                                                    "JSONObject cache is null ...");
                                        } else {
                                            setCYSData(json4);
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    break;
                                case 5:
                                    Log.e("第一次加载", "经销商记录");
                                    mCache.put("HistoryJxsJsonObject", response);
                                    json5 = mCache
                                            .getAsJSONObject("HistoryJxsJsonObject");
                                    try {
                                        if (json5 == null) {
                                            Utils.printToast(getActivity(),
                                                    "JSONObject cache is null ...");
                                        } else {
                                            parseData(json5);
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    }, new Response.ErrorListener() {

                // Only reveals the failure view; cache fields and the list stay as they were.
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    rl_url_loser.setVisibility(View.VISIBLE);
                }
            });
            // 5000 ms timeout with 0 retries, so a slow server fails after one try.
            jsonObjectRequest
                    .setRetryPolicy(new DefaultRetryPolicy(
                            5000, 0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag pairs with cancelAll(this) in onStop, so requests still in flight are
            // dropped when the fragment stops.
            jsonObjectRequest.setTag(HistoryFragment.this);
            DHCCApp.getRequestQueue().add(jsonObjectRequest);
        }
    }

    /**
     * 设置数据，承运商
     */
    private void setCYSData(JSONObject object) throws JSONException {
        // returncode 1 shows the empty view, 0 rebuilds the list, and any other value changes
        // nothing.
        if (object.getInt("returncode") == 1) {
            noinfo.setVisibility(View.VISIBLE);
        } else if (object.getInt("returncode") == 0) {
            // The list is cleared before refilling, so each row starts unchecked even if it was
            // checked before the reload.
            carrierReceiptInfoList.clear();
            noinfo.setVisibility(View.GONE);
            JSONArray array = object.getJSONArray("daya");
            // An empty array keeps the previous adapter on screen and just shows the empty view.
            if (array.length() == 0) {
                noinfo.setVisibility(View.VISIBLE);
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                String newid = array.getJSONObject(i).getString("id");
                String outNo = array.getJSONObject(i).getString("out_no");
                String productName = array.getJSONObject(i).getString("product_name");
                // Code is product_code followed by code_no, the same joining used in the item
                // click handler.
                String code = array.getJSONObject(i).getString("product_code") + array.getJSONObject(i).getString("code_no");
                String jxs = array.getJSONObject(i).getString("company");
                String depotId = array.getJSONObject(i).getString("depot_id");

                // Each row starts with checked false; the checkbox callback below and select-all
                // change that flag.
                CarrierReceiptInfo carrierReceiptInfo = new CarrierReceiptInfo(false, newid, outNo, productName, code, jxs, depotId);
                carrierReceiptInfoList.add(carrierReceiptInfo);
            }
            // A new adapter is built over the same list object that select-all and tv_sure walk
            // through.
            carrierReceiptAdapter = new CarrierReceiptAdapter(carrierReceiptInfoList, getActivity());
            lv.setAdapter(carrierReceiptAdapter);
            tv_shanghu_sh.setText("承运商收货记录 (" + carrierReceiptInfoList.size() + ")");

            // The adapter reports a row's checkbox by position; the count is then recomputed over
            // the whole list instead of being kept as a running total.
            carrierReceiptAdapter.setSetItemCkBoxListener(new CarrierReceiptAdapter.setItemCkBoxListener() {
                @Override
                public void showCallback(boolean isChecked, int pos) {
                    carrierReceiptInfoList.get(pos).setChecked(isChecked);
                    // e.g. three of five rows checked gives "已选中：3个".
                    int n = 0;
                    for (CarrierReceiptInfo info : carrierReceiptInfoList) {
                        if (info.isChecked()) {
                            n++;
                        }
                    }
                    tv_num.setText("已选中：" + n + "个");
                    carrierReceiptAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Swaps tab styling from the old tab to the one for this mode; flag must be 2, 3 or 4, as
     * every caller passes, because it indexes tvs by flag - 2.
     */
    private void ChangeTitle(int flag) {
        // Returns early when the tab is already highlighted, so a tab does not give its own styles
        // to itself.
        if (flag - 2 == current) {
            return;
        }
        // e.g. current 0 and flag 3: tvs[1] gets dw1[1] and white text, tvs[0] gets dw2[0] and
        // black text, then current becomes 1.
        tvs[flag - 2].setBackground(getResources().getDrawable(
                dw1[flag - 2]));
        tvs[flag - 2].setTextColor(getResources().getColor(
                com.fenrivan.R.color.white));
        tvs[current].setBackground(getResources().getDrawable(
                dw2[current]));
        tvs[current].setTextColor(getResources().getColor(
                com.fenrivan.R.color.black));
        current = flag - 2;
    }

    /**
     * Holds one row's views so getView finds them once per inflated row and reuses them through
     * the row's tag.
     */
    static class ViewHolder {
        public TextView name;
        public TextView code;
        public TextView price;
        public TextView jxs1;
        public TextView kuwei_roleid;
        public TextView tv_jxs;
        public TextView note;
        public TextView ddh;
    }

    /**
     * Used by mHandler for the modes parsed by parseData; it reads straight from the JSONArray
     * with no copy into beans.
     */
    private class Adapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private JSONArray jsa;

        public Adapter(Context context, JSONArray jsa) {
            mInflater = LayoutInflater.from(context);
            this.jsa = jsa;
        }

        public int getCount() {
            return jsa.length();
        }

        /**
         * Returns an empty JSONObject when the index cannot be read, so the getString calls in
         * getView then throw and those fields stay null.
         */
        public JSONObject getItem(int position) {
            JSONObject json = new JSONObject();
            try {
                json = jsa.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reads every field before the view is reused so a JSONException leaves the values null
         * but still fills the row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // company is read only for role id 4, the only case in which tv_jxs is shown below.
            String productCode = null, productName = null, note = null, company = null, kuweiId = null;
            try {
                if (DHCCApp.getRoleid() == 4) {
                    company = getItem(position).getString("company");
                }
                note = getItem(position).getString("out_no");
                productName = getItem(position).getString(
                        "product_name");
                productCode = getItem(position).getString(
                        "product_code")
                        + getItem(position).getString("code_no");
                kuweiId = getItem(position).getString("whcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Inflates and looks up views only for a new row; a recycled row gets its holder back
            // from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        com.fenrivan.R.layout.item_shop, null);

                holder.kuwei_roleid = (TextView) convertView
                        .findViewById(com.fenrivan.R.id.kuwei_roleid);
                holder.jxs1 = (TextView) convertView.findViewById(com.fenrivan.R.id.jxs);
                holder.tv_jxs = (TextView) convertView
                        .findViewById(com.fenrivan.R.id.tv_jxs);

                holder.note = (TextView) convertView.findViewById(com.fenrivan.R.id.tv_item_note);
                holder.name = (TextView) convertView.findViewById(com.fenrivan.R.id.tv_item_name);
                holder.price = (TextView) convertView.findViewById(com.fenrivan.R.id.tv_item_price);
                holder.code = (TextView) convertView.findViewById(com.fenrivan.R.id.tv_item_code);

                holder.ddh = (TextView) convertView.findViewById(com.fenrivan.R.id.ddh);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An empty note hides both order views; the literal text "null" hides them only in
            // mode 2, so in mode 3 "null" is shown as text.
            if (!TextUtils.isEmpty(note)) {
                if (note.equals("null") && flag == 2) {
                    holder.ddh.setVisibility(View.GONE);
                    holder.note.setVisibility(View.GONE);
                } else {
                    holder.ddh.setVisibility(View.VISIBLE);
                    holder.note.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ddh.setVisibility(View.GONE);
                holder.note.setVisibility(View.GONE);
            }
            // For role id 4 the block below hides price and kuwei_roleid no matter what, so this
            // branch decides them only for other roles.
            if (flag == 3 && DHCCApp.getRoleid() == 4) {
                holder.price.setVisibility(View.GONE);
                holder.kuwei_roleid.setVisibility(View.GONE);
            } else {
                holder.price.setVisibility(View.VISIBLE);
                holder.kuwei_roleid.setVisibility(View.VISIBLE);
            }

            // Runs last, so for role id 4 its visibility wins over the flag check above.
            if (DHCCApp.getRoleid() == 4) {
                holder.kuwei_roleid.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
                holder.jxs1.setVisibility(View.VISIBLE);
                holder.tv_jxs.setVisibility(View.VISIBLE);
                holder.tv_jxs.setText(company);
            }
            holder.note.setText(note);
            holder.name.setText(productName);
            holder.code.setText(productCode);
            holder.price.setText(kuweiId);
            return convertView;
        }
    }

    /**
     * Tab clicks set mode and URL before loading; tv_chaxun searches; tv_sure bundles the checked
     * rows.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case com.fenrivan.R.id.tv_his_in:
                flag = 2;
                // Leaving search mode means packData stops sending out_no on this tab's requests.
                isSelect = false;
                url = Constants.getURL_STOCKINHISTORY();
                // The empty view is shown up front; parseData hides it once rows arrive, including
                // from the cache.
                noinfo.setVisibility(View.VISIBLE);
                container_his_chacun.setVisibility(View.GONE);
                ChangeTitle(flag);
                getDataFromServer(flag, pageNum);
                break;
            case com.fenrivan.R.id.tv_his_out:
                flag = 3;
                isSelect = false;
                url = Constants.getURL_STOCKOUTHISTORY();
                noinfo.setVisibility(View.VISIBLE);
                container_his_chacun.setVisibility(View.VISIBLE);
                tv_left.setText("外部订单号：");
                ChangeTitle(flag);
                getDataFromServer(flag, pageNum);
                break;
            // This tab uses the logistics request and leaves url and isSelect alone, since
            // packLogisticalData builds its body from its own fields.
            case com.fenrivan.R.id.tv_his_wl:
                flag = 4;
                ChangeTitle(4);
                tv_left.setText("单据编号：");
                container_his_chacun.setVisibility(View.VISIBLE);
                getLogisticalData();
                break;
            // Runs the same reload as a pull, which nulls the current mode's cache before
            // requesting.
            case com.fenrivan.R.id.btn_cxjz:
                Utils.printToast(getActivity(), "重新加载");
                new GetDataTask().execute();
                break;
            case R.id.tv_chaxun:
                // Mode 3 searches orders; any other mode that shows the search box runs the
                // logistics search with vouno taken from the text field.
                if (flag == 3) {
                    // isSelect and the search url are set before the empty-input check, so they
                    // stay set even when the toast fires.
                    isSelect = true;
                    url = Constants.getURL_GETSEARCHSALEORDER();
                    noinfo.setVisibility(View.VISIBLE);
                    // The input is trimmed, so text of only spaces counts as empty.
                    if (ed_result.getText().toString().trim().equals("")) {
                        Utils.printToast(getActivity(), "输入为空");
                    } else {
                        json2 = null;
                        getDataFromServer(flag, pageNum);
                    }
                } else {//物流追踪
                    // Clearing json3 below forces a network request that carries the typed text as
                    // vouno.
                    if (ed_result.getText().toString().trim().equals("")) {
                        Utils.printToast(getActivity(), "输入为空");
                    } else {
                        json3 = null;
                        getLogisticalData();
                    }
                }
                break;
            // Collects the checked rows, refuses an empty set or rows with differing jxs, then
            // asks for confirmation before bundling.
            case R.id.tv_sure:
                final ArrayList<CarrierReceiptInfo> infoList = new ArrayList<>();
                for (CarrierReceiptInfo info : carrierReceiptInfoList) {
                    if (info.isChecked()) {
                        infoList.add(info);
                    }
                }
                // With nothing checked a toast is shown and no dialog appears.
                if (infoList.size() == 0) {
                    T.showShort(getActivity(), "打包数量不能为空！");
                    return;
                }
                // Every row is compared with the first; one mismatch in jxs blocks the bundle.
                boolean isDiff = false;
                for (int i = 0; i < infoList.size(); i++) {
                    if (!infoList.get(0).getJxs().equals(infoList.get(i).getJxs())) {
                        isDiff = true;
                    }
                }
                if (isDiff) {
                    T.showShort(getActivity(), "选择的打包产品有不同经销商，请检查！");
                } else {
                    CommonUtils.createConfirmDialog(getActivity(), 0, "打包提示：", "确认打包？",
                            "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The loop leaves the fields of the last checked row in newid,
                                    // depotId and jxs; jxs is the same on every checked row by the
                                    // check above.
                                    String newid = null;
                                    String jxs = null;
                                    String depotId = null;
                                    int n = 0;
                                    for (CarrierReceiptInfo info : carrierReceiptInfoList) {
                                        if (info.isChecked()) {
                                            n++;
                                            newid = info.getNewid();
                                            depotId = info.getDepotId();
                                            jxs = info.getJxs();
                                        }
                                    }
                                    // The count n and these values go to daBaoData, which sends
                                    // user_id, depotId, company and a time-based dabao_code.
                                    daBaoData(newid, depotId, jxs, n);
                                }
                            }, null).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the bundle header; on success each checked row is linked to the returned dbid through
     * one updatecodedabaoid call per row.
     */
    private void daBaoData(final String newid, final String depotId, final String company, int n) {
        // The anonymous subclass supplies the body in usedData and handles the reply in praseData;
        // start() is called once both are defined.
        new Utils.postPackeddata(Constants.getURL_ADDDABAO(), DHCCApp.getRequestQueue()) {
            @Override
            public JSONObject usedData() {
                JSONObject json = new JSONObject();
                try {
                    json.put("user_id", DHCCApp.getUserid());
                    json.put("depotid", depotId);
                    json.put("company", company);
                    json.put("dabao_code", CommonUtils.getNowTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("打包参数", json.toString());
                return json;
            }

            @Override
            public void praseData(JSONObject json) {
                Log.e("打包", json.toString());
                try {
                    int returncode = json.getInt("returncode");
                    // myInfoList is rebuilt from the rows checked when the reply arrives;
                    // updatecodedabaoid removes each row from it as its update succeeds.
                    myInfoList = new ArrayList<>();
                    for (CarrierReceiptInfo info : carrierReceiptInfoList) {
                        if (info.isChecked()) {
                            myInfoList.add(info);
                        }
                    }
                    // returncode 0 fires one update request per checked row, e.g. three rows give
                    // three requests with the same dbid.
                    if (returncode == 0) {
                        for (CarrierReceiptInfo info : myInfoList) {
                            updatecodedabaoid(json.getInt("dbid"), info);
                        }
                    } else if (returncode == 1) {
                        T.showShort(getActivity(), "打包失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 更新打包
     */
    protected void updatecodedabaoid(final int dbid, final CarrierReceiptInfo info) {
        // Links one row, by its newid, to bundle dbid; the last success, which empties myInfoList,
        // reloads the list.
        new Utils.postPackeddata(Constants.getURL_UPDATECODEDABAOID(), DHCCApp.getRequestQueue()) {
            @Override
            public JSONObject usedData() {
                JSONObject json = new JSONObject();
                try {
                    json.put("user_id", DHCCApp.getUserid());
                    json.put("dbid", dbid);
                    json.put("codeid", info.getNewid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("更新打包参数", json.toString());
                return json;
            }

            @Override
            public void praseData(JSONObject json) {
                Log.e("更新打包", json.toString());
                try {
                    int returncode = json.getInt("returncode");
                    // Only returncode 0 removes the row; a failed row stays in myInfoList, so the
                    // list never empties and the reload below does not run.
                    if (returncode == 0) {
                        // Removal works on the same object reference that daBaoData put into
                        // myInfoList.
                        myInfoList.remove(info);
                        // The reload nulls json4 so the fresh list comes from the network, then
                        // the shown count is reset.
                        if (myInfoList.size() == 0) {
                            T.showShort(getActivity(), "打包更新成功");
                            url = Constants.getURL_getSaleDepotInfobyKDHistory();
                            flag = 4;
                            container_his_chacun.setVisibility(View.GONE);
                            json4 = null;
                            getDataFromServer(flag, pageNum);
                            tv_num.setText("已选中：0个");
                        }
                    } else if (returncode == 1) {
                        T.showShort(getActivity(), "打包更新失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Applies the box's state to every row, then refreshes the count and the adapter.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Select-all sets every row to the same state, so the count shown is the list size
            // when checked and zero when unchecked.
            int n = 0;
            for (CarrierReceiptInfo info : carrierReceiptInfoList) {
                info.setChecked(isChecked);
                if (isChecked) {
                    n++;
                }
            }
            tv_num.setText("已选中：" + n + "个");
            // The adapter exists only after setCYSData has built one, so select-all before the
            // first mode 4 load updates the rows and count without a redraw.
            if (carrierReceiptAdapter != null) {
                carrierReceiptAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * 物流管理相关
     */
    JSONObject json3 = null;
    /**
     * Reused by parseLogisticalData, which clears it on every successful parse before refilling.
     */
    private List<LogisticalInfo> logisticalInfoList = new ArrayList<LogisticalInfo>();

    /**
     * Same pattern as getDataFromServer but for logistics: json3 is used only when flag is 4,
     * otherwise a fixed URL is posted with packLogisticalData.
     */
    private void getLogisticalData() {
        // Search and reload null json3 first, so they always reach the network.
        if (json3 != null && flag == 4) {
            Log.e("加载缓存的", "物流记录");
            try {
                rl_url_loser.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
                parseLogisticalData(json3);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            // The body is built when the request is created, so the vouno sent is the text present
            // at that moment.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Constants.getURL_GETXLOGISTEQUIMANAGEHISTORY(),
                    packLogisticalData(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("第一次加载", "物流记录");
                    rl_url_loser.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    // json is overwritten here too, so after a logistics load it holds logistics
                    // rows.
                    json = response;
                    mCache.put("HistoryWLJsonObject", response);
                    // Written to the cache and read back; a null read only shows a toast.
                    json3 = mCache.getAsJSONObject("HistoryWLJsonObject");
                    try {
                        if (json3 == null) {
                            Utils.printToast(getActivity(),
                                    "JSONObject cache is null ...");
                        } else {
                            parseLogisticalData(json3);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    rl_url_loser.setVisibility(View.VISIBLE);
                }
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setTag(HistoryFragment.this);
            DHCCApp.getRequestQueue().add(jsonObjectRequest);
        }
    }

    //获取物流追踪信息的请求参数
    private JSONObject packLogisticalData() {
        JSONObject object = new JSONObject();
        try {
            // Sends the real depot id only for role id 4; every other role sends 0.
            if (DHCCApp.getRoleid() == 4) {
                object.put("depot_id", DHCCApp.getDepot_id());
            } else {
                object.put("depot_id", 0);
            }
            // LogistStatusId is fixed at 3 for every request built here.
            object.put("LogistStatusId", 3);
            object.put("role_id", DHCCApp.getRoleid());
            object.put("page_num", pageNum);
            // vouno is the trimmed search text, so an untouched box sends an empty string.
            object.put("vouno", ed_result.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * returncode 1 shows the empty view, 0 rebuilds the list, and other values change nothing.
     */
    private void parseLogisticalData(JSONObject object) throws JSONException {
        // Unlike setCYSData, an empty array still installs an empty adapter and leaves noinfo
        // hidden.
        if (object.getInt("returncode") == 1) {
            noinfo.setVisibility(View.VISIBLE);
        } else if (object.getInt("returncode") == 0) {
            logisticalInfoList.clear();
            noinfo.setVisibility(View.GONE);
            JSONArray array = object.getJSONArray("daya");
            // Each row takes six string fields; a missing key throws and stops the parse before
            // the adapter is set.
            for (int i = 0; i < array.length(); i++) {
                String vouNo = array.getJSONObject(i).getString("VouNo");
                String arriUnitName = array.getJSONObject(i).getString(
                        "ArriUnitName");
                String arriProvName = array.getJSONObject(i).getString(
                        "ArriProvName");
                String realSendDate = array.getJSONObject(i).getString(
                        "RealSendDate");
                String preArriDate = array.getJSONObject(i).getString(
                        "PreArriDate");
                String status = array.getJSONObject(i).getString(
                        "LogistStatusName");
                // The two leading zeros and the status name are passed straight into
                // LogisticalInfo as they stand.
                LogisticalInfo info = new LogisticalInfo(0, 0, vouNo,
                        arriUnitName, arriProvName, realSendDate, preArriDate,
                        status);
                logisticalInfoList.add(info);
            }
            // A new adapter is made on every parse, using the literal arguments shown.
            LogisticalAdapter logisticalAdapter = new LogisticalAdapter(logisticalInfoList,
                    getActivity(), 0, false, "", 0);
            lv.setAdapter(logisticalAdapter);
        }
    }

    /**
     * Cancels this fragment's tagged requests once it stops, so no listener runs on its views
     * afterwards.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Matches the setTag(HistoryFragment.this) on both request paths, so only this fragment's
        // requests are cancelled.
        DHCCApp.getRequestQueue().cancelAll(this);
    }

}
