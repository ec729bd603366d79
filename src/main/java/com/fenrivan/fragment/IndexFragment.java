/*
 * Home screen of the app. It shows one of four role panels chosen by the logged-in role id: roles
 * 1–3 share one panel, and roles 4, 5 and 6 each get their own. It fetches account details and
 * per-role task counts by POSTing JSON through the shared Volley queue in DHCCApp, then writes the
 * numbers into badge TextViews. Counts reload on every onResume, on pull-to-refresh, and when a
 * background countdown thread finishes its roughly five-minute loop and posts to a Handler. A
 * selector icon lets the user move to another site: it validates the chosen site, logs out of the
 * current one, rebuilds every endpoint URL against the new base, and logs in again.
 */
package com.fenrivan.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.BarCodeScannerActivity;
import com.fenrivan.DHCCApp;
import com.fenrivan.DaBaoInfoActivity;
import com.fenrivan.FuWuJianActivity;
import com.fenrivan.HisCysActivity;
import com.fenrivan.HisJsyActivity;
import com.fenrivan.HisJxsActivity;
import com.fenrivan.JieDanActivity;
import com.fenrivan.JxsShouhuoActivity;
import com.fenrivan.LoginActivity;
import com.fenrivan.LogisticalJxsActivity;
import com.fenrivan.MainActivity;
import com.fenrivan.MyInfoActivity;
import com.fenrivan.ProductActivity;
import com.fenrivan.R;
import com.fenrivan.SignActivity;
import com.fenrivan.UndoneActivity;
import com.fenrivan.adapter.MyListAdapter;
import com.fenrivan.bean.WebsiteSetInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.CommonUtils;
import com.fenrivan.utils.SpeakUtils;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.iflytek.sunflower.FlowerCollector;
import com.update.service.PullService;
import com.update.service.UpdateService;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 首页
 */
@SuppressLint({"NewApi", "InflateParams"})
public class IndexFragment extends Fragment implements View.OnClickListener {
    // Root view inflated in onCreateView. Every findViewById in initView goes through it, so
    // initView must not run before onCreateView has set it.
    private View mViewRoot;
    private PullToRefreshScrollView mPullRefreshScrollView;
    // The field shares its name with its class. By Java name resolution, an expression such as
    // SpeakUtils.mTts in this class reads this instance's field, not a static member of the class.
    private SpeakUtils SpeakUtils;
    private LinearLayout ll_ck, ll_cys, ll_jsy, ll_jxs;
    private ImageView iv_select;
    private PopupWindow popupWindow;
    private TextView tv_dlm, tv_yhm, tv_kuqu, tv_dlm_cys, tv_yhm_cys, tv_dlm_jsy, tv_yhm_jsy, tv_dlm_jxs, tv_yhm_jxs;
    // Countdown thread built by newMyThread. It is replaced by a new one in onResume and
    // Restartcountdown whenever the current one has finished.
    private Thread thread;
    private ListView lv_cklb;
    // Installed versionCode of this package. VersionCheck compares it with the server's version
    // string, and isExist sends it as "versioncode".
    private int localvesion;
    // Like SpeakUtils above, this field hides the class of the same name. Calls written as
    // Constants.getX or Constants.setX in this class go through this instance.
    private Constants Constants = new Constants();
    // Cooperative stop flag for the countdown thread. onPause sets it, and onResume and
    // Restartcountdown clear it. The worker checks it before each one-second sleep, so it stops
    // within about a second.
    private boolean stopThread = false;
    private TextView num_ruku, num_chuku, num_fwj_rk, num_jiedan, num_jsy_history, num_jxs_wei, num_jxs_yi, num_jxs_wl;
    private TextView num_cys_wei, num_cys_yi, num_dabao;
    private MediaPlayer mPlayer;
    // Minute and second counters of the countdown. Both the worker thread and Restartcountdown
    // write them, so a reset here makes a thread that is still running count its five minutes
    // again from zero.
    private int min = 0, sec = 0;
    // Copied from DHCCApp in onViewCreated and used to pick panels and requests. roleid is
    // overwritten by the role returned from login after a site switch.
    private int roleid, userid;
    // One-shot flag for the success sound. getOrderTotalBykd and getChuKuNum share it, so
    // whichever first sees a non-zero count plays mPlayer and clears the flag, and later non-zero
    // counts play no sound.
    private boolean isFirst = true;
    private PackageManager packageManager;

    // Pull-to-refresh handler. If Utils.checkLogin fails, it completes the refresh at once so the
    // spinner stops and nothing is reloaded. Otherwise it stamps the "last updated" label and
    // starts GetDataTask, which reloads counts and account info after a 2 s delay.
    private PullToRefreshBase.OnRefreshListener<ScrollView> MyRefreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // checkLogin is given a fresh, empty Intent; the result only decides whether the
            // refresh goes ahead.
            if (!Utils.checkLogin(getActivity(), new Intent())) {
                refreshView.onRefreshComplete();
                return;
            }
            String label = Utils.getLabelTime(getActivity());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            new GetDataTask().execute();
        }
    };

    // Inflates fragment_index without a parent and keeps it in mViewRoot for later lookups.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mViewRoot = inflater.inflate(R.layout.fragment_index, null);
        return mViewRoot;
    }

    // Reads role and user ids saved by the login flow before building the view. Both must be
    // non-zero for a usable session.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        roleid = DHCCApp.getRoleid();
        userid = DHCCApp.getUserid();
        // With a zero id, the host activity is finished, but initView still runs. For roleid 0,
        // the panel switch falls to default, so no panel is wired and no account request is sent.
        if (roleid == 0 || userid == 0) {
            Utils.printToast(this.getActivity(), "wrong login");
            getActivity().finish();
        }
        initView();
    }

    /**
     * 初始化控件 ； 三方库
     */
    private void initView() {
        // Creates the speech helper and the scan-success sound first. Count responses that arrive
        // later use both of them to prompt the user.
        SpeakUtils = new SpeakUtils(getActivity());
        mPlayer = MediaPlayer.create(getActivity(), R.raw.scan_success);

        // Reads this package's versionCode. If the lookup throws NameNotFoundException,
        // packageInfo stays the empty instance created above, localvesion becomes 0, and any
        // positive server version counts as newer in VersionCheck.
        packageManager = getActivity().getPackageManager();
        PackageInfo packageInfo = new PackageInfo();
        try {
            packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        localvesion = packageInfo.versionCode;

        // The scroll view hosts the pull-to-refresh gesture; its listener is MyRefreshListener
        // above.
        mPullRefreshScrollView = (PullToRefreshScrollView) mViewRoot.findViewById(R.id.lv_index_pullrefresh);
        mPullRefreshScrollView.setOnRefreshListener(MyRefreshListener);

        mViewRoot.findViewById(R.id.rl_nav).setOnClickListener(this);
        mViewRoot.findViewById(R.id.iv_sign).setOnClickListener(this);
        // The site-selector icon is only looked up here; freshIswarehouse decides its visibility
        // and click wiring.
        iv_select = (ImageView) mViewRoot.findViewById(R.id.iv_select);

        // 用户名
        tv_dlm = (TextView) mViewRoot.findViewById(R.id.tv_dlm);
        tv_yhm = (TextView) mViewRoot.findViewById(R.id.tv_yhm);
        tv_kuqu = (TextView) mViewRoot.findViewById(R.id.tv_kuqu);
        // 出发点
        tv_dlm_cys = (TextView) mViewRoot.findViewById(R.id.tv_dlm_cys);
        tv_yhm_cys = (TextView) mViewRoot.findViewById(R.id.tv_yhm_cys);
        // 门维
        tv_dlm_jsy = (TextView) mViewRoot.findViewById(R.id.tv_dlm_jsy);
        tv_yhm_jsy = (TextView) mViewRoot.findViewById(R.id.tv_yhm_jsy);
        // 卸货
        tv_dlm_jxs = (TextView) mViewRoot.findViewById(R.id.tv_dlm_jxs);
        tv_yhm_jxs = (TextView) mViewRoot.findViewById(R.id.tv_yhm_jxs);

        ll_ck = (LinearLayout) mViewRoot.findViewById(R.id.ll_ck);
        ll_cys = (LinearLayout) mViewRoot.findViewById(R.id.ll_cys);
        ll_jsy = (LinearLayout) mViewRoot.findViewById(R.id.ll_jsy);
        ll_jxs = (LinearLayout) mViewRoot.findViewById(R.id.ll_jxs);
        // Roles 1, 2 and 3 share the warehouse panel and request account info from the MYINFO
        // endpoint. Roles 4, 5 and 6 each show their own panel and use the custom-info endpoint.
        // For any other role, all four panels keep their layout visibility, and no click handlers
        // or account request are set up.
        switch (roleid) {
            case 1:
            case 2:
            case 3:
                // 仓库界面
                ll_ck.setVisibility(View.VISIBLE);
                ll_cys.setVisibility(View.GONE);
                ll_jsy.setVisibility(View.GONE);
                ll_jxs.setVisibility(View.GONE);

                // Only the buttons of the visible panel get this fragment as click listener, so
                // buttons in hidden panels do nothing even if they were reachable.
                mViewRoot.findViewById(R.id.goto_scanner_ck).setOnClickListener(this);
                mViewRoot.findViewById(R.id.goto_stockin).setOnClickListener(this);
                mViewRoot.findViewById(R.id.goto_stockout).setOnClickListener(this);
                mViewRoot.findViewById(R.id.goto_fwj_rk).setOnClickListener(this);
                mViewRoot.findViewById(R.id.goto_jiedan).setOnClickListener(this);
                getZhangHuxx(Constants.getURL_MYINFO());
                break;
            case 4:
                // 出货点界面
                ll_ck.setVisibility(View.GONE);
                ll_cys.setVisibility(View.VISIBLE);
                ll_jsy.setVisibility(View.GONE);
                ll_jxs.setVisibility(View.GONE);

                mViewRoot.findViewById(R.id.goto_scanner_cys).setOnClickListener(this);
                mViewRoot.findViewById(R.id.rl_cys_wei).setOnClickListener(this);
                mViewRoot.findViewById(R.id.rl_cys_yi).setOnClickListener(this);
                mViewRoot.findViewById(R.id.rl_cys_dabao).setOnClickListener(this);
                mViewRoot.findViewById(R.id.rl_cys_info).setOnClickListener(this);
                getZhangHuxx(Constants.getURL_GETCUSTOMINFO());
                break;
            case 5:
                // 门维界面
                ll_ck.setVisibility(View.GONE);
                ll_cys.setVisibility(View.GONE);
                ll_jsy.setVisibility(View.VISIBLE);
                ll_jxs.setVisibility(View.GONE);

                mViewRoot.findViewById(R.id.goto_scanner_jsy).setOnClickListener(this);
                mViewRoot.findViewById(R.id.jsy_sama).setOnClickListener(this);
                mViewRoot.findViewById(R.id.menwei_sama).setOnClickListener(this);
                mViewRoot.findViewById(R.id.rl_jsy_his).setOnClickListener(this);
                mViewRoot.findViewById(R.id.rl_jsy_info).setOnClickListener(this);

                getZhangHuxx(Constants.getURL_GETCUSTOMINFO());
                break;
            case 6:
                // 卸货界面
                ll_ck.setVisibility(View.GONE);
                ll_cys.setVisibility(View.GONE);
                ll_jsy.setVisibility(View.GONE);
                ll_jxs.setVisibility(View.VISIBLE);
                mViewRoot.findViewById(R.id.goto_scanner_jxs).setOnClickListener(this);
                mViewRoot.findViewById(R.id.rl_jxs_wei).setOnClickListener(this);
                mViewRoot.findViewById(R.id.rl_jxs_yi).setOnClickListener(this);
                mViewRoot.findViewById(R.id.rl_jxs_wl).setOnClickListener(this);
                mViewRoot.findViewById(R.id.rl_jxs_info).setOnClickListener(this);
                getZhangHuxx(Constants.getURL_GETCUSTOMINFO());
                break;

            default:
                break;
        }
        // Sets the selector icon from the iswarehouse value already in DHCCApp. getZhangHuxx calls
        // it again once fresh account data arrives.
        freshIswarehouse();
        // The badges of every role are looked up whatever the role; initData and the count
        // responses write only those for the current role.
        num_ruku = (TextView) mViewRoot.findViewById(R.id.num_ruku);
        num_chuku = (TextView) mViewRoot.findViewById(R.id.num_chuku);
        num_fwj_rk = (TextView) mViewRoot.findViewById(R.id.num_fwj_rk);
        num_jiedan = (TextView) mViewRoot.findViewById(R.id.num_jiedan);
        num_cys_wei = (TextView) mViewRoot.findViewById(R.id.num_cys_weishou);
        num_cys_yi = (TextView) mViewRoot.findViewById(R.id.num_cys_yishou);
        num_dabao = (TextView) mViewRoot.findViewById(R.id.num_dabao);
        num_jsy_history = (TextView) mViewRoot.findViewById(R.id.num_jsy_history);
        num_jxs_wei = (TextView) mViewRoot.findViewById(R.id.num_jxs_wei);
        num_jxs_yi = (TextView) mViewRoot.findViewById(R.id.num_jxs_yi);
        num_jxs_wl = (TextView) mViewRoot.findViewById(R.id.num_jxs_wl);

        // Starts the first countdown. When it finishes without being stopped, counthandler may
        // trigger a full refresh.
        thread = newMyThread();
        thread.start();

        // May open the update dialog as soon as the view is built.
        VersionCheck();
    }

    // Reloads the role's counts every time the fragment resumes, for example after returning from
    // an order screen. It then clears the stop flag set by onPause and restarts the five-minute
    // countdown, either by resetting the counters of a running thread or by starting a new one.
    @Override
    public void onResume() {
        initData();
        stopThread = false;
        Restartcountdown();
        if (!thread.isAlive()) {
            thread.interrupt();
            thread = newMyThread();
            thread.start();
        }

        // Analytics page tracking, paired with onPageEnd and onPause in onPause under the same
        // "IndexFragment" name.
        FlowerCollector.onResume(getActivity());
        FlowerCollector.onPageStart("IndexFragment");
        super.onResume();
    }

    // Sends the count requests for the current role. Each request is asynchronous, so badges
    // update in whatever order the responses arrive. Roles 1–3 send three requests, and the first
    // of them chains a fourth (getChuKuNum). Role 4 sends two, with one chaining a history
    // request. Role 5 sends one, and role 6 sends three. Any other role sends nothing.
    private void initData() {
        switch (roleid) {
            case 1:
            case 2:
            case 3:
                // 仓库界面
                getRuKuNum();
                // 获取服务单入库数量
                getServiceTotal();
                // 获取接单数量
                getJieDanNum();
                break;
            case 4:
                // 出货点界面
                getOrderTotalBykd();
                getDabaoTotal();
                break;
            case 5:
                // 门维界面
                getchumenTotal();
                break;
            case 6:
                // 卸货界面
                getOrderTotalbyJXS();
                getOrderTotalbyJXSHistory();
                getEquiOrderCodeTotal();
                break;
        }
    }

    /**
     * Description: 重置iv_select的状态
     */
    private void freshIswarehouse() {
        // iswarehouse 1 shows the site selector and routes its click to popupWindow, and 0 hides
        // it. Any other value leaves the icon's visibility and listener as they were.
        if (DHCCApp.getIswarehouse() == 1) {
            iv_select.setVisibility(View.VISIBLE);
            iv_select.setOnClickListener(this);
        } else if (DHCCApp.getIswarehouse() == 0) {
            iv_select.setVisibility(View.GONE);
        }
    }

    /**
     * Description: 用户信息
     */
    private void getZhangHuxx(String URL_ZULIAO) {
        // Fetches the account record for the current user, role and depot from the given endpoint
        // and fills the role's header labels. It also saves nine fields of the record into
        // DHCCApp, and later request bodies (packData, usedDataByKD and others) read them from
        // there. Requests built before this response is handled use the values DHCCApp held at
        // that moment.
        new Utils.postPackeddata(URL_ZULIAO, DHCCApp.getRequestQueue()) {
            @Override
            public JSONObject usedData() {
                JSONObject data = new JSONObject();
                try {
                    data.put("user_id", DHCCApp.getUserid());
                    data.put("depot_id", DHCCApp.getDepot_id());
                    data.put("role_id", DHCCApp.getRoleid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("pack", data.toString());
                return data;
            }

            @Override
            public void praseData(JSONObject jsonObject) {
                try {
                    // 设置TextView标题的内容
                    Log.e("userInfo", jsonObject.toString());
                    // Only returncode 0 is handled; any other code leaves labels and DHCCApp
                    // unchanged, with no message shown.
                    if (jsonObject.getInt("returncode") == 0) {
                        // Only the first element of the "daya" array is used. A missing field
                        // throws JSONException, which is logged, and the labels and DHCCApp fields
                        // set before that point stay changed.
                        JSONArray jsonArray = jsonObject.getJSONArray("daya");

                        // Builds two fixed-format labels. For example, role_name "R" and real_name
                        // "N" give "角色：R    用户名：N", and user_name "u" with warehousename "W" gives
                        // "登录名：u    仓库：W".
                        String yhm = "角色：" + jsonArray.getJSONObject(0).getString("role_name") + "    用户名："
                                + jsonArray.getJSONObject(0).getString("real_name");
                        String dlm = "登录名：" + jsonArray.getJSONObject(0).getString("user_name") + "    仓库："
                                + jsonArray.getJSONObject(0).getString("warehousename");
                        String kuqu = "库区：" + jsonArray.getJSONObject(0).getString("warehouse");

                        if (roleid == 1 || roleid == 2 || roleid == 3) {
                            tv_yhm.setText(yhm);
                            tv_dlm.setText(dlm);
                            // Role 1 shows a fixed "all areas" label instead of the warehouse
                            // value returned by the server. Roles 2 and 3 show the returned value.
                            if (roleid == 1) {
                                tv_kuqu.setText("库区：所有库区");
                            } else {
                                tv_kuqu.setText(kuqu);
                            }
                        }
                        if (roleid == 4) {
                            tv_yhm_cys.setText(yhm);
                            tv_dlm_cys.setText(dlm);
                        }
                        if (roleid == 5) {
                            tv_yhm_jsy.setText(yhm);
                            tv_dlm_jsy.setText(dlm);
                        }
                        if (roleid == 6) {
                            tv_yhm_jxs.setText(yhm);
                            tv_dlm_jxs.setText(dlm);
                        }
                        // The server's is_use value becomes the session state that decides
                        // navigation below; the other fields feed later request bodies.
                        DHCCApp.setState(jsonArray.getJSONObject(0).getInt("is_use"));
                        DHCCApp.setWarehouse(jsonArray.getJSONObject(0).getString("warehouse"));
                        DHCCApp.setIsstock(jsonArray.getJSONObject(0).getInt("isstock"));
                        DHCCApp.setIswarehouse(jsonArray.getJSONObject(0).getInt("iswarehouse"));
                        DHCCApp.setDeptid(jsonArray.getJSONObject(0).getInt("deptid"));
                        DHCCApp.setJiedan(jsonArray.getJSONObject(0).getInt("jiedan"));
                        DHCCApp.setDdlx(jsonArray.getJSONObject(0).getInt("ddlx"));
                        DHCCApp.setShouhuo(jsonArray.getJSONObject(0).getInt("shouhuo"));
                        DHCCApp.setDepot_id(jsonArray.getJSONObject(0).getInt("depot_id"));
                        // State 1 refreshes the selector icon and starts MainActivity. This
                        // happens on every successful response, including those triggered through
                        // freshZhangHuxx by pull-to-refresh and the countdown. State 0 closes the
                        // host and opens LoginActivity. Other values do nothing.
                        if (DHCCApp.getState() == 1) {
                            freshIswarehouse();
                            startActivity(new Intent(getActivity(), MainActivity.class));
                        } else if (DHCCApp.getState() == 0) {
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Description: 获取出门数量
     */
    private void getchumenTotal() {
        // Exit-gate count for role 5: sends the common packData body and shows the response's
        // "num2" in the history badge.
        new Utils.postPackeddata(Constants.getURL_GETCHUMENTOTAL(), DHCCApp.getRequestQueue()) {

            @Override
            public JSONObject usedData() {
                return packData();
            }

            @Override
            public void praseData(JSONObject jsonObject) {
                try {
                    // On returncode 0, a count n is shown as its decimal text, for example 0 as
                    // "0" and 7 as "7". Other return codes leave the badge as it was.
                    if (jsonObject.getInt("returncode") == 0) {
                        int matchTip = jsonObject.getInt("num2");
                        if (matchTip != 0) {
                            num_jsy_history.setText("" + matchTip);
                        } else {
                            num_jsy_history.setText("0");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Description: 获取接单数量
     */
    private void getJieDanNum() {
        // Order-taking count for roles 1–3: sends packData, which includes the user's jiedan value
        // from DHCCApp, and reads the count from the response field "num4".
        new Utils.postPackeddata(Constants.getURL_GETJIEDANTOTAL(), DHCCApp.getRequestQueue()) {

            @Override
            public JSONObject usedData() {
                return packData();
            }

            @Override
            public void praseData(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("returncode") == 0) {
                        int matchTip = jsonObject.getInt("num4");
                        if (matchTip != 0) {
                            num_jiedan.setText("" + matchTip);
                        } else {
                            num_jiedan.setText("0");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Description:卸货点 设备订单码数量
     */
    private void getEquiOrderCodeTotal() {
        // Equipment order-code count for the unloading role. Besides the user, depot and role, the
        // body carries the shouhuo and iswarehouse values from DHCCApp.
        new Utils.postPackeddata(Constants.getURL_GETEQUIORDERCODETOTAL(), DHCCApp.getRequestQueue()) {

            @Override
            public JSONObject usedData() {
                JSONObject data = new JSONObject();
                try {
                    data.put("user_id", DHCCApp.getUserid());
                    data.put("depot_id", DHCCApp.getDepot_id());
                    data.put("role_id", DHCCApp.getRoleid());
                    data.put("shouhuo", DHCCApp.getShouhuo());
                    data.put("iswarehouse", DHCCApp.getIswarehouse());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public void praseData(JSONObject jsonObject) {
                try {
                    // returncode 1 shows a network-error toast, and 0 fills the badge; other codes
                    // are ignored. The badge is written only when roleid is 6, matching the single
                    // caller in initData.
                    if (jsonObject.getInt("returncode") == 1) {
                        Utils.printToast(getActivity(), "网络错误！");
                    } else if (jsonObject.getInt("returncode") == 0) {
                        int num = jsonObject.getInt("num");

                        if (roleid == 6) { // 卸货
                            if (num != 0) {
                                num_jxs_wl.setText("" + num);
                            } else {
                                num_jxs_wl.setText("0");
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Description: 获取服务单入库数量
     */
    private void getServiceTotal() {
        // Service-item count for roles 1–3, sent as a plain Volley request with the usedDataByKD
        // body. No retry policy is set, so Volley's default applies. The tag set below lets onStop
        // cancel the request.
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, Constants.getURL_GETSERVICETOTAL(),
                usedDataByKD(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // returncode 1 toasts a network error; 0 shows "num3" in the service badge.
                    // The listener runs whenever Volley delivers, so the fragment's views must
                    // still exist at that point.
                    if (jsonObject.getInt("returncode") == 1) {
                        Utils.printToast(getActivity(), "网络错误！");
                    } else if (jsonObject.getInt("returncode") == 0) {
                        int num3 = jsonObject.getInt("num3");
                        if (num3 != 0) {
                            num_fwj_rk.setText("" + num3);
                        } else {
                            num_fwj_rk.setText("0");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        request.setTag(this);
        DHCCApp.getRequestQueue().add(request);
    }

    /**
     * Description: 卸货平台订单入库数量
     */
    private void getOrderTotalbyJXS() {
        // Pending-order count for the unloading role. The body's flag is 4 here and 5 in the
        // history call below, which otherwise sends the same body. A non-zero result also prompts
        // the user.
        new Utils.postPackeddata(Constants.getURL_GETORDERTOTALBYJXS(), DHCCApp.getRequestQueue()) {

            @Override
            public JSONObject usedData() {
                JSONObject data = new JSONObject();
                try {
                    data.put("user_id", DHCCApp.getUserid());
                    data.put("user_name", DHCCApp.getUserName());
                    data.put("depot_id", DHCCApp.getDepot_id());
                    data.put("role_id", DHCCApp.getRoleid());
                    data.put("role_id", DHCCApp.getRoleid());
                    data.put("iswarehouse", DHCCApp.getIswarehouse());
                    data.put("flag", 4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public void praseData(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("returncode") == 0) {
                        int num1 = jsonObject.getInt("num1");
                        if (num1 != 0) {
                            num_jxs_wei.setText("" + num1);
                        } else {
                            num_jxs_wei.setText("0");
                        }
                        if (num1 != 0) {
                            // Returns before prompting if the fragment is no longer attached to an
                            // activity. The badge has already been written by then.
                            if (getActivity() == null) return;
                            // The prompt is spoken through the speech engine only when DHCCApp's
                            // speech switch holds exactly "开"; any other value shows a short toast
                            // with the same text instead.
                            if (DHCCApp.getSpeakswitch().equals("开")) {
                                // 开始合成
                                // 收到消息，进行语音提示
                                SpeakUtils.mTts.startSpeaking("您有新的任务，请处理！", SpeakUtils.mTtsListener);
                            } else {
                                T.showShort(getActivity(), "您有新的任务，请处理！");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Description:卸货点订单 入库 数量 历史
     */
    private void getOrderTotalbyJXSHistory() {
        // Completed-order count for the unloading role, sent with flag 5; the response's "num2"
        // goes into the completed badge.
        new Utils.postPackeddata(Constants.getURL_GETORDERTOTALBYJXSHISTORY(), DHCCApp.getRequestQueue()) {

            @Override
            public JSONObject usedData() {
                JSONObject data = new JSONObject();
                try {
                    data.put("user_id", DHCCApp.getUserid());
                    data.put("user_name", DHCCApp.getUserName());
                    data.put("depot_id", DHCCApp.getDepot_id());
                    data.put("role_id", DHCCApp.getRoleid());
                    data.put("iswarehouse", DHCCApp.getIswarehouse());
                    data.put("flag", 5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public void praseData(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("returncode") == 0) {
                        int num2 = jsonObject.getInt("num2");
                        if (num2 != 0) {
                            num_jxs_yi.setText("" + num2);
                        } else {
                            num_jxs_yi.setText("0");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Description:获取出库点 ； 客户 订单出库数量
     */
    private void getOrderTotalBykd() {
        // Pending order count for role 4, sent with the usedDataByKD body. On returncode 0 it
        // fills the pending badge and, for a non-zero count, plays the sound once and prompts. It
        // then chains getOrderTotalBykdHistory, so the completed count is requested only after
        // this response succeeds.
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, Constants.getURL_GETORDERTOTALBYKD(),
                usedDataByKD(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("returncode") == 1) {
                        Utils.printToast(getActivity(), "网络错误！");
                    } else if (jsonObject.getInt("returncode") == 0) {
                        int num1 = jsonObject.getInt("num1");
                        if (num1 != 0) {
                            num_cys_wei.setText("" + num1);
                        } else {
                            num_cys_wei.setText("0");
                        }

                        // The sound plays only on the first non-zero count since the fragment was
                        // created. For example, counts 0, 2, 3 on successive refreshes play it at
                        // 2 and never again.
                        if (isFirst) {
                            if (num1 != 0) {
                                mPlayer.start();
                                isFirst = false;
                            }
                        }
                        if (num1 != 0) {
                            if (getActivity() == null) return;
                            if (DHCCApp.getSpeakswitch().equals("开")) {
                                // 开始合成
                                // 收到消息，进行语音提示
                                SpeakUtils.mTts.startSpeaking("您有新的任务，请处理！", SpeakUtils.mTtsListener);
                            } else {
                                T.showShort(getActivity(), "您有新的任务，请处理！");
                            }
                        }
                        // Chained from here rather than from initData, so a failed or
                        // non-zero-returncode response also skips the completed count.
                        getOrderTotalBykdHistory(num1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        request.setTag(this);
        DHCCApp.getRequestQueue().add(request);
    }

    /**
     * Description:出货点 客户订单已完成 数量 传入未完成
     */
    private void getOrderTotalBykdHistory(final int num1) {
        // Completed order count for role 4, sent with the same usedDataByKD body. The listener
        // reads "num1" from this second response and writes it to the completed badge.
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, Constants.getURL_GETORDERTOTALBYKDHISTORY(),
                usedDataByKD(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("returncode") == 1) {
                        Utils.printToast(getActivity(), "网络错误！");
                    } else if (jsonObject.getInt("returncode") == 0) {
                        int num1 = jsonObject.getInt("num1");
                        if (num1 != 0) {
                            num_cys_yi.setText("" + num1);
                        } else {
                            num_cys_yi.setText("0");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        request.setTag(this);
        DHCCApp.getRequestQueue().add(request);
    }

    /**
     * Description:获取打包数量
     */
    private void getDabaoTotal() {
        // Package count for role 4, sent with packData; returncode 1 toasts a network error.
        new Utils.postPackeddata(Constants.getURL_GETDABAOTOTAL(), DHCCApp.getRequestQueue()) {

            @Override
            public JSONObject usedData() {
                return packData();
            }

            @Override
            public void praseData(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("returncode") == 1) {
                        Utils.printToast(getActivity(), "网络错误！");
                    } else if (jsonObject.getInt("returncode") == 0) {
                        int num2 = jsonObject.getInt("num2");
                        // A non-zero count makes the badge visible. Zero only sets the text "0"
                        // and leaves visibility unchanged, so a badge once shown stays visible and
                        // then shows 0.
                        if (num2 != 0) {
                            num_dabao.setVisibility(View.VISIBLE);
                            num_dabao.setText("" + num2);
                        } else {
                            num_dabao.setText("0");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // Request body for the role-4 order counts and the service count. It is rebuilt on each call
    // from DHCCApp, so it carries the latest warehouse, ddlx and shouhuo stored by getZhangHuxx or
    // login. A JSONException from put is logged, and the partly filled object is still returned.
    private JSONObject usedDataByKD() {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", DHCCApp.getUserid());
            data.put("user_name", DHCCApp.getUserName());
            data.put("role_id", DHCCApp.getRoleid());
            data.put("depot_id", DHCCApp.getDepot_id());
            data.put("warehouse", DHCCApp.getWarehouse());
            data.put("ddlx", DHCCApp.getDdlx());
            data.put("shouhuo", DHCCApp.getShouhuo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    // Common request body for most count calls. It is built fresh from DHCCApp each time and adds
    // iswarehouse and jiedan to the user, depot, warehouse and role fields. As above, a failing
    // put leaves a partial body that is still sent.
    private JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", DHCCApp.getUserid());
            data.put("user_name", DHCCApp.getUserName());
            data.put("depot_id", DHCCApp.getDepot_id());
            data.put("warehouse", DHCCApp.getWarehouse());
            data.put("role_id", DHCCApp.getRoleid());
            data.put("iswarehouse", DHCCApp.getIswarehouse());
            data.put("jiedan", DHCCApp.getJiedan());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Description: 获取入库单数量
     */
    private void getRuKuNum() {
        // Inbound count for roles 1–3. On returncode 0 it fills the inbound badge and passes the
        // count to getChuKuNum, so one alert can cover both counts.
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, Constants.getURL_GETJOINTOTAL(), packData(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("returncode") == 1) {
                                Utils.printToast(getActivity(), "网络错误！");
                            } else if (jsonObject.getInt("returncode") == 0) {
                                int num1 = jsonObject.getInt("num1");
                                if (num1 != 0) {
                                    num_ruku.setText("" + num1);
                                } else {
                                    num_ruku.setText("0");
                                }
                                getChuKuNum(num1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        // Timeout 5000 ms, zero retries, backoff multiplier 1.0: the request is tried once and
        // fails after 5 s without a response.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        request.setTag(this);
        DHCCApp.getRequestQueue().add(request);
    }

    /**
     * Description: 获取出库单数量
     */
    private void getChuKuNum(final int num) {
        // Outbound count for roles 1–3; num is the inbound count from getRuKuNum. It fills the
        // outbound badge, then sound, prompt and the DHCCApp alert flag depend on both counts
        // together.
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, Constants.getURL_GETSALSETOTAL(), packData(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("returncode") == 1) {
                                Utils.printToast(getActivity(), "网络错误！");
                            } else if (jsonObject.getInt("returncode") == 0) {
                                int num2 = jsonObject.getInt("num2");
                                if (num2 != 0) {
                                    num_chuku.setText("" + num2);
                                } else {
                                    num_chuku.setText("0");
                                }
                                // For example, num 0 and num2 3: the badge shows "3", the sound
                                // plays if isFirst is still set, the prompt runs, and the alert
                                // flag becomes true. With num 0 and num2 0 there is no sound or
                                // prompt, and the flag becomes false.
                                if (isFirst) {
                                    if (num != 0 || num2 != 0) {
                                        mPlayer.start();
                                        isFirst = false;
                                    }
                                }
                                if (num != 0 || num2 != 0) {
                                    if (getActivity() == null) return;
                                    if (DHCCApp.getSpeakswitch().equals("开")) {
                                        // 开始合成
                                        // 收到消息，进行语音提示
                                        SpeakUtils.mTts.startSpeaking("您有新的任务，请处理！", SpeakUtils.mTtsListener);
                                    } else {
                                        T.showShort(getActivity(), "您有新的任务，请处理！");
                                    }
                                }
                                // Stores whether either count is non-zero. The flag is cleared
                                // only when both are zero.
                                if (num == 0 && num2 == 0) {
                                    DHCCApp.setAlart(false);
                                } else {
                                    DHCCApp.setAlart(true);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        // Same single-attempt, 5 s policy as the inbound request.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        request.setTag(this);
        DHCCApp.getRequestQueue().add(request);
    }

    // Delays a refresh by 2 seconds off the main thread, then, in onPostExecute on the main
    // thread, reloads the role's counts and account info and ends the pull-to-refresh animation.
    // Used both by the pull gesture and by counthandler when the countdown ends.
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupt cuts the delay short and is ignored; onPostExecute still runs.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            initData();
            freshZhangHuxx();
            // Completes the pull-to-refresh state even when the task was started by the countdown
            // rather than by a pull.
            mPullRefreshScrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    private void freshZhangHuxx() {
        // The endpoint is chosen by CommonUtils.JiaoSe() rather than roleid: a result of 1 uses
        // MYINFO, and any other value uses the custom-info endpoint.
        if (CommonUtils.JiaoSe() == 1) {
            getZhangHuxx(Constants.getURL_MYINFO());
        } else {
            getZhangHuxx(Constants.getURL_GETCUSTOMINFO());
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is reused for whichever screen the click opens. If checkLogin fails, the
        // method returns without navigating.
        Intent intent = new Intent();
        if (!Utils.checkLogin(this.getActivity(), intent)) {
            return;
        }
        switch (v.getId()) {
            case R.id.goto_scanner_ck:
            case R.id.goto_scanner_cys:
            case R.id.goto_scanner_jsy:
            case R.id.goto_scanner_jxs:
                // The four panel scan buttons all pass index 1. The device models named here open
                // BarCodeScannerActivity, and every other model opens the camera-based
                // CaptureActivity.
                if (Build.MODEL.equalsIgnoreCase("i6200S") || Build.MODEL.equalsIgnoreCase("SQ46")) {
                    intent.setClass(getActivity(), BarCodeScannerActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), CaptureActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                }
                break;
            case R.id.iv_sign:// 签到
                intent.setClass(getActivity(), SignActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_nav:
                intent.setClass(getActivity(), ProductActivity.class);
                // Opened for result with request code 99; onActivityResult only logs by
                // resultCode.
                startActivityForResult(intent, 99);
                break;

            case R.id.iv_select:// 选择仓库
                popupWindow(v);
                break;

            case R.id.goto_stockin:// 入库
                intent.setClass(getActivity(), UndoneActivity.class);
                // UndoneActivity is shared by three entries: status 1 for inbound, 2 for outbound,
                // and 3 for the role-4 pending list. All are opened with request code 1.
                intent.putExtra("status", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.goto_stockout:// 出库
                intent.setClass(getActivity(), UndoneActivity.class);
                intent.putExtra("status", 2);
                startActivityForResult(intent, 1);
                break;
            case R.id.goto_fwj_rk:
                intent.setClass(getActivity(), FuWuJianActivity.class);
                startActivity(intent);
                break;
            case R.id.goto_jiedan:
                intent.setClass(getActivity(), JieDanActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_cys_wei:// 出货点未收货
                intent.setClass(getActivity(), UndoneActivity.class);
                intent.putExtra("status", 3);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_cys_yi:// 出货点已收货
                startActivity(new Intent(getActivity(), HisCysActivity.class));
                break;
            case R.id.rl_cys_info:// 出货点信息
                intent.setClass(getActivity(), MyInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_cys_dabao:
                intent.setClass(getActivity(), DaBaoInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.jsy_sama:// 门维
                // The two gate scans check only the first model name, unlike the panel scan
                // buttons above, and pass index 6 or 7 to whichever scanner opens.
                if (Build.MODEL.equalsIgnoreCase("i6200S")) {
                    intent.setClass(getActivity(), BarCodeScannerActivity.class);
                    intent.putExtra("index", 6);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), CaptureActivity.class);
                    intent.putExtra("index", 6);
                    startActivity(intent);
                }
                break;
            case R.id.menwei_sama:
                if (Build.MODEL.equalsIgnoreCase("i6200S")) {
                    intent.setClass(getActivity(), BarCodeScannerActivity.class);
                    intent.putExtra("index", 7);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), CaptureActivity.class);
                    intent.putExtra("index", 7);
                    startActivity(intent);
                }
                break;
            case R.id.rl_jsy_his:
                startActivity(new Intent(getActivity(), HisJsyActivity.class));
                break;
            case R.id.rl_jsy_info:
                intent.setClass(getActivity(), MyInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_jxs_info:
                intent.setClass(getActivity(), MyInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_jxs_wei:
                intent.setClass(getActivity(), JxsShouhuoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_jxs_wl:
                intent.setClass(getActivity(), LogisticalJxsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_jxs_yi:// 卸货点已收货
                startActivity(new Intent(getActivity(), HisJxsActivity.class));
                break;
        }
    }

    // Logs a message for result codes 1, 2 and 3, whatever the request code. Counts are not
    // reloaded here; onResume reloads them when the fragment comes back.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (resultCode) {
                case 1:
                    Log.i("com.fenrivan", "入库成功");
                    break;
                case 2:
                    Log.i("com.fenrivan", "出库成功");
                    break;
                case 3:
                    Log.i("com.fenrivan", "收货成功");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Description: 版本更新
     */
    private void VersionCheck() {
        // Compares the server's version string from DHCCApp with localvesion. For example, "12"
        // against 10 opens the dialog, while "10" against 10 does nothing. A non-numeric string
        // makes Integer.parseInt throw NumberFormatException.
        if (Integer.parseInt(DHCCApp.getVersionCode()) > localvesion) {
            Utils.printToast(getActivity(), "有新版本！");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("版本更新");
            builder.setMessage("有更新是否更新？");
            //取消
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                // Cancel only closes the dialog; the session stays as it is.
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            //确定
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Confirming clears the local session flags before telling the server the user
                    // has left, and the UpdateService is started afterwards.
                    DHCCApp.setIs_use(0);
                    DHCCApp.setState(0);
                    DHCCApp.setRoleid(0);
                    DHCCApp.setAutolog(0);
                    DHCCApp.setIsstock(0);
                    LoginOut();
                }
            });
            builder.create().show();
        }
    }

    private void LoginOut() {
        // Reports is_use 0 to the logout endpoint and starts UpdateService from both the success
        // and the error listener, so the update starts whether or not the logout request succeeds.
        // The request has no tag, so onStop does not cancel it.
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, Constants.getLOGINOUT(), packUpdateData(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        getActivity().startService(new Intent(getActivity(), UpdateService.class));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                getActivity().startService(new Intent(getActivity(), UpdateService.class));
            }
        });
        DHCCApp.getRequestQueue().add(request);
    }

    // Logout body: user id and name with is_use fixed at 0.
    private JSONObject packUpdateData() {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", DHCCApp.getUserid());
            data.put("user_name", DHCCApp.getUserName());
            data.put("is_use", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Description: 启动循环线程
     */
    private void Restartcountdown() {
        // Resetting min and sec makes a running countdown start its five minutes over. A finished
        // thread is replaced, because a Java Thread cannot be started twice.
        min = 0;
        sec = 0;
        stopThread = false;
        if (!thread.isAlive()) {
            thread.interrupt();
            thread = newMyThread();
            thread.start();
        }
    }

    // Receives the countdown's result. Message 0 means the countdown ran to its end without a
    // stop. A refresh starts only when DHCCApp.isAlartRefresh() is true and the role is not 4;
    // otherwise a log line is written. Message 1, sent after a stop, matches no branch and is
    // dropped. The no-argument Handler binds to the looper of the thread that builds the fragment.
    @SuppressLint("HandlerLeak")
    private Handler counthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (DHCCApp.isAlartRefresh() && DHCCApp.getRoleid() != 4) {
                    new GetDataTask().execute();
                } else {
                    Log.e("handle", "timeover");
                }
            }
        }
    };

    /**
     * Description:创建新的线程
     */
    private Thread newMyThread() {
        // One countdown run: 5 outer passes of 60 sleeps of 998 ms, 300 × 998 = 299,400 ms, about
        // five minutes. Both loops recheck stopThread, so onPause ends the run within about a
        // second.
        return new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts from zero on each run; the inner loop resets sec at the start of
                    // every minute.
                    min = 0;
                    while (min < 5 && !stopThread) {
                        sec = 0;
                        while (sec < 60 && !stopThread) {
                            Thread.sleep(998);
                            Log.i("count——index", min + ":" + sec);
                            sec++;
                        }
                        min++;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Exactly one message is sent per run, and the thread then ends. A new countdown
                // starts only through onResume or Restartcountdown.
                if (!stopThread) {
                    counthandler.sendEmptyMessage(0);
                } else {
                    counthandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Description: 弹出窗口
     */
    @SuppressLint("InflateParams")
    private void popupWindow(View view) {
        // Full-screen, focusable site chooser. The background drawable and outside-touchable flag
        // let a touch outside the content or the back key dismiss it.
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_cklb, null);
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.MATCH_PARENT;
        popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        lv_cklb = (ListView) popupView.findViewById(R.id.lv_cklb);
        ImageView iv_cancel = (ImageView) popupView.findViewById(R.id.iv_cancel);
        // The list is filled asynchronously by WebsiteSet, so it stays empty until that response
        // arrives.
        WebsiteSet();
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The tapped position indexes DHCCApp's site list; WebsiteSet builds the adapter's names
        // from that list in the same order.
        lv_cklb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                popupWindow.dismiss();
                isExist(position);
            }
        });
    }

    /**
     * Description: 判断网址是否有效
     */
    protected void isExist(final int position) {
        // Validates the user against the chosen site's own endpoint, formed from that site's
        // apiurl plus "/loginvalidata.php". The body carries the stored password and profile
        // fields plus localvesion.
        Log.e("loginvalidata----->url", DHCCApp.getWebsiteSetInfoList().get(position).apiurl + "/loginvalidata.php");
        new Utils.postPackeddata(DHCCApp.getWebsiteSetInfoList().get(position).apiurl + "/loginvalidata.php",
                DHCCApp.getRequestQueue()) {
            @Override
            public JSONObject usedData() {
                JSONObject data = new JSONObject();
                try {
                    data.put("password", DHCCApp.getPassword());
                    data.put("user_name", DHCCApp.getUserName());
                    data.put("real_name", DHCCApp.getReal_name());
                    data.put("warehouse", DHCCApp.getWarehouse());
                    data.put("mobile", DHCCApp.getUser_tel());
                    data.put("ShiName", DHCCApp.getCity_name());
                    data.put("citycode", DHCCApp.getCity_id());
                    data.put("isstock", DHCCApp.getIsstock());
                    data.put("jiedan", DHCCApp.getJiedan());
                    data.put("ddlx", DHCCApp.getDdlx());
                    data.put("iswarehouse", DHCCApp.getIswarehouse());
                    data.put("versioncode", localvesion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public void praseData(JSONObject jsonObject) {
                // 响应中带有密码，只记录返回码
                Log.e("loginvalidata", "returncode=" + jsonObject.optInt("returncode"));
                try {
                    // returncode 0 continues the switch with the password returned by the chosen
                    // site, which logined later sends to that site's login. Code 2 shows a failure
                    // toast, and any other code ends the switch silently.
                    if (jsonObject.getInt("returncode") == 0) {
                        logout(position, jsonObject.getString("password"));
                    } else if (jsonObject.getInt("returncode") == 2) {
                        T.showShort(getActivity(), "切换失败，请联系管理员！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Description: 获取仓库列表
     */
    private void WebsiteSet() {
        // The shared site list is emptied before the request, so it holds only the sites from this
        // response. If the request fails, it stays empty and the previous adapter, if any, is
        // kept.
        DHCCApp.getWebsiteSetInfoList().clear();
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, Constants.getURL_UPDATE2(), parsm(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("returncode") == 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("daya");
                                // Each entry of "daya" becomes one WebsiteSetInfo. A missing field
                                // stops the loop with a logged JSONException, keeping the entries
                                // already added.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    int id = jsonArray.getJSONObject(i).getInt("id");
                                    String CompanyName = jsonArray.getJSONObject(i).getString("CompanyName");
                                    String WarehouseAddress = jsonArray.getJSONObject(i).getString("WarehouseAddress");
                                    String WarehouseName = jsonArray.getJSONObject(i).getString("WarehouseName");
                                    String Address = jsonArray.getJSONObject(i).getString("Address");
                                    String Tel = jsonArray.getJSONObject(i).getString("Tel");
                                    String Mobie = jsonArray.getJSONObject(i).getString("Mobie");
                                    String VersionCode = jsonArray.getJSONObject(i).getString("VersionCode");
                                    String apiurl = jsonArray.getJSONObject(i).getString("apiurl");
                                    String apkurl = jsonArray.getJSONObject(i).getString("apkurl");
                                    String weburl = jsonArray.getJSONObject(i).getString("weburl");
                                    String demo = jsonArray.getJSONObject(i).getString("demo");

                                    WebsiteSetInfo createQRCodeInfo = new WebsiteSetInfo(id, CompanyName, WarehouseAddress, WarehouseName, Address, Tel,
                                            Mobie, VersionCode, apiurl, apkurl, weburl, demo);
                                    DHCCApp.getWebsiteSetInfoList().add(createQRCodeInfo);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The adapter is rebuilt even after a non-zero returncode or a parse
                        // error, from whatever the shared list holds; position i in the list shows
                        // entry i's WarehouseName.
                        List<String> datalist = new ArrayList<String>();
                        for (int i = 0; i < DHCCApp.getWebsiteSetInfoList().size(); i++) {
                            datalist.add(DHCCApp.getWebsiteSetInfoList().get(i).WarehouseName);
                        }
                        MyListAdapter listAdapter = new MyListAdapter(getActivity(), datalist);
                        lv_cklb.setAdapter(listAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println(volleyError.toString());
            }
        });
        DHCCApp.getRequestQueue().add(request);
    }

    // Fixed body for the site-list request: "WarehouseAddress" and "Status" with the constant
    // values set below.
    private JSONObject parsm() {
        JSONObject data = new JSONObject();
        try {
            data.put("WarehouseAddress", "");
            data.put("Status", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Description: 注销
     */
    private void logout(final int position, final String password) {
        // First step of the switch: reports is_use 0 for the current user to the current site's
        // logout endpoint. Whatever the response holds, logined then runs, so the switch goes
        // ahead even if the logout reply carries an error code.
        new Utils.postPackeddata(Constants.getLOGINOUT(), DHCCApp.getRequestQueue()) {

            @Override
            public JSONObject usedData() {
                JSONObject data = new JSONObject();
                try {
                    data.put("user_id", DHCCApp.getUserid());
                    data.put("user_name", DHCCApp.getUserName());
                    data.put("is_use", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public void praseData(JSONObject jsonObject) {
                logined(position, password);
            }
        }.start();
    }

    /**
     * Description:进行登录
     * Params: position=哪一个仓库
     * Params: password=密码
     */
    private void logined(int position, String password) {
        // Common URL is set first because every endpoint below is built from getCommon_url(). The
        // version, APK and web URLs of the chosen site are stored too, so later version checks
        // compare against that site's version.
        DHCCApp.setCommon_url(DHCCApp.getWebsiteSetInfoList().get(position).apiurl);
        DHCCApp.setVersionCode(DHCCApp.getWebsiteSetInfoList().get(position).VersionCode);
        DHCCApp.setApkurl(DHCCApp.getWebsiteSetInfoList().get(position).apkurl);
        DHCCApp.setWeburl(DHCCApp.getWebsiteSetInfoList().get(position).weburl);
        Log.e("VersionCode", DHCCApp.getWebsiteSetInfoList().get(position).VersionCode);
        Log.e("apkurl", DHCCApp.getWebsiteSetInfoList().get(position).apkurl);
        Log.e("weburl", DHCCApp.getWebsiteSetInfoList().get(position).weburl);
        Log.e("common_url", DHCCApp.getWebsiteSetInfoList().get(position).apiurl);
        // Every endpoint becomes the new base plus a fixed path; for example, a base of "B" gives
        // a login URL of "B/login.php". After this block, login, updateIsUse and all count
        // requests go to the chosen site.
        Constants.setURL_LOGIN(DHCCApp.getCommon_url() + "/login.php");
        Constants.setLOGINOUT(DHCCApp.getCommon_url() + "/UpdateloginOut.php");
        Constants.setURL_MESSAGE(DHCCApp.getCommon_url() + "/getMessage.php");
        Constants.setURL_REPO(DHCCApp.getCommon_url() + "/getWarehouseInfo.php");
        Constants.setURL_STOCKIN(DHCCApp.getCommon_url() + "/getTaskInfo.php");
        Constants.setURL_STOCKINHISTORY(DHCCApp.getCommon_url() + "/gethistoryjoin.php");
        Constants.setURL_STOCKOUT(DHCCApp.getCommon_url() + "/getSaleDepotInfo.php");
        Constants.setURL_STOCKOUTHISTORY(DHCCApp.getCommon_url() + "/getSaleHistory.php");
        Constants.setURL_CHECK(DHCCApp.getCommon_url() + "/getDepotInfo.php");
        Constants.setURL_UPDATE(DHCCApp.getCommon_url() + "/updateStatus.php");
        Constants.setURL_USERDATA(DHCCApp.getCommon_url() + "/updateUserPass.php");
        Constants.setURL_TRUENAME(DHCCApp.getCommon_url() + "/updateUserTureName.php");
        Constants.setURL_FEED(DHCCApp.getCommon_url() + "/addMessage.php");
        Constants.setURL_NICHENG(DHCCApp.getCommon_url() + "/updateUserRemark.php");
        Constants.setURL_NUMBER(DHCCApp.getCommon_url() + "/updateUserPhone.php");
        Constants.setURL_SIGN(DHCCApp.getCommon_url() + "/updateSignin.php");
        Constants.setURL_TOUXIANG(DHCCApp.getCommon_url() + "/updateUserPhoto.php");
        Constants.setURL_CITY(DHCCApp.getCommon_url() + "/updateUserAddress.php");
        Constants.setURL_SIGNLIST(DHCCApp.getCommon_url() + "/getSigninInfo.php");
        Constants.setURL_SIGNOUTLIST(DHCCApp.getCommon_url() + "/getSignoutInfo.php");
        Constants.setURL_REPOPRODUCT(DHCCApp.getCommon_url() + "/getProductbyWarehouse.php");
        Constants.setURL_GETJOINDEPOTQRYBYDATE(DHCCApp.getCommon_url() + "/getJoinDepotQryByDate.php");
        Constants.setURL_GETSALEDEPOTQRYBYDATE(DHCCApp.getCommon_url() + "/getSaleDepotQryByDate.php");
        Constants.setURL_GETPROVINCEINFO(DHCCApp.getCommon_url() + "/getProvinceInfo.php");
        Constants.setURL_GETPRODUCTINFO(DHCCApp.getCommon_url() + "/getProductInfo.php");
        Constants.setURL_GETSEARCHSALEORDER(DHCCApp.getCommon_url() + "/getSearchSaleOrder.php");
        Constants.setURL_GETORDERTOTAL(DHCCApp.getCommon_url() + "/getOrderTotal.php");
        Constants.setURL_GETSALSETOTAL(DHCCApp.getCommon_url() + "/getSalseTotal.php");
        Constants.setURL_UPDATEMAC(DHCCApp.getCommon_url() + "/updateMac.php");
        Constants.setURL_GETMESSAGETOTAL(DHCCApp.getCommon_url() + "/getMessageTotal.php");
        Constants.setURL_UPDATEMESSAGESTATUS(DHCCApp.getCommon_url() + "/updateMessageStatus.php");
        Constants.setURL_GETINDEXPRODUCTINFO(DHCCApp.getCommon_url() + "/getIndexProductInfo.php");
        Constants.setURL_GETJOINDEPOTQRYBYMONTH(DHCCApp.getCommon_url() + "/getJoinDepotQryByMonth.php");
        Constants.setURL_GETSALEDEPOTQRYBYMONTH(DHCCApp.getCommon_url() + "/getSaleDepotQryByMonth.php");
        Constants.setURL_GETORDERDEPOTID(DHCCApp.getCommon_url() + "/getOrderDepotId.php");
        Constants.setURL_GETWAREHOUSE(DHCCApp.getCommon_url() + "/getWarehouse.php");
        Constants.setURL_GETHOTCITYINFO(DHCCApp.getCommon_url() + "/getHotCityInfo.php");
        Constants.setURL_GETCITYINFO(DHCCApp.getCommon_url() + "/getCityInfo.php");
        Constants.setURL_MYINFO(DHCCApp.getCommon_url() + "/getUserInfo.php");
        Constants.setURL_LOGISTEQUIMANAGE(DHCCApp.getCommon_url() + "/getXLogistEquiManage.php");
        Constants.setURL_LOGISTEQUIMANAGEDETAIL(DHCCApp.getCommon_url() + "/getXLogistEquiManageDetail.php");
        Constants.setURL_UPDATEXLOGISTEQUISTATUS(DHCCApp.getCommon_url() + "/updateXLogistEquiStatus.php");
        Constants.setURL_GETXLOGISTEQUIINFO(DHCCApp.getCommon_url() + "/getXLogistEquiInfo.php");
        Constants.setURL_GETXLOGISTEQUIINFOHISTORY(DHCCApp.getCommon_url() + "/getXLogistEquiInfoHistory.php");
        Constants.setURL_GETXLOGISTEQUIDETAIL(DHCCApp.getCommon_url() + "/getXLogistEquiDetail.php");
        Constants.setURL_GETXLOGISTEQUIDETAILHISTORY(DHCCApp.getCommon_url() + "/getXLogistEquiDetailHistory.php");
        Constants.setURL_UPDATEEQUICODESTATUS(DHCCApp.getCommon_url() + "/updateEquiCodeStatus.php");
        Constants.setURL_GETEQUIORDERCODETOTAL(DHCCApp.getCommon_url() + "/getEquiOrderCodeTotal.php");
        Constants.setURL_GETPRODUCTBYCODE(DHCCApp.getCommon_url() + "/getProductbyCode.php");
        Constants.setURL_ADDYIKU(DHCCApp.getCommon_url() + "/addYiku.php");
        Constants.setURL_ADDPANKU(DHCCApp.getCommon_url() + "/addpanku.php");
        Constants.setURL_ADDANDROIDGPSINFO(DHCCApp.getCommon_url() + "/addAndroidGpsInfo.php");
        Constants.setURL_GETANDROIDGPSINFO(DHCCApp.getCommon_url() + "/getAndroidGpsInfo.php");
        Constants.setURL_GETUSERDEPT(DHCCApp.getCommon_url() + "/getUserDept.php");
        Constants.setURL_GETUSERLIST(DHCCApp.getCommon_url() + "/getUserList.php");
        Constants.setURL_GETEQUICODETOTAL(DHCCApp.getCommon_url() + "/getEquiCodeTotal.php");
        Constants.setURL_GETXLOGISTEQUIMANAGEHISTORY(DHCCApp.getCommon_url() + "/getXLogistEquiManageHistory.php");
        Constants.setURL_getEquiCodeTotalbyEqui(DHCCApp.getCommon_url() + "/getEquiCodeTotalbyEqui.php");
        Constants.setURL_GETJOINWH(DHCCApp.getCommon_url() + "/getjoinwh.php");
        Constants.setURL_UPDATEJOINWHSTATUS(DHCCApp.getCommon_url() + "/updatejoinwhStatus.php");
        Constants.setURL_GETORDERDEPOTIDBYKD(DHCCApp.getCommon_url() + "/getOrderDepotIdbyKD.php");
        Constants.setURL_GETSALEDEPOTINFOBYKD(DHCCApp.getCommon_url() + "/getSaleDepotInfobyKD.php");
        Constants.setURL_UPDATESTATUSBYKD(DHCCApp.getCommon_url() + "/updateStatusbyKD.php");
        Constants.setURL_GETORDERTOTALBYKD(DHCCApp.getCommon_url() + "/getOrderTotalbyKD.php");
        Constants.setURL_GETPRODUCTINFOBYKD(DHCCApp.getCommon_url() + "/getProductInfobyKD.php");
        Constants.setURL_GETJOINID(DHCCApp.getCommon_url() + "/getJoinId.php");
        Constants.setURL_GETEQUIORDERCODETOTALDETAIL(DHCCApp.getCommon_url() + "/getEquiOrderCodeTotalDetail.php");
        Constants.setURL_GETUSERGPSINFOS(DHCCApp.getCommon_url() + "/getUserGpsInfos.php");
        Constants.setURL_GETMYANDROIDGPSINFO(DHCCApp.getCommon_url() + "/getmyAndroidGpsInfo.php");
        Constants.setURL_GETJIEDANDEPOTID(DHCCApp.getCommon_url() + "/getJiedanDepotId.php");
        Constants.setURL_GETJIEDANDEPOTINFO(DHCCApp.getCommon_url() + "/getJiedanDepotInfo.php");
        Constants.setURL_GETJIEDANTOTAL(DHCCApp.getCommon_url() + "/getJiedanTotal.php");
        Constants.setURL_GETORDERWAREHOUSE(DHCCApp.getCommon_url() + "/getOrderWarehouse.php");
        Constants.setURL_GETSALEDEPOTINFOBYWAREHOUSE(DHCCApp.getCommon_url() + "/getSaleDepotInfobyWarehouse.php");
        Constants.setURL_UPDATESTATUSBYWAREHOUSE(DHCCApp.getCommon_url() + "/updateStatusbywarehouse.php");
        Constants.setURL_ADDSIGNINSETTING(DHCCApp.getCommon_url() + "/addSigninsetting.php");
        Constants.setUrl_getSigninsetting(DHCCApp.getCommon_url() + "/getSigninsetting.php");
        Constants.setUrl_deleteSigninsetting(DHCCApp.getCommon_url() + "/deleteSigninsetting.php");
        Constants.setUrl_getMySigninsetting(DHCCApp.getCommon_url() + "/getMySigninsetting.php");
        Constants.setURL_GETJOINTOTAL(DHCCApp.getCommon_url() + "/getJoinTotal.php");
        Constants.setURL_GETSERVICEID(DHCCApp.getCommon_url() + "/getServiceId.php");
        Constants.setURL_GETSERVICEINFO(DHCCApp.getCommon_url() + "/getServiceInfo.php");
        Constants.setURL_GETSERVICETOTAL(DHCCApp.getCommon_url() + "/getServiceTotal.php");
        Constants.setURL_getSaleDepotInfobyKDHistory(DHCCApp.getCommon_url() + "/getSaleDepotInfobyKDHistory.php");
        Constants.setURL_GETJOINWAREHOUSE(DHCCApp.getCommon_url() + "/getJoinwarehouse.php");
        Constants.setURL_GETTASKINFOBYWAREHOUSE(DHCCApp.getCommon_url() + "/getTaskInfobywarehouse.php");
        Constants.setURL_GETCUSTOMINFO(DHCCApp.getCommon_url() + "/getcustominfo.php");
        Constants.setURL_GETABOUTAPP(DHCCApp.getCommon_url() + "/getaboutapp.php");
        Constants.setURL_ADDDABAO(DHCCApp.getCommon_url() + "/adddabao.php");
        Constants.setURL_UPDATECODEDABAOID(DHCCApp.getCommon_url() + "/updatecodedabaoid.php");
        Constants.setURL_GETDABAO(DHCCApp.getCommon_url() + "/getdabao.php");
        Constants.setURL_GETDABAOINFO(DHCCApp.getCommon_url() + "/getdabaoinfo.php");
        Constants.setURL_DELETEDABAO(DHCCApp.getCommon_url() + "/deletedabao.php");
        Constants.setURL_DELETEDABAOBYCODEID(DHCCApp.getCommon_url() + "/deletedabaobycodeid.php");
        Constants.setURL_GETCOMPANYNAME(DHCCApp.getCommon_url() + "/getcompanyname.php");
        Constants.setURL_UPDATECODEDABAOIDBYSCAN(DHCCApp.getCommon_url() + "/updatecodedabaoidbyscan.php");
        Constants.setURL_UPDATEROLEID(DHCCApp.getCommon_url() + "/updateroleid.php");
        Constants.setURL_GETPRODUCTINFOBYLR(DHCCApp.getCommon_url() + "/getProductInfobylr.php");
        Constants.setURL_GETPRODUCTINFOBYLC(DHCCApp.getCommon_url() + "/getProductInfobylc.php");
        Constants.setURL_GETCHENYUNSHENG(DHCCApp.getCommon_url() + "/getchenyunsheng.php");
        Constants.setURL_GETXLOGISTADDRESSBYSCAN(DHCCApp.getCommon_url() + "/getXLogistAddressbyscan.php");
        Constants.setURL_ADDCHUMEN(DHCCApp.getCommon_url() + "/addchumen.php");
        Constants.setURL_GETSALEDEPOTINFOBYJXS(DHCCApp.getCommon_url() + "/getSaleDepotInfobyJXS.php");
        Constants.setURL_GETPRODUCTINFOBYJXS(DHCCApp.getCommon_url() + "/getProductInfobyJXS.php");
        Constants.setURL_GETORDERTOTALBYJXS(DHCCApp.getCommon_url() + "/getOrderTotalbyJXS.php");
        Constants.setURL_UPDATESTATUSBYJXS(DHCCApp.getCommon_url() + "/updateStatusbyJXS.php");
        Constants.setURL_GETSALEDEPOTINFOBYJXSHISTORY(DHCCApp.getCommon_url() + "/getSaleDepotInfobyJXSHistory.php");
        Constants.setURL_GETINDEXPRODUCTINFONEW(DHCCApp.getCommon_url() + "/getIndexProductInfonew.php");
        Constants.setURL_GETJOINTOTAL_YRK(DHCCApp.getCommon_url() + "/getJoinTotal_yrk.php");
        Constants.setURL_GETSALSETOTAL_YCK(DHCCApp.getCommon_url() + "/getSalseTotal_yck.php");
        Constants.setURL_GETDABAOTOTAL(DHCCApp.getCommon_url() + "/getDabaoTotal.php");
        Constants.setURL_GETORDERTOTALBYKDHISTORY(DHCCApp.getCommon_url() + "/getOrderTotalbyKDHistory.php");
        Constants.setURL_GETORDERTOTALBYJXSHISTORY(DHCCApp.getCommon_url() + "/getOrderTotalbyJXSHistory.php");
        Constants.setURL_SEARCHCHUMEN(DHCCApp.getCommon_url() + "/searchchumen.php");
        Constants.setURL_GETCHUMEN(DHCCApp.getCommon_url() + "/getchumen.php");
        Constants.setURL_UPDATECHUMENFAHUO(DHCCApp.getCommon_url() + "/updatechumenfahuo.php");
        Constants.setURL_UPDATECHUMENDAOHUO(DHCCApp.getCommon_url() + "/updatechumendaohuo.php");
        Constants.setURL_GETCHUMENTOTAL(DHCCApp.getCommon_url() + "/getchumenTotal.php");
        Constants.setURL_MESSAGELIST(DHCCApp.getCommon_url() + "/messagelist.php");
        Constants.setURL_GETMESSAGECOMMENT(DHCCApp.getCommon_url() + "/getmessagecomment.php");
        Constants.setURL_ADDMESSAGECOMMENT(DHCCApp.getCommon_url() + "/addmessagecomment.php");
        Constants.setURL_DELETEMESSAGE(DHCCApp.getCommon_url() + "/deletemessage.php");
        Constants.setURL_GETWAREHOUSETOTAL(DHCCApp.getCommon_url() + "/getWarehouseTotal.php");
        Constants.setURL_GETXLOGISTEQUIMANAGEBYMENWEI(DHCCApp.getCommon_url() + "/getXLogistEquiManagebymenwei.php");
        Constants.setURL_GETXLOGISTEQUIORDERDETAIL(DHCCApp.getCommon_url() + "/getXLogistEquiOrderDetail.php");
        Constants.setURL_LOGINNOVALIDATA(DHCCApp.getCommon_url() + "/loginnovalidata.php");
        Constants.setURL_GETXIYI(DHCCApp.getCommon_url() + "/getxiyi.php");
        Constants.setURL_VALIDATAMAC(DHCCApp.getCommon_url() + "/validatamac.php");
        Constants.setURL_GETINDEXPRODUCTINFO_YCK(DHCCApp.getCommon_url() + "/getIndexProductInfo_yck.php");
        Constants.setURL_GETINDEXPRODUCTINFONEW_WCK(DHCCApp.getCommon_url() + "/getIndexProductInfonew_wck.php");
        Constants.setURL_GETINDEXWAREHOUSE(DHCCApp.getCommon_url() + "/getIndexWarehouse.php");
        Constants.setURL_GETPRODUCTINFOTEMP(DHCCApp.getCommon_url() + "/getProductInfotemp.php");
        Constants.setURL_GETLIUSHUIKAINFO(DHCCApp.getCommon_url() + "/getliushuikainfo.php");
        Constants.setURL_GETXLOGISTEQUIINFOBYSCAN(DHCCApp.getCommon_url() + "/getXLogistEquiInfobyscan.php");
        Constants.setURL_GETORDERWAREHOUSEBYJIEDAN(DHCCApp.getCommon_url() + "/getOrderWarehousebyjiedan.php");
        Constants.setURL_GETSALEDEPOTINFOBYWAREHOUSEBYJIEDAN(DHCCApp.getCommon_url() + "/getSaleDepotInfobyWarehousebyjiedan.php");
        // Must come after the URL rebuild, since login reads the login endpoint through Constants.
        login(position, password);
    }

    /**
     * Description:登录
     * Params: password=密码
     * Params: position=选的库区
     */
    protected void login(final int position, final String password) {
        // Logs in to the newly selected site with the password returned by its validation step.
        // The mac field uses CommonUtils.getMac and falls back to the local MAC address when that
        // is empty. flag carries the stored user type.
        new Utils.postPackeddata(Constants.getURL_LOGIN(), DHCCApp.getRequestQueue()) {
            @Override
            public JSONObject usedData() {
                JSONObject data = new JSONObject();
                try {
                    data.put("password", password);
                    data.put("user_name", DHCCApp.getUserName());
                    data.put("is_use", 1);
                    String mac = CommonUtils.getMac(getActivity());
                    data.put("mac", TextUtils.isEmpty(mac) ? CommonUtils.getLocalMacAddress(getActivity()) : mac);
                    data.put("flag", DHCCApp.getUserType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 请求中带有密码，只记录用户名
                Log.e("login---------", "user_name=" + DHCCApp.getUserName());
                return data;
            }

            @Override
            public void praseData(JSONObject jsonObject) {
                try {
                    Log.e("loginSuccess", jsonObject.toString());
                    // returncode 0 stores the new session; 2 and 1 toast that the user is already
                    // logged in; 11 offers to bind this device; 3 names the user already bound to
                    // the device; 111 reports bad credentials. Any other code toasts it and sets
                    // the state to 0.
                    if (jsonObject.getInt("returncode") == 0) {
                        updateIsUse();
                        Utils.printToast(getActivity(),
                                DHCCApp.getWebsiteSetInfoList().get(position).WarehouseName + "登录成功");
                        // The new role replaces roleid and DHCCApp's role. Only role 4 keeps the
                        // returned depot_id; every other role stores depot 0.
                        roleid = jsonObject.getJSONObject("daya").getInt("role_id");
                        DHCCApp.setRoleid(roleid);
                        if (roleid == 4) {
                            DHCCApp.setDepot_id(jsonObject.getJSONObject("daya").getInt("depot_id"));
                        } else {
                            DHCCApp.setDepot_id(0);
                        }
                        DHCCApp.setAutolog(1);
                        DHCCApp.setUserid(jsonObject.getJSONObject("daya").getInt("id"));
                        DHCCApp.setReal_name("" + jsonObject.getJSONObject("daya").getString("real_name"));
                        DHCCApp.setUser_photo("" + jsonObject.getJSONObject("daya").getString("user_photo"));
                        DHCCApp.setWhcateid(jsonObject.getJSONObject("daya").getInt("warehouse_category_id"));
                        DHCCApp.setDeptid(jsonObject.getJSONObject("daya").getInt("deptid"));
                        DHCCApp.setIsstock(jsonObject.getJSONObject("daya").getInt("isstock"));
                        DHCCApp.setCity_id(jsonObject.getJSONObject("daya").getInt("citycode"));
                        DHCCApp.setCity_name(jsonObject.getJSONObject("daya").getString("ShiName"));
                        DHCCApp.setWarehouse(jsonObject.getJSONObject("daya").getString("warehouse"));
                        DHCCApp.setShouhuo(jsonObject.getJSONObject("daya").getInt("shouhuo"));
                        DHCCApp.setJiedan(jsonObject.getJSONObject("daya").getInt("jiedan"));
                        DHCCApp.setUser_tel(jsonObject.getJSONObject("daya").getString("mobile"));
                        DHCCApp.setIswarehouse(jsonObject.getJSONObject("daya").getInt("iswarehouse"));
                        DHCCApp.setIs_use(1);
                        // The host activity is finished and MainActivity restarted, so the new
                        // role's panels and counts are built from scratch.
                        getActivity().finish();
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    } else if (jsonObject.getInt("returncode") == 2) {
                        Utils.printToast(getActivity(), "不能重复登录");
                    } else if (jsonObject.getInt("returncode") == 11) {
                        BangDingDialog(position, password);
                    } else if (jsonObject.getInt("returncode") == 3) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("此机器已与用户" + jsonObject.getJSONObject("daya").getString("user_name") + "绑定，请用该用户登录！")
                                .setTitle("登录失败").setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                                .create().show();
                    } else if (jsonObject.getInt("returncode") == 1) {
                        Utils.printToast(getActivity(), "此用户已登录");
                    } else if (jsonObject.getInt("returncode") == 111) {
                        Utils.printToast(getActivity(), "用户名或密码错误");
                    } else {
                        Utils.printToast(getActivity(), "登录失败" + jsonObject.getInt("returncode"));
                        DHCCApp.setState(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing field in a success response also shows the network-error toast,
                    // after whichever fields were already stored.
                    Utils.printToast(getActivity(), "网络错误");
                }
            }
        }.start();
    }

    /**
     * Description: 将is_use设置为1
     */
    protected void updateIsUse() {
        // Tells the now-current site that the user is in use (is_use 1) through the logout
        // endpoint. It then stores the returned is_use as the session state and starts PullService
        // with the fixed action string.
        new Utils.postPackeddata(Constants.getLOGINOUT(), DHCCApp.getRequestQueue()) {

            @Override
            public JSONObject usedData() {
                JSONObject data = new JSONObject();
                try {
                    data.put("user_id", DHCCApp.getUserid());
                    data.put("user_name", DHCCApp.getUserName());
                    data.put("is_use", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public void praseData(JSONObject jsonObject) {
                try {
                    DHCCApp.setState(jsonObject.getJSONObject("daya").getInt("is_use"));
                    Intent service = new Intent(getActivity(), PullService.class);
                    service.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
                    getActivity().startService(service);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Description: 绑定提示框
     */
    protected void BangDingDialog(final int position, final String password) {
        // Shown when login reports the device is not bound. Confirm posts this device's MAC with
        // the user name, and whatever message the handler receives triggers login again with the
        // same position and password. Cancel only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage("您还未绑定机器码，是否立即绑定本机？取消会退出本应用。")
                .setTitle("绑定机器码")
                .setPositiveButton("确认绑定", new DialogInterface.OnClickListener() {
                    @SuppressLint("HandlerLeak")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 将本机的mac地址和用户名传进去
                        Utils.postData(Constants.getURL_UPDATEMAC(), packMac(), new Handler() {
                            @Override
                            public void handleMessage(Message message) {
                                super.handleMessage(message);
                                // 再次登录
                                login(position, password);
                            }
                        }, DHCCApp.getRequestQueue());
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    // Binding body: the user name and this device's MAC, with the same empty-value fallback to the
    // local MAC address as in login.
    private JSONObject packMac() {
        JSONObject data = new JSONObject();
        try {
            data.put("user_name", DHCCApp.getUserName());
            String mac = com.fenrivan.utils.CommonUtils.getMac(getActivity());
            data.put("mac", TextUtils.isEmpty(mac) ? CommonUtils.getLocalMacAddress(getActivity()) : mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the queued requests tagged with this fragment; in this class, setTag(this) is
        // set on the count requests built directly as JsonObjectRequest.
        DHCCApp.getRequestQueue().cancelAll(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the sound player once and clears the field so it is not released again.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Stops any prompt in progress and destroys the speech engine when the fragment goes away.
        if (null != SpeakUtils.mTts) {
            SpeakUtils.mTts.stopSpeaking();
            // 退出时释放连接
            SpeakUtils.mTts.destroy();
        }
    }

    @Override
    public void onPause() {
        FlowerCollector.onPageEnd("IndexFragment");
        FlowerCollector.onPause(getActivity());
        super.onPause();
        // Stops the countdown after pausing. Its final message is 1, which counthandler drops, so
        // no refresh runs while the fragment is paused.
        stopThread = true;
    }

}
