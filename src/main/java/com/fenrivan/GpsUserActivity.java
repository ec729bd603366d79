/*
 * Lists users by department in an expandable list and opens a map screen for the user picked.
 * addData fetches the departments, then getChildData sends one request per department. Each reply
 * appends a group to group and reattaches the adapter. The anonymous adapter reads group directly,
 * so group is the state that network callbacks and list drawing share. A child click reads the
 * launching intent's sswz extra: "no" asks for a time range and opens GeometryDemo, and "yes"
 * forwards the intent to LocationDemo.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.bean.GpsUserInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.DateTimePickDialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按部门列出用户，选择用户后查看其轨迹或实时位置
 */
public class GpsUserActivity extends Activity implements View.OnClickListener {

	private ExpandableListView expandableListView;
	/**
	 * One click counter per group position, starting with 24 slots and grown in onGroupClick when
	 * a later group is clicked.
	 */
	private int[] group_checked = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
									0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private List<GpsUserInfo> group; // 组
	private List<GpsUserInfo.GpsUserChildInfo> child; // 子项
	/**
	 * Overwritten for each department parsed in addData; after that loop they hold the last
	 * department's values.
	 */
	private String deptname, deptid;
	/**
	 * Both strings are replaced in init() before any dialog reads them.
	 */
	private String initStartDateTime = "2013年9月3日 14:44"; // 初始化开始时间
	private String initEndDateTime = "2014年8月23日 17:44"; // 初始化结束时间
	/**
	 * This instance shares its class's name, so the Constants.getURL_... calls below go through
	 * this object.
	 */
	private Constants Constants = new Constants();
	/**
	 * The launching intent, kept so child clicks can read sswz and, for "yes", be forwarded with
	 * extra fields.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps_user);
		// init must run first: it creates group and finds expandableListView, which addData's
		// callbacks and the listeners below use.
		init();
		addData();
		// Null removes the built-in indicator, so group_state in getGroupView is the only open or
		// closed mark.
		expandableListView.setGroupIndicator(null);
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Bumped before redrawing; the array grows to cover this group.
						if (groupPosition >= group_checked.length)
							group_checked = Arrays.copyOf(group_checked, groupPosition + 1);
						group_checked[groupPosition] += 1;
						((BaseExpandableListAdapter) adapter)
								.notifyDataSetChanged();
						// Returning true consumes the click, so a group with a null child list
						// never expands; false lets the list expand or collapse it as usual.
						return group.get(groupPosition).getChild() == null;
					}

				});
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					// Kept as fields so the picker listeners and the OK button read the fields of
					// the current dialog; each child click replaces them.
					private EditText startDateTime, endDateTime;

					@SuppressLint("InflateParams")
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, final int childPosition,
							long id) {
						// Shadows the field child, which holds only the latest department fetched,
						// so the clicked group's own list is used.
						final List<GpsUserInfo.GpsUserChildInfo> child = group.get(groupPosition).getChild();
						// The launching intent is expected to carry sswz; any value other than
						// "no" or "yes" makes the click do nothing.
						if (intent.getStringExtra("sswz").equals("no")) {
							LayoutInflater factory = LayoutInflater
									.from(GpsUserActivity.this);
							final View timeSelectView = factory.inflate(
									R.layout.select_time, null);
							startDateTime = (EditText) timeSelectView
									.findViewById(R.id.inputDate);
							endDateTime = (EditText) timeSelectView
									.findViewById(R.id.inputDate2);
							// Prefills the range set in init(): for example, at 14:30 the fields
							// read 09:30 and 14:30 of that day.
							startDateTime.setText(initStartDateTime);
							endDateTime.setText(initEndDateTime);
							startDateTime.setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
													GpsUserActivity.this,
													initStartDateTime);
											dateTimePicKDialog
													.dateTimePicKDialog(
															startDateTime);
										}
									});
							endDateTime
									.setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
															GpsUserActivity.this,
															initEndDateTime);
													dateTimePicKDialog
															.dateTimePicKDialog(
																	endDateTime);
												}

											});
							new AlertDialog.Builder(GpsUserActivity.this)
									.setTitle("请选择：")
									.setIcon(
											android.R.drawable.ic_dialog_info)
									.setView(timeSelectView)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intents = new Intent(
															GpsUserActivity.this,
															GeometryDemo.class);
													intents.putExtra("start",
															startDateTime
																	.getText()
																	.toString());
													intents.putExtra("end",
															endDateTime
																	.getText()
																	.toString());
													// The id string must be a decimal integer, or
													// parseInt throws NumberFormatException inside the
													// dialog click.
													intents.putExtra(
															"id",
															Integer.parseInt(child
																	.get(childPosition)
																	.getId()));
													intents.putExtra(
															"real_name",
															child.get(
																	childPosition)
																	.getName());
													intents.putExtra(
															"mobile",
															child.get(
																	childPosition)
																	.getMobile());
													intents.putExtra("isMy", "no");
													intents.putExtra("isLaiZi", "other");
													startActivity(intents);
												}
											}).setNegativeButton("取消", null)
									.show();
							((BaseExpandableListAdapter) adapter)
									.notifyDataSetChanged();
						} else if (intent.getStringExtra("sswz").equals("yes")) {
							// Reuses the launching intent, so its extras, sswz included, go to
							// LocationDemo along with ryfb and userid; here userid stays a string,
							// unlike the int id above.
							intent.setClass(GpsUserActivity.this,
									LocationDemo.class);
							intent.putExtra("ryfb", "no");
							intent.putExtra(
									"userid",
									child.get(childPosition)
											.getId());
							startActivity(intent);
						}

						// False leaves the child click to the list's default handling.
						return false;
					}
				});
	}

	@SuppressLint("SimpleDateFormat")
	private void init() {
		intent = getIntent();
		group = new ArrayList<GpsUserInfo>();
		child = new ArrayList<GpsUserInfo.GpsUserChildInfo>();
		findViewById(R.id.back).setOnClickListener(this);
		expandableListView = (ExpandableListView) this.findViewById(R.id.list);
		// End defaults to now, formatted as year, month, day, hour and minute with 年, 月 and 日 as
		// separators.
		initEndDateTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm")
				.format(new Date(System.currentTimeMillis()));
		// Start defaults to five hours before now.
		initStartDateTime = getTimeByHour(-5);
	}
	@SuppressLint("SimpleDateFormat")
	private static String getTimeByHour(int hour) {
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.HOUR_OF_DAY, ca.get(Calendar.HOUR_OF_DAY) + hour);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sdf.format(ca.getTime());
	}
	/**
	 * Posts an empty JSON body to the department URL; each success fans out into one getChildData
	 * request per department.
	 */
	private void addData() {
		JsonObjectRequest jsonReq = new JsonObjectRequest(Method.POST,
				Constants.getURL_GETUSERDEPT(), new JSONObject(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						List<NameId> names = new ArrayList<NameId>();
						try {
							// Any other returncode leaves names empty, so no user request is sent
							// and the list stays empty.
							if (jsonObject.getInt("returncode") == 0) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("daya");
								// Department rows sit under the key daya, each holding deptname
								// and deptid strings.
								for (int k = 0; k < jsonArray.length(); k++) {
									deptname = jsonArray.getJSONObject(k)
											.getString("deptname");
									deptid = jsonArray.getJSONObject(k)
											.getString("deptid");
									NameId nameId = new NameId(deptname, deptid);
									names.add(nameId);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Sits outside the try, so departments parsed before a JSONException still
						// get their user request.
						for (int i = 0; i < names.size(); i++) {
							getChildData(names.get(i).getName(), names.get(i)
									.getId());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
					}
				});
		// The queue sends the request asynchronously, so onCreate returns before any group exists.
		DHCCApp.getRequestQueue().add(jsonReq);
	}

	/**
	 * Carries one department's name and id from the department reply to its user request.
	 */
	class NameId {
		private String name;
		private String id;

		public NameId(String name, String id) {
			this.name = name;
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

	/**
	 * Posts the department id and turns the reply into one GpsUserInfo appended to group; because
	 * replies can complete in any order, the group order need not match the department order.
	 */
	private void getChildData(final String deptname, String deptid) {
		JsonObjectRequest jsonReq = new JsonObjectRequest(Method.POST,
				Constants.getURL_GETUSERLIST(), packChild(deptid),
				new Response.Listener<JSONObject>() {

					// Starts null, and a JSONException anywhere in the try skips group.add, so
					// that department is left out of the list.
					private GpsUserInfo gpsUserInfo;

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// Code 0 with an empty array gives a group with an empty list, which
							// can expand; any other code gives a null list, which onGroupClick
							// keeps closed and the expand loop skips.
							if (jsonObject.getInt("returncode") == 0) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("daya");
								child = new ArrayList<GpsUserInfo.GpsUserChildInfo>();
								gpsUserInfo = new GpsUserInfo(deptname, child);
								for (int i = 0; i < jsonArray.length(); i++) {
									String real_name = jsonArray.getJSONObject(
											i).getString("real_name");
									String id = jsonArray.getJSONObject(i)
											.getString("id");
									String mobile = jsonArray.getJSONObject(i)
											.getString("mobile");
									int is_use = jsonArray.getJSONObject(i)
											.getInt("is_use");
									GpsUserInfo.GpsUserChildInfo child2 = new GpsUserInfo.GpsUserChildInfo(
											is_use, real_name, id, mobile);
									// Each department's users go to a list of its own.
									child.add(child2);
									gpsUserInfo = new GpsUserInfo(deptname,
											child);
								}
							} else {
								gpsUserInfo = new GpsUserInfo(deptname, null);
							}
							group.add(gpsUserInfo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reattached on every reply so the list picks up the enlarged group; this
						// also collapses every group, hence the re-expand below.
						expandableListView.setAdapter(adapter);
						// Read right after setAdapter, when every group is collapsed, so it equals
						// the number of groups.
						final int groupCount = expandableListView.getCount(); // 组合列菜单总数
						for (int i = 0; i < groupCount; i++)
							if (group.get(i).getChild() != null)
								expandableListView.expandGroup(i); // 遍历列菜单，并将各项展开
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
					}
				});
		DHCCApp.getRequestQueue().add(jsonReq);
	}

	/**
	 * Builds the deptid body for getChildData and logs it at error level under the tag Child.
	 */
	private JSONObject packChild(String deptid) {
		JSONObject json = new JSONObject();
		try {
			json.put("deptid", deptid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("Child", json.toString());
		return json;
	}

	/**
	 * 自定义适配器
	 */
	final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		// Index 0 is the collapsed icon and index 1 the expanded one.
		int[] group_state_array = { R.drawable.group_down, R.drawable.group_up };

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			// The ids are positions, as returned by getGroupId and getChildId.
			return true;
		}

		// Inflates a new row on each call instead of reusing convertView.
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			RelativeLayout relativeLayout = (RelativeLayout) RelativeLayout
					.inflate(getBaseContext(), R.layout.group, null);
			TextView group_title = (TextView) relativeLayout
					.findViewById(R.id.group_title);
			ImageView group_state = (ImageView) relativeLayout
					.findViewById(R.id.group_state);

			group_title.setText(group.get(groupPosition).getTitle());
			// 按该组的展开状态切换组图标
			if (isExpanded) {
				group_state.setBackgroundResource(group_state_array[1]);
			} else {
				// This runs when the group is collapsed; the down icon is set if any counter is
				// zero or even.
				for (int istrue : group_checked) {
					if (istrue == 0 || istrue % 2 == 0) {
						group_state.setBackgroundResource(group_state_array[0]);
					}
				}
			}
			return relativeLayout;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return group.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return group.get(groupPosition).getChild().size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return group.get(groupPosition).getChild().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * 对小的item的data进行动态绑定
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(
					getBaseContext(), R.layout.child, null);
			TextView mTextView = (TextView) linearLayout
					.findViewById(R.id.child_text);
			ImageView iv = (ImageView) linearLayout.findViewById(R.id.iv_tx);

			mTextView.setText(group.get(groupPosition).getChild()
					.get(childPosition).getName());
			// An img of 0 shows buzaixian; any other value shows zaixian.
			int img = group.get(groupPosition).getChild().get(childPosition)
					.getImg();
			if (img == 0) {
				iv.setImageResource(R.drawable.buzaixian);
			} else {
				iv.setImageResource(R.drawable.zaixian);
			}
			return linearLayout;
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	/**
	 * R.id.back is the only view wired to this listener; it opens LocationDemo with ryfb "no"
	 * instead of finishing, and the new intent carries no userid.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(GpsUserActivity.this, LocationDemo.class);
		intent.putExtra("ryfb", "no");
		startActivity(intent);
	}
}
