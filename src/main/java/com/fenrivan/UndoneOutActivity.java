/*
 * Shows a page of rows for the location passed as "whcode", reloaded in onResume each time the
 * screen comes to the front, so returning from a detail or scan screen refreshes it. getCKKWMSData
 * posts the user, warehouse, whcode, flag 2 and page number. It replaces infoList with the
 * returned rows, rebuilds the adapter and updates the title count. After each load with rows,
 * savedDepot compares the first row's company with the previous one and shows a reminder dialog
 * when it changes. Tapping a row opens DetailActivity, the scan controls open a scanner chosen by
 * device model, and back returns to UndoneOutkwActivity.
 */
package com.fenrivan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.adapter.OutKwAdapter;
import com.fenrivan.bean.OutKwInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UndoneOutActivity extends Activity implements View.OnClickListener {
    /**
     * Starts as the launching intent. onItemClick replaces it, and onClick retargets whatever it
     * holds, so extras put on it earlier travel along to the next screen.
     */
    protected Intent intent;
    private TextView tv_title_ckkwms;
    private PullToRefreshListView lv_ckkwms;
    private RelativeLayout rl_ckkwms_noinfo;
    private Constants Constants = new Constants();
    private int pageNum = 1;
    /**
     * Read from the "depotid" extra with default 0 and forwarded to every screen opened from here.
     */
    private int depot_id;

    protected List<OutKwInfo> infoList = new ArrayList<OutKwInfo>();
    protected OutKwAdapter mAdapter;
    private String whcode;
    /**
     * Company of the first row of the previous load; it stays empty until a load returns rows.
     */
    private String _company = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undone_out);

        initView();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume with the current pageNum, so the page last shown is fetched
        // again rather than page 1.
        getCKKWMSData();
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        intent = getIntent();
        whcode = intent.getStringExtra("whcode");
        depot_id = intent.getIntExtra("depotid", 0);
        tv_title_ckkwms = (TextView) findViewById(R.id.tv_title_ckkwms);
        lv_ckkwms = (PullToRefreshListView) findViewById(R.id.lv_ckkwms);
        rl_ckkwms_noinfo = (RelativeLayout) findViewById(R.id.rl_ckkwms_noinfo);
        findViewById(R.id.back_ckkwms).setOnClickListener(this);
        findViewById(R.id.ll_ckkwms).setOnClickListener(this);
        findViewById(R.id.tv_kssm).setOnClickListener(this);
        findViewById(R.id.tv_ckkwms).setOnClickListener(this);
        lv_ckkwms.setOnItemClickListener(ItemClickListener);

        lv_ckkwms
                .setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        lv_ckkwms.setOnRefreshListener(refreshListener);

    }

    /**
     * 点击条目监听
     */
    private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            intent = new Intent(UndoneOutActivity.this, DetailActivity.class);
            // The whcode extra comes from row 0, while kuwei, note and tiaoxingma come from the
            // tapped row; position - 1 skips the list's header row.
            intent.putExtra("tiaoxingma", infoList.get(position - 1).txm)
                    .putExtra("status", 2).putExtra("kuweimoshi", 2)
                    .putExtra("whcode", infoList.get(0).kuwei)
                    .putExtra("scaned", false)
                    .putExtra("note", infoList.get(position - 1).wbddh)
                    .putExtra("kuwei", infoList.get(position - 1).kuwei)
                    .putExtra("joinid", 0).putExtra("depotid", depot_id)
                    .putExtra("salse_depot_id", 0);
            startActivity(intent);
        }
    };

    /**
     * 从服务器读取数据
     */
    private void getCKKWMSData() {
        new Utils.postPackeddata(Constants.getURL_GETSALEDEPOTINFOBYWAREHOUSE(),
                DHCCApp.getRequestQueue()) {
            @Override
            public JSONObject usedData() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("user_id", DHCCApp.getUserid());
                    obj.put("user_name", DHCCApp.getUserName());
                    obj.put("warehouse", DHCCApp.getWarehouse());
                    obj.put("jiedan", DHCCApp.getJiedan());
                    obj.put("role_id", DHCCApp.getRoleid());
                    obj.put("shouhuo", DHCCApp.getShouhuo());
                    obj.put("whcode", whcode);
                    obj.put("flag", 2);
                    obj.put("page_num", pageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return obj;
            }

            @Override
            public void praseData(JSONObject datajson) {
                try {
                    int returncode = datajson.getInt("returncode");
                    switch (returncode) {
                        case 0:
                            infoList.clear();
                            rl_ckkwms_noinfo.setVisibility(View.GONE);
                            JSONArray jsonarray = datajson.getJSONArray("daya");
                            // A row that lacks any of the six keys throws JSONException; the catch
                            // logs it, and the adapter and title are then not updated for this
                            // response.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                String company = jsonarray.getJSONObject(i)
                                        .getString("company");
                                String outNo = jsonarray.getJSONObject(i)
                                        .getString("out_no");
                                String productName = jsonarray
                                        .getJSONObject(i).getString(
                                                "product_name");
                                String productCode = jsonarray
                                        .getJSONObject(i).getString(
                                                "product_code");
                                String codeno = jsonarray.getJSONObject(i)
                                        .getString("code_no");
                                // The displayed code joins product_code and code_no, so "P1" and
                                // "07" become "P107".
                                productCode = productCode + codeno;
                                String whcode = jsonarray.getJSONObject(i)
                                        .getString("whcode");
                                OutKwInfo info = new OutKwInfo(company, outNo,
                                        productName, productCode, whcode);
                                infoList.add(info);
                            }
                            // A new adapter is built for each response over the same infoList
                            // instance.
                            mAdapter = new OutKwAdapter(UndoneOutActivity.this,
                                    infoList);
                            lv_ckkwms.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            tv_title_ckkwms.setText("库位出库列表("
                                    + infoList.size() + ")");
                            // An empty array still arrives as code 0; the title then reads (0) and
                            // the empty panel is shown.
                            if (infoList.size() == 0) {
                                rl_ckkwms_noinfo.setVisibility(View.VISIBLE);
                            }
                            // With an empty array this throws JSONException, which the catch logs,
                            // so savedDepot runs only when there are rows.
                            String company = jsonarray.getJSONObject(0)
                                    .getString("company");
                            savedDepot(company);
                            break;
                        case 1:
                            // Case 1 falls into default, which only breaks, so the empty panel is
                            // the only change.
                            rl_ckkwms_noinfo.setVisibility(View.VISIBLE);
                        default:
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }.start();

    }

    /**
     * 经销商提醒
     */
    private void savedDepot(String company) {
        // For example, the first load stores "X" without a dialog. A later load whose first row is
        // "Y" shows a dialog naming "X" and then stores "Y". Another "Y" load shows nothing.
        if (TextUtils.isEmpty(_company)) {
            _company = company;
        } else {
            if (!_company.equals(company)) {
                // The dialog is skipped while the activity is finishing, but _company is still
                // updated below.
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UndoneOutActivity.this)
                            .setTitle("拣货提醒")
                            .setMessage("经销商\"" + _company + "\"的货物已拣完！")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();

                                        }
                                    });
                    builder.show();
                }
                _company = company;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DHCCApp.getRequestQueue().cancelAll(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ckkwms:
                // Retargets the held intent, keeping its extras, and adds depotid before closing
                // this screen.
                intent.setClass(UndoneOutActivity.this,
                        UndoneOutkwActivity.class);
                intent.putExtra("depotid", depot_id);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_ckkwms:
            case R.id.tv_kssm:
                // These two device models use BarCodeScannerActivity; all others use the
                // camera-based CaptureActivity with the same extras. The location is read from row
                // 0, or is the whcode this screen was opened with while the list is empty.
                if (Build.MODEL.equalsIgnoreCase("i6200S") || Build.MODEL.equalsIgnoreCase("SQ46")) {
                    intent.setClass(UndoneOutActivity.this, BarCodeScannerActivity.class);
                    intent.putExtra("quickscan", 1).putExtra("status", 5)
                            .putExtra("depotid", depot_id).putExtra("joinid", 0)
                            .putExtra("whcode", infoList.isEmpty() ? whcode : infoList.get(0).kuwei)
                            .putExtra("salse_depot_id", 0);
                    startActivityForResult(intent, 0);
                } else {
                    intent.setClass(UndoneOutActivity.this, CaptureActivity.class);
                    intent.putExtra("quickscan", 1).putExtra("status", 5)
                            .putExtra("depotid", depot_id).putExtra("joinid", 0)
                            .putExtra("whcode", infoList.isEmpty() ? whcode : infoList.get(0).kuwei)
                            .putExtra("salse_depot_id", 0);
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.tv_ckkwms:
                // Closes the screen without starting UndoneOutkwActivity, unlike the back control
                // above.
                finish();
                break;
        }

    }

    /**
     * 下拉刷新、上拉刷新
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            String label = Utils.getLabelTime(UndoneOutActivity.this);
            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Pulling down returns to the first page.
            pageNum = 1;
            new GetDataTask().execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Each pull-up asks for the next page, and the response replaces the rows shown.
            pageNum++;
            new GetDataTask().execute();
        }
    };

    /**
     * 下拉刷新数据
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
            // Starts the reload for the pageNum the refresh listener has just set; the notify on
            // the next lines acts on the adapter from the previous response.
            getCKKWMSData();
            // The adapter is only created once data has been received
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            lv_ckkwms.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

}
