/*
 * Shows monthly inbound or outbound report rows per department, filtered by a province and a date
 * range. onCreate chooses the status and report URL from the "status" intent extra and requests
 * the province list. handler2 fills the province list and then requests the report, which handler1
 * renders. Tapping a province, toggling the status label or picking dates updates the shared
 * fields (province, url and the two date TextViews). data2 reads them when getData builds the next
 * request. Both handlers treat msg.what 4 as success and read the reply from the static Utils.js
 * rather than from the message.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.zxing.view.DoubleDatePickerDialog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "DefaultLocale", "HandlerLeak", "InflateParams" })
public class ReportActivity extends Activity implements View.OnClickListener {

	// Named like its class, so the Constants.getURL_... calls go through this instance. It must be
	// declared before url, whose initializer uses it.
	private Constants Constants = new Constants();
	// Starts as the inbound report URL; onCreate and the status toggle swap it.
	private String url = Constants.getURL_GETJOINDEPOTQRYBYMONTH();

	// 部门单子的布局
	private ListView lv_report_detail;
	// 省份的布局
	private ListView lv_report_province;
	private LinearLayout ll_report_settime;
	private TextView tv_report_status;
	private TextView tv_report_starttime;
	private TextView tv_report_endtime;
	private SimpleDateFormat formatter;
	// Digits are literal in SimpleDateFormat patterns, so for any day this prints the first of
	// that month; the start field opens on the month's first day and the end field on today.
	private SimpleDateFormat formatter1;
	private Date curDate;

	// 选中的省份编号与出入库状态标志（1为入库，0为出库）
	private int province = 0;
	private int status = 1;

	private LayoutInflater mInflater = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report);
		init();
		// A missing extra defaults to 1, so only an explicit 0 opens the outbound report.
		if (getIntent().getIntExtra("status", 1) == 0) {// 出库报表
			status = 0;
			tv_report_status.setText("出库");
			url = Constants.getURL_GETSALEDEPOTQRYBYMONTH();
		}
		try {
			// The report itself is not requested here; handler2 asks for it once the province
			// reply arrives.
			getprovence();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 控件初始化
	private void init() {
		lv_report_detail = (ListView) findViewById(R.id.lv_report_detail);
		lv_report_province = (ListView) findViewById(R.id.lv_report_province);
		ll_report_settime = (LinearLayout) findViewById(R.id.ll_report_settime);
		ll_report_settime.setOnClickListener(this);
		tv_report_status = (TextView) findViewById(R.id.tv_report_status);
		tv_report_status.setOnClickListener(this);
		tv_report_starttime = (TextView) findViewById(R.id.tv_report_starttime);
		tv_report_endtime = (TextView) findViewById(R.id.tv_report_endtime);
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter1 = new SimpleDateFormat("yyyy-MM-01");
		curDate = new Date(System.currentTimeMillis());
		tv_report_starttime.setText(formatter1.format(curDate));
		tv_report_endtime.setText(formatter.format(curDate));
		findViewById(R.id.backrp).setOnClickListener(this);
		mInflater = LayoutInflater.from(this);

		// 每个省的点击事件
		lv_report_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads the hidden code view that the province adapter fills from each item's
				// "id"; that text must parse as an integer.
				province = Integer.valueOf(((TextView) view
						.findViewById(R.id.tv_pro_code)).getText().toString());
				try {
					getData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取省份信息接口请求数据组织
	private JSONObject data1() throws JSONException {
		JSONObject js = new JSONObject();
		js.put("user_id", DHCCApp.getUserid())
				.put("user_name", DHCCApp.getUserName())
				.put("role_id", DHCCApp.getRoleid());
		return js;
	}

	// 获取报表数据接口请求数据组织
	private JSONObject data2() throws JSONException {
		// The dates come straight from the two TextViews, so they are either the initial
		// yyyy-MM-dd values or those set by the date picker.
		JSONObject js = new JSONObject();
		js.put("user_id", DHCCApp.getUserid())
				.put("user_name", DHCCApp.getUserName())
				.put("role_id", DHCCApp.getRoleid())
				.put("dept_id", DHCCApp.getDeptid())
				.put("province_id", province)
				.put("start_date", tv_report_starttime.getText().toString().trim())
				.put("end_date", tv_report_endtime.getText().toString().trim());
		return js;
	}

	// 获取省份信息的Handler，处理完成后请求报表数据
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// For any other message code, parsing is skipped, but control still falls through to
			// the report request below.
			if (msg.what == 4) {
				JSONObject js = Utils.js;
				int rt;
				try {
					rt = js.getInt("returncode");
					// Only returncode 1 counts as a failure; any other value is taken as success
					// and must carry a "daya" array.
					if (rt == 1) {
						Utils.printToast(ReportActivity.this, "网络不给力！");
					} else {
						final JSONArray obj = js.getJSONArray("daya");
						lv_report_province.setAdapter(new BaseAdapter() {

							@Override
							public int getCount() {
								return obj.length();
							}

							@Override
							public JSONObject getItem(int position) {
								// Returns an empty object when the index lookup fails, so
								// getString in getView then throws and leaves both strings null.
								JSONObject jo = new JSONObject();
								try {
									jo = obj.getJSONObject(position);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return jo;
							}

							@Override
							public long getItemId(int position) {
								return position;
							}

							@Override
							public View getView(int position,
									View convertView, ViewGroup parent) {
								ViewHolder1 holder;
								String pro_code = null;
								String pro_name = null;
								try {
									// The province id goes into the hidden code view, which the
									// item click listener reads back as the province filter.
									pro_code = getItem(position).getString("id");
									pro_name = getItem(position).getString("title");

								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (convertView == null) {
									holder = new ViewHolder1();
									convertView = mInflater.inflate(
											R.layout.item_province, null);
									holder.code = (TextView) convertView
											.findViewById(R.id.tv_pro_code);
									holder.province = (TextView) convertView
											.findViewById(R.id.tv_pro_name);
									convertView.setTag(holder);
								} else {
									holder = (ViewHolder1) convertView.getTag();
								}
								holder.province.setText(pro_name);
								holder.code.setText(pro_code);
								return convertView;
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				getData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	// 获取报表数据
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unlike handler2, this one triggers no further request, so the chain ends here.
			if (msg.what == 4) {
				JSONObject js = Utils.js;
				int rt;
				try {
					rt = js.getInt("returncode");
					if (rt == 1) {
						Utils.printToast(ReportActivity.this, "网络不给力！");
					} else {
						final JSONArray obj = js.getJSONArray("daya");
						lv_report_detail.setAdapter(new BaseAdapter() {

							@Override
							public int getCount() {
								return obj.length();
							}

							@Override
							public JSONObject getItem(int position) {
								JSONObject jo = new JSONObject();
								try {
									jo = obj.getJSONObject(position);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return jo;
							}

							@Override
							public long getItemId(int position) {
								return position;
							}

							@Override
							public View getView(int position,
									View convertView, ViewGroup parent) {
								ViewHolder2 holder;
								String deptid = null, East = null, EquiValueSum = null;
								try {
									// The department is read from "title", the order count from
									// "C" and the goods value from "EquiValueSum". A missing "C"
									// leaves both the count and the value null, so they show as
									// "null".
									deptid = getItem(position).getString("title");
									East = getItem(position).getString("C");
									EquiValueSum = getItem(position).getString(
											"EquiValueSum");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (convertView == null) {
									holder = new ViewHolder2();
									convertView = mInflater.inflate(
											R.layout.item_detail, null);
									holder.deptid = (TextView) convertView
											.findViewById(R.id.item_partment);
									holder.num = (TextView) convertView
											.findViewById(R.id.item_number);
									holder.value = (TextView) convertView
											.findViewById(R.id.item_value);
									convertView.setTag(holder);
								} else {
									holder = (ViewHolder2) convertView.getTag();
								}
								holder.deptid.setText("部门：" + deptid);
								holder.num.setText("单数：" + East);
								holder.value.setText("货值：" + EquiValueSum);
								return convertView;
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	// 获取省份信息接口
	private void getprovence() throws JSONException {
		// Sends the user and role body to the province endpoint; the reply is handed to handler2.
		Utils.postData(Constants.getURL_GETPROVINCEINFO(), data1(), handler2,
				DHCCApp.getRequestQueue());
	}

	// 获取报表数据接口
	private void getData() throws JSONException {
		// Uses the url field as it is at call time, so a status toggle before this call switches
		// which report is fetched.
		Utils.postData(url, data2(), handler1, DHCCApp.getRequestQueue());
	}

	// 停止Activity时取消接口请求
	@Override
	protected void onStop() {
		super.onStop();
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	// 点击监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backrp:
			finish();// 关闭当前界面
			break;
		case R.id.tv_report_status:
			try {
				// Flips between outbound (0) and inbound (1) and refetches at once. The province
				// and date range are left unchanged.
				if (status == 1) {
					status = 0;
					tv_report_status.setText("出库");
					url = Constants.getURL_GETSALEDEPOTQRYBYMONTH();
					getData();
				} else {
					tv_report_status.setText("入库");
					url = Constants.getURL_GETJOINDEPOTQRYBYMONTH();
					status = 1;
					getData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_report_settime:
			// The dialog opens on today's date.
			Calendar cal = Calendar.getInstance();
			DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(this, 0,
					new DoubleDatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker startDatePicker,
								int startYear, int startMonthOfYear,
								int startDayOfMonth, DatePicker endDatePicker,
								int endYear, int endMonthOfYear,
								int endDayOfMonth) {
							// DatePicker months are 0-based, hence the +1. Year Y, month index 2,
							// day 5 becomes "Y-03-05", matching the yyyy-MM-dd form the initial
							// fields use.
							String startDate = String.format("%d-%02d-%02d",
									startYear, startMonthOfYear + 1,
									startDayOfMonth);
							String endDate = String.format("%d-%02d-%02d",
									endYear, endMonthOfYear + 1, endDayOfMonth);
							tv_report_starttime.setText(startDate);
							tv_report_endtime.setText(endDate);
							try {
								// The range is sent as picked, with no check that the start comes
								// before the end.
								getData();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), true);
			dialog.show();
			break;
		}
	}

	// Holds the code and name views of one province row, so a recycled row is filled without new
	// lookups.
	private static class ViewHolder1 {
		public TextView code, province;
	}

	// Holds the department, count and value views of one report row.
	private static class ViewHolder2 {
		public TextView deptid, num, value;
	}

}
