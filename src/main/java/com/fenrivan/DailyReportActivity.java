/*
 * Shows, for a chosen end date and province, a per-department count list pulled from one of two
 * report endpoints, with the user picking the province from a list loaded at start. onCreate posts
 * the user's identity to the province-info URL, and handler2 fills the province list from that
 * response and then asks for the detail report, which handler1 draws into the detail list. Picking
 * a province, choosing a date or toggling the status label re-posts data2(), which is built from
 * the shared fields province, url and the end-date text. Both handlers read the reply from
 * Utils.js rather than from the message.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "DefaultLocale", "HandlerLeak", "InflateParams" })
public class DailyReportActivity extends Activity implements View.OnClickListener {

    private ListView lv_report_detail, lv_report_province;
    private TextView tv_report_status, tv_report_endtime;
    private Date curDate;
    private SimpleDateFormat formatter;
    // 省的编号
    private int province = 0;
    // 1 pairs with the join-depot URL and 0 with the sale-depot URL; onClick flips both together,
    // so status and url must stay in step.
    private int status = 1;
    private LayoutInflater mInflater = null;

    // This field shadows the class name, so the Constants.getURL_... calls here go through this
    // instance; it is declared before url because url's initializer calls it.
    private Constants Constants = new Constants();
    // Starts on the join-depot report to match status 1.
    private String url = Constants.getURL_GETJOINDEPOTQRYBYDATE();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailyreport);
        init();
        try {
            getprovence();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        lv_report_detail = (ListView) findViewById(R.id.lv_report_detail);
        lv_report_province = (ListView) findViewById(R.id.lv_report_province);
        tv_report_status = (TextView) findViewById(R.id.tv_report_status);
        tv_report_status.setOnClickListener(this);
        tv_report_endtime = (TextView) findViewById(R.id.tv_report_endtime);
        tv_report_endtime.setOnClickListener(this);
        findViewById(R.id.backrp).setOnClickListener(this);
        mInflater = LayoutInflater.from(this);
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The end date defaults to today, so the first detail request covers today.
        curDate = new Date(System.currentTimeMillis());
        tv_report_endtime.setText(formatter.format(curDate));

        lv_report_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The province id is read back from the code text view that the province adapter
                // filled from "id"; a code that is not an integer throws NumberFormatException,
                // which nothing here catches.
                province = Integer.valueOf(((TextView) itemView.findViewById(R.id.tv_pro_code)).getText().toString());
                try {
                    getData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Identity-only body for the province request; it carries no province or date.
    private JSONObject data1() throws JSONException {
        JSONObject data1 = new JSONObject();
        data1.put("user_id", DHCCApp.getUserid()).put("user_name", DHCCApp.getUserName())
                .put("role_id", DHCCApp.getRoleid());
        return data1;
    }

    // Full query body for the detail report; end_date is taken from the displayed text, so
    // whatever the date picker last wrote is what is sent.
    private JSONObject data2() throws JSONException {
        JSONObject data2 = new JSONObject();
        data2.put("user_id", DHCCApp.getUserid()).put("user_name", DHCCApp.getUserName())
                .put("role_id", DHCCApp.getRoleid()).put("dept_id", DHCCApp.getDeptid())
                .put("province_id", province).put("end_date", tv_report_endtime.getText().toString());
        return data2;
    }

    // Handles the province-list reply; posted to by getprovence() once from onCreate.
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only a message with what equal to 4 is parsed; any other message skips straight to
            // getData().
            if (message.what == 4) {
                JSONObject js = null;
                js = Utils.js;
                try {
                    // A returncode of 1 is treated as a failed request and only shows a toast;
                    // every other value is read as success.
                    if (js.getInt("returncode") == 1) {
                        Utils.printToast(DailyReportActivity.this, "网络不给力！");
                    } else {
                        // Each element of "daya" is expected to carry "id" and "title"; the
                        // adapter holds this array and reads it lazily as rows are drawn.
                        final JSONArray obj = js.getJSONArray("daya");
                        lv_report_province.setAdapter(new BaseAdapter() {

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                ViewHolder1 holder = null;
                                // Rows are recycled: a new row is inflated only when there is no
                                // convertView, and its TextViews are cached in a ViewHolder1 tag.
                                if (convertView == null) {
                                    holder = new ViewHolder1();
                                    convertView = mInflater.inflate(R.layout.item_province, null);
                                    holder.code = (TextView) convertView.findViewById(R.id.tv_pro_code);
                                    holder.province = (TextView) convertView.findViewById(R.id.tv_pro_name);
                                    convertView.setTag(holder);
                                } else {
                                    holder = (ViewHolder1) convertView.getTag();
                                }
                                String proCode = null;
                                String proName = null;
                                // If the element lacks either key, the exception is caught and the
                                // missing value stays null, so the row still renders.
                                try {
                                    proCode = getItem(position).getString("id");
                                    proName = getItem(position).getString("title");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                holder.province.setText(proName);
                                holder.code.setText(proCode);
                                return convertView;
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public JSONObject getItem(int position) {
                                JSONObject obj1 = new JSONObject();
                                try {
                                    // On a bad index this returns an empty object instead of
                                    // throwing, which then makes the getString calls in getView
                                    // fail and get caught.
                                    obj1 = obj.getJSONObject(position);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return obj1;
                            }

                            @Override
                            public int getCount() {
                                return obj.length();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // This sits outside the what and returncode checks, so the detail report is requested
            // after every province reply, even a failed one; on the first load province is still
            // 0.
            try {
                getData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // Handles detail-report replies from getData(); unlike handler2 it does nothing further when
    // the message is not what 4.
    private Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            JSONObject js = null;
            if (message.what == 4) {
                js = Utils.js;
                try {
                    if (js.getInt("returncode") == 1) {
                        Utils.printToast(DailyReportActivity.this, "网络不给力！");

                    } else {
                        // Each element is expected to carry "sender" and "total"; a new adapter
                        // replaces the old list on every reply.
                        final JSONArray obj = js.getJSONArray("daya");
                        lv_report_detail.setAdapter(new BaseAdapter() {

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                ViewHolder2 holder = null;
                                if (convertView == null) {
                                    holder = new ViewHolder2();
                                    convertView = mInflater.inflate(R.layout.item_dailydetail, null);
                                    holder.deptid = (TextView) convertView.findViewById(R.id.item_partment);
                                    holder.num = (TextView) convertView.findViewById(R.id.item_number);
                                    convertView.setTag(holder);

                                } else {
                                    holder = (ViewHolder2) convertView.getTag();
                                }
                                String deptid = null;
                                String num = null;
                                try {
                                    deptid = getItem(position).getString("sender");
                                    num = getItem(position).getString("total");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Both values are shown as strings after a fixed label, so a
                                // numeric "total" is displayed without formatting.
                                holder.deptid.setText("部门：" + deptid);
                                holder.num.setText("单数：" + num);
                                return convertView;
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public JSONObject getItem(int position) {
                                JSONObject obj1 = new JSONObject();
                                try {
                                    obj1 = obj.getJSONObject(position);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return obj1;
                            }

                            @Override
                            public int getCount() {
                                return obj.length();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // Only called from onCreate; its reply drives handler2, which in turn triggers the first
    // detail load.
    private void getprovence() throws JSONException {
        String url = Constants.getURL_GETPROVINCEINFO();
        Utils.postData(url, data1(), handler2, DHCCApp.getRequestQueue());
    }

    // Uses whichever endpoint url currently holds, so the status toggle must set url before
    // calling this.
    private void getData() throws JSONException {
        Utils.postData(url, data2(), handler1, DHCCApp.getRequestQueue());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the shared request queue to cancel requests tied to this activity, so replies
        // arriving after the screen stops are dropped.
        DHCCApp.getRequestQueue().cancelAll(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 出库入库按钮
            case R.id.tv_report_status:
                try {
                    // Toggles between the two reports: status 1 goes to 0 with the sale URL,
                    // anything else goes back to 1 with the join URL, and each branch reloads the
                    // details.
                    if (status == 1) {
                        status = 0;
                        tv_report_status.setText("出库");
                        url = Constants.getURL_GETSALEDEPOTQRYBYDATE();
                        getData();
                    } else {
                        tv_report_status.setText("入库");
                        url = Constants.getURL_GETJOINDEPOTQRYBYDATE();
                        status = 1;
                        getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 日期钮
            case R.id.tv_report_endtime:
                Calendar calendar = Calendar.getInstance();

                // The dialog opens on today's date from a fresh Calendar, not on the date
                // currently shown.
                DatePickerDialog dpd = new DatePickerDialog(DailyReportActivity.this, 0,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker picker, int year, int month, int day) {
                                // DatePicker months start at 0, so month + 1 is needed; month 2
                                // and day 5 become "-03-05", matching the yyyy-MM-dd formatter
                                // used at start.
                                String jst = String.format("%d-%02d-%02d", year, month + 1, day);
                                tv_report_endtime.setText(jst);
                                try {
                                    getData();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                dpd.show();
                break;
            case R.id.backrp:
                // Closing the activity triggers onStop, which cancels pending requests.
                finish();
                break;
        }
    }

    // Caches the code and name views of a recycled province row; code is a view the click listener
    // reads the province id from.
    private static class ViewHolder1 {
        public TextView code, province;
    }

    // Caches the department and count views of a recycled detail row.
    private static class ViewHolder2 {
        public TextView deptid, num;
    }

}
