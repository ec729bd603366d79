/*
 * Lets the user pick a city and hands it back to the caller: each pick finishes the activity with
 * result code 99 and the extras "sheng" (province) and "shi" (city). onCreate builds the views and
 * starts two chained POST requests. The hot-city list loads first, and only when it succeeds does
 * the full city list load, get sorted and go to a CityAdapter that shows the hot cities as its
 * header. The search box, side letter bar and list taps all read cityList, hotCityList and
 * filterDateList. A location listener registered in onStart and removed in onStop fills the
 * located-city row.
 */
package com.pelmemex.locationselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenrivan.DHCCApp;
import com.fenrivan.R;
import com.fenrivan.adapter.CityAdapter;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.CharacterParser;
import com.fenrivan.utils.PinyinComparator;
import com.fenrivan.utils.Utils;
import com.update.service.LocationService1;
import com.zxing.view.ClearEditText;
import com.zxing.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ActivitySelectCity extends Activity {
	// 定位
	private LocationService1 locationService;
	private Constants constants = new Constants();
	// 当前城市
	private TextView tv_locCity;
	// 定位到的省和市，定位到城市之前为空
	private String locProvince, locCity;
	// 点击切换当前城市
	private LinearLayout ll_locCity;
	// 列表所显示的数据
	private List<City> cityList = new ArrayList<City>();
	// 热门城市数据
	private List<City> hotCityList = new ArrayList<City>();
	// adapter
	private CityAdapter adapter;

	private ImageView imgback;

	private SideBar sideBar;
	private TextView dialog;

	private ClearEditText ed_search;

	private ListView lv_city;
	/**
	 * Holds the rows shown while the search box has text. The item-click handler indexes this list
	 * instead of cityList in that case, so it has to match what the adapter is displaying.
	 */
	private List<City> filterDateList;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	private ProgressDialog progressDialog;
	
	Comparator comparator = new Comparator<City>() {
		// 排列顺序比较器
		@Override
		public int compare(City lhs, City rhs) {
			// Cities are ordered by the first pinyin character only. Names sharing a first letter
			// keep their server order because Collections.sort is stable. An empty pinyin sorts
			// first.
			String a = lhs.getPinyi().isEmpty() ? "" : lhs.getPinyi().substring(0, 1);
			String b = rhs.getPinyi().isEmpty() ? "" : rhs.getPinyi().substring(0, 1);
			// For example, the pinyin strings "beijing" and "baoding" both reduce to "b", so the
			// comparison gives 0.
			int flag = a.compareTo(b);
			if (flag == 0) {
				return a.compareTo(b);
			} else {
				return flag;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
		initView();
		gethHotCityInfo();
		
	}

	private void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		progressDialog=ProgressDialog.show(this, "提示", "正在加载中", false,true);
		progressDialog.show();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		lv_city = (ListView) findViewById(R.id.list_view);
		ll_locCity = (LinearLayout) findViewById(R.id.lng_city_lay);
		ed_search = (ClearEditText) findViewById(R.id.sh);
		tv_locCity = (TextView) findViewById(R.id.lng_city);
		imgback = (ImageView) findViewById(R.id.imgback);
		myListener();
	}

	/**
	 * Both requests send the same user name, user id and role id body. A returncode of 1 only
	 * shows a toast; any other code besides 0 is ignored.
	 */
	private void gethHotCityInfo() {
		new Utils.postPackeddata(constants.getURL_GETHOTCITYINFO(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("user_name", DHCCApp.getUserName());
					jsonObject.put("user_id", DHCCApp.getUserid());
					jsonObject.put("role_id", DHCCApp.getRoleid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("returncode") == 1) {
						Utils.printToast(ActivitySelectCity.this, "热门城市获取失败！");
					} else if (jsonObject.getInt("returncode") == 0) {
						hotCityList.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("daya");
						for (int i = 0; i < jsonArray.length(); i++) {
							String sheng = jsonArray.getJSONObject(i)
									.getString("ProviceName");
							String name = jsonArray.getJSONObject(i)
									.getString("ShiName");
							String pinyin = jsonArray.getJSONObject(i)
									.getString("pinyin");
							int code = jsonArray.getJSONObject(i).getInt(
									"citycode");

							City city = new City(sheng, name, pinyin, code);
							hotCityList.add(city);
						}
						// The full city list is requested only from here, after the hot cities
						// have parsed. A failed hot-city call therefore leaves the list empty and
						// the progress dialog open, though the dialog can still be cancelled.
						getCityInfo();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@SuppressLint("DefaultLocale")
	protected void getCityInfo() {
		// Cleared before the request is sent, so the old rows are gone even if the response never
		// arrives.
		cityList.clear();
		new Utils.postPackeddata(constants.getURL_GETCITYINFO(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("user_name", DHCCApp.getUserName());
					jsonObject.put("user_id", DHCCApp.getUserid());
					jsonObject.put("role_id", DHCCApp.getRoleid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("returncode") == 1) {
						Utils.printToast(ActivitySelectCity.this, "城市信息获取失败！");
					} else if (jsonObject.getInt("returncode") == 0) {
						// The loading dialog is dismissed only on a successful response, before
						// the rows are parsed.
						progressDialog.cancel();
						JSONArray jsonArray = jsonObject.getJSONArray("daya");
						for (int i = 0; i < jsonArray.length(); i++) {
							String sheng = jsonArray.getJSONObject(i)
									.getString("ProviceName");
							String name = jsonArray.getJSONObject(i)
									.getString("ShiName");
							String pinyin = jsonArray.getJSONObject(i)
									.getString("pinyin");
							// A JSON null comes back from getString as the text "null", which is
							// stored as code 0. Any other value is read with getInt.
							int code = jsonArray.getJSONObject(i)
									.getString("citycode").equals("null") ? 0
									: jsonArray.getJSONObject(i).getInt(
											"citycode");

							City city = new City(sheng, name, pinyin, code);
							cityList.add(city);
						}
						// Sorting here fixes the row order that the item-click handler indexes
						// when the search box is empty.
						Collections.sort(cityList, comparator);
						// 城市列表
						adapter = new CityAdapter(cityList, hotCityList,
								ActivitySelectCity.this);
						lv_city.setAdapter(adapter);
						adapter.setTopListener(topListener);
						// A search typed while the list was loading is run on the loaded list.
						if (!TextUtils.isEmpty(ed_search.getText().toString())) {
							ed_search.setText(ed_search.getText().toString());
							ed_search.setSelection(ed_search.length());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 设置监听的内容
	 */
	private void myListener() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter == null) {
					return;
				}
				// A result of -1 means the adapter reports no row for that letter, so the list
				// does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// The jump is posted with a 20 ms delay instead of being run inside the touch
					// callback.
					lv_city.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_city.requestFocusFromTouch();
							lv_city.setSelection(position);
						}
					}, 20);
				}
			}
		});

		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// When the text is empty, filterDateList becomes the same object as cityList. The
				// sort below then reorders cityList itself.
				filterDateList = new ArrayList<City>();
				if (TextUtils.isEmpty(s.toString())) {
					filterDateList = cityList;
				} else {
					filterDateList.clear();
					for (City city : cityList) {
						String name = city.getName();
						// A city matches if the typed text appears anywhere in its name, or if the
						// name's full pinyin from characterParser starts with it. For example,
						// "bei" matches a name whose pinyin begins "beijing".
						if (name.indexOf(s.toString()) != -1
								|| characterParser.getSelling(name)
										.startsWith(s.toString())) {
							filterDateList.add(city);
						}
					}
				}
				Collections.sort(filterDateList, pinyinComparator);
				// The adapter is null until the city list has loaded. Text typed before then is
				// reapplied once the list is ready.
				if (adapter != null) {
					adapter.updateListView(filterDateList);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// With the hot-city header at row 0, tapping list row 3 selects index 2 of the
				// data list.
				position--;// row 0 is the hot-city header

				// The empty-box check must agree with the watcher's choice of list. If the text is
				// empty, rows come from cityList; otherwise they come from filterDateList.
				if (TextUtils.isEmpty(ed_search.getText().toString())) {
					// The chosen code and name are also stored on DHCCApp, besides being returned
					// in the intent.
					DHCCApp.setCity_id(cityList.get(position).getCode());
					DHCCApp.setCity_name(cityList.get(position).getName());
					
					intent.putExtra("sheng", cityList.get(position).getSheng());
					intent.putExtra("shi", cityList.get(position).getName());
				} else {
					DHCCApp.setCity_id(filterDateList.get(position).getCode());
					DHCCApp.setCity_name(filterDateList.get(position)
							.getName());

					intent.putExtra("sheng", filterDateList.get(position)
							.getSheng());
					intent.putExtra("shi", filterDateList.get(position)
							.getName());
				}

				setResult(99, intent);
				ActivitySelectCity.this.finish();
			}
		});
		ll_locCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// This row returns the located province and city (no extras before a fix).
				intent.putExtra("sheng", locProvince);
				intent.putExtra("shi", locCity);

				setResult(99, intent);
				ActivitySelectCity.this.finish();
			}
		});
		imgback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivitySelectCity.this.finish();
			}
		});
	}

	/**
	 * The nine header buttons map in order to hotCityList indices 0 through 8. For example, tw1
	 * returns entry 3. A click still finishes with result 99, carrying no extras when the id is
	 * not one of the nine.
	 */
	private CityAdapter.topListener topListener = new CityAdapter.topListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			switch (view.getId()) {
			case R.id.on1:
				intent.putExtra("sheng", hotCityList.get(0).getSheng());
				intent.putExtra("shi", hotCityList.get(0).getName());
				break;
			case R.id.on2:
				intent.putExtra("sheng", hotCityList.get(1).getSheng());
				intent.putExtra("shi", hotCityList.get(1).getName());
				break;
			case R.id.on3:
				intent.putExtra("sheng", hotCityList.get(2).getSheng());
				intent.putExtra("shi", hotCityList.get(2).getName());
				break;
			case R.id.tw1:
				intent.putExtra("sheng", hotCityList.get(3).getSheng());
				intent.putExtra("shi", hotCityList.get(3).getName());
				break;
			case R.id.tw2:
				intent.putExtra("sheng", hotCityList.get(4).getSheng());
				intent.putExtra("shi", hotCityList.get(4).getName());
				break;
			case R.id.tw3:
				intent.putExtra("sheng", hotCityList.get(5).getSheng());
				intent.putExtra("shi", hotCityList.get(5).getName());
				break;
			case R.id.th1:
				intent.putExtra("sheng", hotCityList.get(6).getSheng());
				intent.putExtra("shi", hotCityList.get(6).getName());
				break;
			case R.id.th2:
				intent.putExtra("sheng", hotCityList.get(7).getSheng());
				intent.putExtra("shi", hotCityList.get(7).getName());
				break;
			case R.id.th3:
				intent.putExtra("sheng", hotCityList.get(8).getSheng());
				intent.putExtra("shi", hotCityList.get(8).getName());
				break;
			}
			setResult(99, intent);
			ActivitySelectCity.this.finish();
		}
	};

	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Results of type TypeServerError and results without a city name are ignored, which
			// leaves the located row and fields as they were.
			if (location != null
					&& location.getLocType() != BDLocation.TypeServerError) {
				if (location != null) {
					if (!(location.getCity() == null || location
							.getCity().toString().length() <= 0)) {
						String city = location.getCity().toString();
						tv_locCity.setText(city);
						locCity = city;
						// The province is taken only together with a non-empty city, so
						// locProvince and locCity are filled as a pair.
						locProvince = location.getProvince();
					}
				}
			}
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {

		}

	};

	@Override
	protected void onStop() {
		// 取消注册百度监听
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onStop();
		// Cancels pending requests on the shared queue whose tag is this activity.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 获取百度定位服务
		locationService = ((DHCCApp) getApplication()).locationService1;
		locationService.registerListener(mListener);
		locationService.start();
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
	}
}
