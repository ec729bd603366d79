package com.update.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenrivan.DHCCApp;
import com.fenrivan.bean.LocInfo;
import com.fenrivan.db.LocOffLineOpenHelper;
import com.fenrivan.param.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流途中的后台定位：运行期间每得到一个位置就上传（addAndroidGpsInfo）。
 * 上传失败的点存入离线表 locoffline，下一次上传成功后逐条补传并删除。
 */
public class LocalService extends Service {
	private Constants Constants = new Constants();
	private LocationService locationService;
	private SQLiteDatabase db;
	/** 正在补传离线点，避免同一行被重复发送 */
	private boolean sendingOffLine = false;

	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			LocInfo.latitude = location.getLatitude();
			LocInfo.longitude = location.getLongitude();
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINA).format(new Date());
			upload(String.valueOf(DHCCApp.getUserid()), DHCCApp.getReal_name(),
					String.valueOf(location.getLatitude()),
					String.valueOf(location.getLongitude()), time);
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		db = new LocOffLineOpenHelper(this, "locoffline.db", null, 1)
				.getWritableDatabase();
		locationService = ((DHCCApp) getApplication()).locationService;
		locationService.registerListener(mListener);
		locationService.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		locationService.unregisterListener(mListener);
		locationService.stop();
		db.close();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private JSONObject packData(String userid, String realname,
			String latitude, String lontitude, String time) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("user_id", Integer.parseInt(userid));
			obj.put("real_name", realname);
			obj.put("latitude", Double.parseDouble(latitude));
			obj.put("longitude", Double.parseDouble(lontitude));
			obj.put("add_time", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 上传当前位置；失败则存入离线表，成功则补传离线表中的点
	 */
	private void upload(final String userid, final String realname,
			final String latitude, final String lontitude, final String time) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				Constants.getURL_ADDANDROIDGPSINFO(), packData(userid,
						realname, latitude, lontitude, time),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						sendOffLine();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (!db.isOpen()) {
							return;
						}
						ContentValues values = new ContentValues();
						values.put("lontitude", lontitude);
						values.put("latitude", latitude);
						values.put("time", time);
						values.put("realname", realname);
						values.put("userid", userid);
						db.insert("locoffline", null, values);
					}
				});
		DHCCApp.getRequestQueue().add(request);
	}

	/**
	 * 按存入顺序逐条补传离线点，每条成功后删除再传下一条；失败则停下，等下次上传成功
	 */
	private void sendOffLine() {
		if (sendingOffLine || !db.isOpen()) {
			return;
		}
		Cursor cursor = db.query("locoffline", new String[] { "id", "lontitude",
				"latitude", "time", "realname", "userid" }, null, null, null,
				null, "id", "1");
		if (!cursor.moveToFirst()) {
			cursor.close();
			return;
		}
		final int id = cursor.getInt(0);
		JSONObject data = packData(cursor.getString(5), cursor.getString(4),
				cursor.getString(2), cursor.getString(1), cursor.getString(3));
		cursor.close();
		sendingOffLine = true;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				Constants.getURL_ADDANDROIDGPSINFO(), data,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						sendingOffLine = false;
						if (db.isOpen()) {
							db.delete("locoffline", "id=?",
									new String[] { String.valueOf(id) });
							sendOffLine();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						sendingOffLine = false;
					}
				});
		DHCCApp.getRequestQueue().add(request);
	}
}
